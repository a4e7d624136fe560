/*
 * Callback pair for the outcome of one connect attempt.
 */
package app.callback;

/**
 * Told once whether a connect started with BluetoothConnection.connect succeeded.
 */
public interface ConnectListener {
    void onConnected();
    void onConnectFailed();
}
