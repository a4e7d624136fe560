/*
 * Dialog button handler that opens the store page for a barcode scanner app through a market: URI
 * view intent. If no installed app can handle that URI, startActivity throws
 * ActivityNotFoundException, which is caught and logged so the click does not crash the activity.
 */
package si.melnerix.BluetoothCOM;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class InstallBarcodeScannerListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    InstallBarcodeScannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Uri uri = Uri.parse("market://details?id=com.example.bs.android");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.w("BTCOMM>", "Android Market is not installed; cannot install Barcode Scanner");
        }
    }
}
