/*
 * Launches a barcode scanner through the SCAN intent. buildDialog asks the PackageManager which
 * activities answer the intent and picks the first whose package is in targetApplications. It then
 * either starts that scanner for a result or returns an install dialog whose OK goes to
 * MarketInstallListener.
 */
package app.pat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

import si.melnerix.patlink.R;

/**
 * Starts an installed barcode scanner app for a result; the scan comes back to the activity's
 * onActivityResult with the request code given to buildDialog, in the extras "SCAN_RESULT" and
 * "SCAN_RESULT_FORMAT".
 */
public class ScannerHost {

    static final String TAG = "BTCOMM>";

    final Activity activity;
    /**
     * Always null here, so the scanner and the market are started from the activity.
     */
    final Fragment fragment = null;
    /**
     * Scanner apps that answer the scan action.
     */
    final List<String> targetApplications = Collections.singletonList("com.google.zxing.client.android");

    public ScannerHost(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the scanner and returns null, or, when none of targetApplications is installed,
     * returns a dialog (not yet shown) offering to install one.
     */
    public AlertDialog buildDialog(int requestCode) {
        Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
        intentScan.addCategory(Intent.CATEGORY_DEFAULT);

        String targetAppPackage = null;
        PackageManager pm = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the answer to activities that accept CATEGORY_DEFAULT, which
        // startActivity needs for an implicit intent.
        List<ResolveInfo> availableApps = pm.queryIntentActivities(intentScan, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : availableApps) {
            // The first match in the order availableApps lists them wins.
            if (targetApplications.contains(info.activityInfo.packageName)) {
                targetAppPackage = info.activityInfo.packageName;
                break;
            }
        }

        if (targetAppPackage == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.barcode_not_installed_dialog_title)
                    .setMessage(R.string.barcode_not_installed)
                    .setPositiveButton("OK", new MarketInstallListener(this))
                    .setNegativeButton("CANCEL", null);
            return builder.create();
        }

        // Pinning the package keeps another app that answers the same action from taking the scan
        // or raising a chooser.
        intentScan.setPackage(targetAppPackage);
        intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intentScan, requestCode);
        // null tells the caller there is nothing to show; the scan arrives later in
        // onActivityResult.
        return null;
    }
}
