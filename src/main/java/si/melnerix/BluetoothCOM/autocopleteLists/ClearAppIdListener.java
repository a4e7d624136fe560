/*
 * Confirm handler that clears table_sent_app_id through the activity's dbHelper and then calls
 * refreshList, so the shown list matches the emptied table.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class ClearAppIdListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceID activity;
    ClearAppIdListener(AutoSuggetionListActivityApplianceID activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dbHelper.clearTable("table_sent_app_id");
        activity.refreshList();
    }
}
