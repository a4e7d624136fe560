/*
 * Confirm handler that clears table_sent_app_location through the activity's dbHelper, then calls
 * refreshList so the location list on screen shows the cleared table.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class ClearLocationListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceLocation activity;

    ClearLocationListener(AutoSuggetionListActivityApplianceLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dbHelper.clearTable("table_sent_app_location");
        activity.refreshList();
    }
}
