/*
 * Runs a repeated Bluetooth send test through one shared instance. getInstance creates the
 * instance once and afterwards only replaces its device. startTest stops any running TestThread
 * before starting a new one. The thread field is how TestThread learns that it should stop, and
 * isRunning just reports whether that field is set.
 */
package bttest;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.BluetoothConnection;

public class BluetoothTester {
    BluetoothConnection link = null;
    BluetoothDevice device = null;
    volatile TestThread thread = null;

    /**
     * Static, so a single value is shared by every instance. TestThread compares its count against
     * it after each connect, so the thread sends test numbers 0 through maxTests: a value of 3
     * gives four sends before the finish message.
     */
    static int maxTests;

    private static BluetoothTester instance;

    // Singleton implementation

    protected BluetoothTester(BluetoothConnection link, BluetoothDevice device) {
	this.link = link;
	this.device = device;
    }

    public static synchronized BluetoothTester getInstance(
		BluetoothConnection link, BluetoothDevice device) {
	if (instance == null) {
	    // The link passed on the first call is kept for the instance's lifetime; link arguments on
	    // later calls are ignored.
	    instance = new BluetoothTester(link,device);
	}

	instance.setDevice(device);

	return instance;
    }

    public boolean isRunning() {
	return (null != thread);
    }

    protected void setDevice(BluetoothDevice device) {
	this.device = device;
    }

    public void startTest(int numOfTests) {
	maxTests = numOfTests;
	if (thread != null)
	    thread.cancel();
	thread = null;
	// The new thread copies link and device now, so a later setDevice does not change a test that
	// is already running.
	thread = new TestThread(this,link, device);
	thread.start();
    }
}
