/*
 * Handles the scan button of the add-entry dialog by asking ScannerHost to start the scanner for
 * the dialog's activity with request code 20002.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.app.AlertDialog;
import android.view.View;

import app.pat.ScannerHost;

/**
 * Starts the barcode scanner for the add dialog's scan button. The list activity's
 * onActivityResult puts any result whose format contains "CODE" into the dialog, whatever the
 * request code, so only the import code 20001 must be avoided.
 */
class ScanButtonClickListener implements View.OnClickListener {

	static final int SCAN_REQUEST_CODE = 20002;

	final AddEntryDialog dialog;

	ScanButtonClickListener(AddEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The scanner is started from the activity, so the result reaches the list activity.
		AlertDialog installDialog = new ScannerHost(dialog.getActivity()).buildDialog(SCAN_REQUEST_CODE);
		// null means the scanner has already started; otherwise the install offer is shown.
		if (installDialog != null)
			installDialog.show();
	}
}
