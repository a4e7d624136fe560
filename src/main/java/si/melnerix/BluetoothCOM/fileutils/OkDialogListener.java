/*
 * OK button handler for message dialogs; its click runs no code, so the dialog just closes.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.content.DialogInterface;

class OkDialogListener implements DialogInterface.OnClickListener {
    OkDialogListener(DialogListActivity activity) { }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
