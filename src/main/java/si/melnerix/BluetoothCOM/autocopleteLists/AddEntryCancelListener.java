/*
 * Cancel-button handler for the add-entry dialog; it stores nothing and does nothing when clicked.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class AddEntryCancelListener implements DialogInterface.OnClickListener {
    AddEntryCancelListener(AddEntryDialog addEntryDialog) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
