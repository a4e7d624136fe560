/*
 * Cancel handler for the appliance-name list dialogs: it cancels the dialog and ignores the
 * activity passed in.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class NameCancelListener implements DialogInterface.OnClickListener {
    NameCancelListener(AutoSuggetionListActivityApplianceName activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
