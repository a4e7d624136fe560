/*
 * Drops the current connection and restores the handler's detection retries to 3; the handler
 * posts it after recognition fails with no retries left.
 */
package si.melnerix.BluetoothCOM;

class ResetInstrumentRunnable implements Runnable {

    final InstrumentMessageHandler owner;

    ResetInstrumentRunnable(InstrumentMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainActivity.comService.disconnect();
        owner.retryCount = 3;
    }
}
