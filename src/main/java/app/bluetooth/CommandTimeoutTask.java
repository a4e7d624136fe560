/*
 * Runs when a command's response wait expires. Unless it is cancelled or the shared pending flag
 * is already clear, it reports the timeout through the callback, or through handler message 9 with
 * no payload, and then clears the flag.
 */
package app.bluetooth;

import android.util.Log;

import app.callback.ResultCallback;

public class CommandTimeoutTask implements Runnable {
    volatile boolean cancelled = false;
    private final ResultCallback callback;
    private final String command;

    public CommandTimeoutTask(String command, ResultCallback resultCallback) {
        this.callback = resultCallback;
        this.command = command;
    }

    @Override
    public void run() {
        // Exit is we have been cancelled
        if(cancelled || !BluetoothConnection.timeoutPending) return;
        if(callback == null)
            BluetoothConnection.handler.obtainMessage(9, -1, -1, null).sendToTarget();
        else
            callback.onComplete();
        Log.e("BTCOMM>", "Command timeout > " + command);
        // Cleared last, so a second run of this task exits at the first check.
        BluetoothConnection.timeoutPending = false;
    }
}
