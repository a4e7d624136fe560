/*
 * Confirm handler that clears table_sent_strings through the activity's dbHelper and then
 * refreshes the list, so the screen matches the table.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class ClearSentStringsListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivity activity;

    ClearSentStringsListener(AutoSuggetionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dbHelper.clearTable("table_sent_strings");
        activity.refreshList();
    }
}
