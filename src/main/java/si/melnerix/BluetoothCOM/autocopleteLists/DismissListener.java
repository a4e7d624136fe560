/*
 * Click handler that cancels the dialog it is attached to; the activity passed in is not kept.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    DismissListener(AutoSuggetionListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
