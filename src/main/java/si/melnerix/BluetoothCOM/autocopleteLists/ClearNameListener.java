package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

/**
 * Empties the name table, then refreshes so the list shows it empty.
 */
class ClearNameListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceName name;

    ClearNameListener(AutoSuggetionListActivityApplianceName activity) {
        name = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        name.dbHelper.clearTable("table_sent_app_name");
        name.refreshList();
    }
}
