/*
 * An empty marker type that KeypadFragment requires its host activity to implement.
 */
package si.melnerix.BluetoothCOM;

public interface BluetoothCallbacks {
	
}
