/*
 * Click handler for the appliance-ID list dialogs that ignores its activity and does nothing when
 * clicked.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class AppIdNoopListener implements DialogInterface.OnClickListener {
    AppIdNoopListener(AutoSuggetionListActivityApplianceID activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
