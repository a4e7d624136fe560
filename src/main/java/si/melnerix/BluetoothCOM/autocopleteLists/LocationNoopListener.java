/*
 * Click handler for the appliance-location list dialogs that ignores its activity and does nothing
 * when clicked.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class LocationNoopListener implements DialogInterface.OnClickListener {
    LocationNoopListener(AutoSuggetionListActivityApplianceLocation activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
