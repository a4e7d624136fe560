/*
 * Click handler for the sent-strings list dialogs that ignores its activity and does nothing when
 * clicked.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class SentStringsNoopListener implements DialogInterface.OnClickListener {
    SentStringsNoopListener(AutoSuggetionListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
