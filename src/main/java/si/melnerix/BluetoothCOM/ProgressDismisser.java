/*
 * A Runnable that closes the shared static print dialog when it exists and is showing. It reads
 * only MainActivity.printDialog.
 */
package si.melnerix.BluetoothCOM;

class ProgressDismisser implements Runnable {

	
	ProgressDismisser(MainActivity activity) {
	
	}
	
	@Override
	public void run() {
		if (MainActivity.printDialog != null) {
			if (MainActivity.printDialog.isShowing()) {
				MainActivity.printDialog.dismiss();
			}
		}
	}
	
}
