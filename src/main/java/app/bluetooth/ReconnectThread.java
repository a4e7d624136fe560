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

    public ReconnectThread(BluetoothConnection connection, int maxAttempts, BluetoothDevice device) {
        owner = connection;
        // The retry budget lives on the owner, so cancel() and run() share it through
        // owner.reconnectAttemptsLeft.
        connection.reconnectAttemptsLeft = maxAttempts;
        this.device = device;
        setName("+++ReconnectThread+++");
    }

    /** flip the thread's cancelled flag and clear the remaining retries */
    public synchronized void cancel() {
        // If cancel lands during connect(), the next decrement takes reconnectAttemptsLeft below
        // zero, but the out-of-retries message is sent only when the thread was not cancelled.
        cancelled = true;
        owner.reconnectAttemptsLeft = 0;
        Log.d("BTCOMM>", "Canceling/Stopping reconnect thread **** ");
    }

    @Override
    public void run() {
        Log.i("BTCOMM>", "Reconnect START ");
        // Only the first attempt waits 3 s up front. Later attempts rely on the pause loop below.
        boolean firstAttempt = true;
        while (!cancelled) {

            Log.i("BTCOMM>", "Reconnect num> " + owner.reconnectAttemptsLeft);
            if (firstAttempt) {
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
                    owner.reconnectAttemptsLeft--;
                }
                // Read outside the lock. When retries run out and no cancel came, mode 4 and
                // handler message 6 with error 3 are sent once, and the loop ends.
                if (owner.reconnectAttemptsLeft <= 0 && !cancelled) {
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
            firstAttempt = false;
        }
        // Reset the reconnect thread because we're done
        synchronized (owner) {
            owner.reconnectThread = null;
            Log.d("BTCOMM>", "Nulling reconnect thread **** ");
        }
    }
}
