/*
 * Dialog button handler that opens the store page for a scanner app through a market: URI. It
 * picks the ZXing package whenever the owner's targetApplications contains it, otherwise that
 * list's first entry. The intent is started from the owner's fragment if one is set, else from its
 * activity.
 */
package app.pat;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Listener that opens the market to install a barcode scanner app.
 */
class MarketInstallListener implements DialogInterface.OnClickListener
{
    final ScannerHost owner;
    MarketInstallListener(ScannerHost o) { this.owner = o; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        String packageToDownload = "com.google.zxing.client.android";
        if (!owner.targetApplications.contains("com.google.zxing.client.android"))
        {
            packageToDownload = owner.targetApplications.get(0);
        }

        // When no app handles the market: scheme, startActivity throws ActivityNotFoundException;
        // the catch only logs a warning, so the click has no other effect.
        Uri uri = Uri.parse("market://details?id=" + packageToDownload);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            if (owner.fragment == null) {
                owner.activity.startActivity(intent);
            } else {
                owner.fragment.startActivity(intent);
            }
        } catch (ActivityNotFoundException anfe) {
            // Hmm, market is not installed
            Log.w(ScannerHost.TAG, "Google Play is not installed; cannot install " + packageToDownload);
        }
    }

}
