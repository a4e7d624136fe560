/*
 * Confirm handler that clears table_sent_app_name using the activity's dbHelper, then calls
 * refreshList so the name list on screen reflects the cleared table.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class ClearNameListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceName activity;

    ClearNameListener(AutoSuggetionListActivityApplianceName activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dbHelper.clearTable("table_sent_app_name");
        activity.refreshList();
    }
}
