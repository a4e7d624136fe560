/*
 * Runs when the printer connection attempt ends. On success it sends the label data, reshaped by
 * LabelLayoutAdjuster when flipLabel is set, then disconnects and reconnects to the instrument
 * device with a ConnectCallback. On failure it reconnects to the instrument directly, clears
 * printing, cancels the owner's timeout, closes the print dialog and re-enables printing after 500
 * ms.
 */
package si.melnerix.BluetoothCOM;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import app.callback.ConnectListener;
import si.melnerix.utils.LabelLayoutAdjuster;

class PrinterConnectCallback implements ConnectListener {

    final PrintCallback owner;
    final BluetoothDevice device;
    final boolean oldConnectionMethod;
    final boolean flipLabel;
    /**
     * Label text already decoded by PrintCallback.
     */
    final String data;

    PrinterConnectCallback(PrintCallback owner, BluetoothDevice device, boolean oldConnectionMethod, boolean flipLabel,
            String data) {
        this.owner = owner;
        this.device = device;
        this.oldConnectionMethod = oldConnectionMethod;
        this.flipLabel = flipLabel;
        this.data = data;
    }

    @Override
    public void onConnected() {
        // Blocks the calling thread until the service reports state 3, so the send cannot start
        // earlier.
        while (MainActivity.comService.getState() != 3) {
            // do nothing
        }
        if (flipLabel) {
            String newData = LabelLayoutAdjuster.adjustLabelLayout(data);
            MainActivity.comService.send(newData);
        } else {
            MainActivity.comService.send(data);
        }
        if (MainActivity.comService.getState() == 3) {
            MainActivity.comService.disconnect();
        }
        // Waits for state 0, so the instrument reconnect begins only after the printer link has
        // closed.
        while (MainActivity.comService.getState() != 0) {
            // do nothing
        }
        Log.i("BTCOMM>", "Connecting to instrument");
        MainActivity.comService.connect(device, new ConnectCallback(this), oldConnectionMethod);
    }

    @Override
    public void onConnectFailed() {
        Log.e("BTCOMM>", "Unable to connect to printer!!!");
        Log.e("BTCOMM>", "Connecting back to instrument");

        MainActivity.printing = false;
        MainActivity.comService.connect(device, oldConnectionMethod);
        owner.activity.handler.removeCallbacks(owner.timeoutTask);
        if (MainActivity.printDialog != null) {
            if (MainActivity.printDialog.isShowing()) {
                MainActivity.printDialog.dismiss();
            }
        }
        owner.activity.handler.postDelayed(new ReportPrintEnabler(this), 500);

    }
}
