package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

/**
 * This thread tries to connect to the configured remote device and in the event of a failure
 * retries a configured number of times at a fixed interval.
 */
class ReconnectThread extends Thread {
    final BluetoothConnection owner;
    private volatile boolean cancelled = false;
    BluetoothDevice device = null;

    public ReconnectThread(BluetoothConnection connection, int pendingCount, BluetoothDevice device) {
        owner = connection;
        // The retry budget lives on the owner, so cancel() and run() share it through
        // owner.pendingCount.
        connection.pendingCount = pendingCount;
        this.device = device;
        setName("+++ReconnectThread+++");
    }

    /** flip the thread's cancelled flag and clear the remaining retries */
    public synchronized void cancel() {
        // If cancel lands during connect(), the next decrement takes pendingCount below zero, but
        // the out-of-retries message is sent only when the thread was not cancelled.
        cancelled = true;
        owner.pendingCount = 0;
        Log.d("BTCOMM>", "Canceling/Stopping reconnect thread **** ");
    }

    @Override
    public void run() {
        Log.i("BTCOMM>", "Reconnect START ");
        // Only the first attempt waits 3 s up front. Later attempts rely on the pause loop below.
        boolean didWait = true;
        while (!cancelled) {

            Log.i("BTCOMM>", "Reconnect num> " + owner.pendingCount);
            if (didWait) {
                try {
                    sleep(3000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
            // A cancel during the first wait leaves without connecting.
            if (cancelled) break;
            owner.connect(device, owner.secure);
            try {
                synchronized (owner) {
                    owner.pendingCount--;
                }
                // Read outside the lock. When retries run out and no cancel came, mode 4 and
                // handler message 6 with error 3 are sent once, and the loop ends.
                if (owner.pendingCount <= 0 && !cancelled) {
                    cancelled = true;
                    owner.setMode(4);
                    Message msg = BluetoothConnection.handler.obtainMessage(6);
                    Bundle bundle = new Bundle();
                    bundle.putLong("error", 3L);
                    msg.setData(bundle);
                    BluetoothConnection.handler.sendMessage(msg);
                }
                //sleep in siuch a way that allows for quick cancel
                for (int i = 0; i <= 10; i++) {
                    sleep(500);
                    if (cancelled) break;
                }
            } catch (InterruptedException e) {
            } finally {
                Log.e("BTCOMM>", "reconnect STOP");
            }
            didWait = false;
        }
        // Reset the reconnect thread because we're done
        synchronized (owner) {
            owner.acceptThread = null;
            Log.d("BTCOMM>", "Nulling reconnect thread **** ");
        }
    }
}
