/*
 * Shows bundled help PDFs. showPdf copies the asset into the app directory, builds a content Uri
 * for it through FileProvider and fires an ACTION_VIEW intent. When no activity takes the intent,
 * a dialog offers to install a viewer, and its OK leads to onConfirm, which opens a store search.
 */
package si.melnerix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import si.melnerix.BluetoothCOM.fileutils.FileManipulator;

/**
 * Opens a help PDF in an installed PDF viewer; without a viewer it offers to install one.
 */
public class DialogCallback {

	final Activity activity;

	public DialogCallback(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Copies the asset to the app directory (only help_en.pdf is copied at start-up), then hands it
	 * to a viewer through the app's FileProvider, because a file:// Uri throws on API 24 and later.
	 */
	public void showPdf(String assetName) {
		String appDir = FileManipulator.getAppDirectory();
		try {
			AssetCopier.copyAsset(activity.getApplicationContext(), assetName, appDir);
		} catch (IOException e) {
			// A copy left from an earlier start is still shown.
			Log.e("BTCOMM>", "Cannot copy " + assetName + ": " + e.toString());
		}

		// The file name equals the asset name, so this points at the copy just made or left from
		// before.
		File pdfFile = new File(appDir, assetName);
		// The authority must match the provider declared in the manifest, and the file must lie in
		// a path that provider exposes; otherwise getUriForFile throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", pdfFile);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		// Without this grant the viewer could not open the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("No PDF viewer");
			builder.setMessage("A PDF viewer is needed to show the help. Install one now?");
			builder.setPositiveButton("Ok", new ConfirmClickListener(this));
			builder.setNegativeButton("Cancel", new DismissClickListener());
			builder.show();
		}
	}

	/**
	 * Opens the store's search for a PDF viewer. If no store app handles it, the
	 * ActivityNotFoundException is only logged.
	 */
	void onConfirm() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pdf%20viewer"));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Log.w("BTCOMM>", "Android Market is not installed; cannot install a PDF viewer");
		}
	}
}
