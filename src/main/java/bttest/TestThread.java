/*
 * Background loop that, once a second, connects the shared link to the device and spins until the
 * link reports state 3. It then sends a numbered "TEST > n" message, waits half a second and
 * resets the link. It stops when the owner's thread field no longer points at it, or when it is
 * interrupted during either sleep. It also stops once the count passes the owner's maxTests; in
 * that case it sends "TEST FINISHED", resets the link and clears the field itself.
 */
package bttest;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import app.bluetooth.BluetoothConnection;

class TestThread extends Thread {
    private final BluetoothConnection link;
    private BluetoothDevice device;
    private final BluetoothTester owner;

    volatile int testCount = 0;

    public TestThread(BluetoothTester owner,BluetoothConnection link, BluetoothDevice device) {
	this.owner = owner;
	this.link = link;
	this.device = device;
	setName("--TEST thread--");
	testCount = 0;
    }

    /**
     * Clears the owner's field before interrupting, so the loop condition fails even when the
     * interrupt arrives outside a sleep and is not seen as an exception.
     */
    public synchronized void cancel() {
	if (owner.thread != null) {
	    Thread t = owner.thread;
	    owner.thread = null;
	    t.interrupt();
	}
    }

    public void run() {
	Log.i("BTtester","Start testing thread ------");
	Thread thisThread = currentThread();
	while (thisThread == owner.thread) {
	    try {
		sleep(1000);
	    } catch (InterruptedException e) {
		e.printStackTrace();
		Log.i("BTtester","STOPPING Thread");
		return;
	    }
	    link.connect(device, true);
            while (link.getState() != 3) {
		// Waiting for connection
            }
	    // The check comes after the connect. With maxTests 2, tests 0, 1 and 2 are sent, and on
	    // the fourth connect only the finish message goes out.
	    if (testCount > owner.maxTests) {
		Log.i("BTtester","STOPPING Thread -test finished");
		link.send("TEST FINISHED");
		link.reset();
		owner.thread = null;
		break;
	    }

	    link.send("TEST > "+ testCount);
	    try {
		sleep(500);
	    } catch (InterruptedException e) {
		e.printStackTrace();
		Log.i("BTtester","STOPPING Thread");
		return;
	    }
	    link.reset();
	    Log.i("BTtester","Testing thread TEST: " + testCount);
	    testCount++;
	}
    }
}
