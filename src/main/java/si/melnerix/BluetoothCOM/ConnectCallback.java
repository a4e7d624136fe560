package si.melnerix.BluetoothCOM;

import app.callback.ConnectListener;

/**
 * Both outcomes clear the printing flag, cancel the pending print timeout and close any open
 * print dialog.
 */
class ConnectCallback  implements ConnectListener {

    final PrinterConnectCallback owner;

    ConnectCallback(PrinterConnectCallback owner) {
        this.owner = owner;
    }
    /**
     * Called when the instrument successfully reconnected.
     */
    @Override
    public void onConnected() {
        MainActivity.printing = false;
        owner.owner.activity.handler.removeCallbacks(owner.owner.timeoutTask);

        if (MainActivity.printDialog != null) {

            if (MainActivity.printDialog.isShowing()) {
                MainActivity.printDialog.dismiss();
            }
        }
        // The print button comes back 500 ms after the callback, not at once.
        owner.owner.activity.handler.postDelayed(new ReconnectSucceededRunnable(this), 500L);

    }
    /**
     * Called when connecting back to the instrument failed.
     **/
    @Override
    public void onConnectFailed() {
        android.util.Log.e("BTCOMM>","Unable to connect back to instrument!!!");
        MainActivity.printing = false;
        owner.owner.activity.handler.removeCallbacks(owner.owner.timeoutTask);

        if (MainActivity.printDialog != null) {
            if (MainActivity.printDialog.isShowing()) {
                MainActivity.printDialog.dismiss();
            }
        }

        owner.owner.activity.handler.postDelayed(new ReconnectFailedRunnable(this), 500L);
    }

}
