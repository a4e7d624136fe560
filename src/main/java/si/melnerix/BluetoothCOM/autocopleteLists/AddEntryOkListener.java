/*
 * Ok-button handler for the add-entry dialog: it reads the text box when clicked and passes the
 * entry to addEntry on the hosting activity, casting that activity according to the static list
 * type. With LIST_UNKNOWN no branch matches and nothing is added. A host whose class does not
 * match the type throws ClassCastException.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class AddEntryOkListener implements DialogInterface.OnClickListener {
    final AddEntryDialog dialog;

    AddEntryOkListener(AddEntryDialog addEntryDialog) {
        dialog = addEntryDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String entry = dialog.editBox.getText().toString();
        if (ListType.LIST_ID == AddEntryDialog.listType) {
            ((AutoSuggetionListActivityApplianceID)dialog.getActivity()).addEntry(entry);
        }
        else if (ListType.LIST_NAME == AddEntryDialog.listType) {
            ((AutoSuggetionListActivityApplianceName)dialog.getActivity()).addEntry(entry);
        }
        else if (ListType.LIST_LOCATION == AddEntryDialog.listType) {
            ((AutoSuggetionListActivityApplianceLocation)dialog.getActivity()).addEntry(entry);
        }
    }
}
