/*
 * Posted task that disconnects the shared communication service; its constructor argument is
 * ignored.
 */
package si.melnerix.BluetoothCOM;

class DisconnectRunnable implements Runnable {

    DisconnectRunnable(MainActivity owner) {
    }

    @Override
    public void run() {
        MainActivity.comService.disconnect();
    }
}
