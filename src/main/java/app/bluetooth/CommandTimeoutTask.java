package app.bluetooth;

import android.util.Log;

import app.callback.ResultCallback;

/**
 * Fires only while timeoutPending is set and the task was not cancelled. Without a callback it
 * posts message 9 with null text, the same code flushBuffer uses for a response.
 */
public class CommandTimeoutTask implements Runnable {
    volatile boolean cancelled = false;
    private final ResultCallback command;
    private final String commandName;

    public CommandTimeoutTask(String command, ResultCallback resultCallback) {
        this.command = resultCallback;
        this.commandName = command;
    }

    @Override
    public void run() {
        // Exit is we have been cancelled
        if(cancelled || !BluetoothConnection.timeoutPending) return;
        if(command == null)
            BluetoothConnection.handler.obtainMessage(9, -1, -1, null).sendToTarget();
        else
            command.onComplete();
        Log.e("BTCOMM>", "Command timeout > " + commandName);
        // Cleared last so a response arriving afterwards is treated as unsolicited.
        BluetoothConnection.timeoutPending = false;
    }
}
