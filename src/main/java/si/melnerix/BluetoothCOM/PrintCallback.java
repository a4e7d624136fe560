/*
 * Handles the instrument's reply to a print request. A valid reply has exactly four ';'-separated
 * fields; MessageCodec decodes the fourth into label data. If a printer address is saved, the
 * instrument link is dropped and PrinterConnectCallback takes over, carrying the instrument device
 * to return to. Every other ending clears MainActivity.printing, cancels timeoutTask on the
 * activity handler and closes the print dialog; all of them except onError also re-enable the
 * print button shortly afterwards.
 */
package si.melnerix.BluetoothCOM;

import android.bluetooth.BluetoothDevice;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import app.callback.ResultCallback;
import si.melnerix.patlink.R;

class PrintCallback implements ResultCallback {

    /**
     * Print timeout posted on the activity handler; each ending path removes it so it cannot fire
     * after printing has finished.
     */
    final Runnable timeoutTask;
    final MainActivity activity;

    PrintCallback(MainActivity activity, Runnable timeoutTask) {
        this.activity = activity;
        this.timeoutTask = timeoutTask;
    }

    /**
     * Logs the raw reply, clears printing, cancels the print timeout, closes the dialog, and
     * re-enables the print button after 100 ms.
     */
    private void reportBadPrintBuffer(String data) {
        Log.e("BTCOMM>", "Wrong print buffer> " + data);
        MainActivity.printing = false;

        activity.handler.removeCallbacks(timeoutTask);
        if (MainActivity.printDialog != null) {
            if (MainActivity.printDialog.isShowing()) {
                MainActivity.printDialog.dismiss();
            }
        }
        activity.handler.postDelayed(new EnablePrintButtonRunnable(this), 100);
    }

    @Override
    public void onMessage(String data) {
        // Captured before any disconnect, so the instrument can be reconnected after the label is
        // sent.
        BluetoothDevice connectedDevice = MainActivity.comService.getDevice();
        String printerAddress = MainActivity.prefs.getString("printeraddress", "None");
        String[] items = data.split(";");
        // For example, "a;b;c;XYZ\r" uses "XYZ" once carriage returns are stripped. Three or five
        // fields, or an empty fourth field, which split drops, go to reportBadPrintBuffer.
        if (items.length == 4) {
            String encodedString = items[3].replace("\r", "");
            byte[] buffer = MessageCodec.decode(encodedString);
            // data is replaced by the decoded text (default charset), so the printer receives
            // decoded label data rather than the encoded field.
            data = new String(buffer);

            if (!printerAddress.equalsIgnoreCase("None")) {
                // The instrument link is closed only when the service reports state 3, before the
                // printer connection starts.
                if (MainActivity.comService.getState() == 3) {
                    MainActivity.comService.disconnect();
                }
                BluetoothDevice printer = activity.getBluetoothAdapter().getRemoteDevice(printerAddress);
                // The same method flag is stored in the callback, so the later reconnect to the
                // instrument uses the same connection method.
                boolean oldBtConnection = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                        .getBoolean("oldbtconnectionmethod", false);
                boolean flipLabel = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                        .getBoolean("flipLabel", false);
                MainActivity.comService.connect(printer, new PrinterConnectCallback(this, connectedDevice, oldBtConnection, flipLabel, data), oldBtConnection);
            } else {// If no printer is selected for printing don't connect to it
                // With no saved printer, a toast is posted and the same cleanup as for a bad
                // buffer follows, with PrintButtonEnablerAlt after 100 ms.
                activity.handler.post(new PrinterErrorToast(this));
                MainActivity.printing = false;
                activity.handler.removeCallbacks(timeoutTask);
                if (MainActivity.printDialog != null) {
                    if (MainActivity.printDialog.isShowing()) {
                        MainActivity.printDialog.dismiss();
                    }
                }
                activity.handler.postDelayed(new PrintButtonEnablerAlt(this), 100);
            }
        } else {
            reportBadPrintBuffer(data);
        }
    }

    @Override
    public void onError(String data) {
        MainActivity.printing = false;
        activity.handler.removeCallbacks(timeoutTask);
        MainActivity.printDialog.dismiss();
    }

    @Override
    public void onComplete() {
        // onComplete means the instrument never answered; the button is re-enabled after 50 ms.
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.print_instrument_no_response),
                Toast.LENGTH_LONG).show();
        MainActivity.printing = false;
        activity.handler.removeCallbacks(timeoutTask);
        if (MainActivity.printDialog != null) {
            MainActivity.printDialog.dismiss();
        }
        activity.handler.postDelayed(new PrintButtonEnabler(this), 50);
    }
}
