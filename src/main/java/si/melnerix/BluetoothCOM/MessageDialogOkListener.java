/*
 * Button listener for message dialogs whose click does nothing.
 */
package si.melnerix.BluetoothCOM;

import android.content.DialogInterface;

/**
 * Leaves closing to the dialog itself; the activity argument is not stored.
 */
class MessageDialogOkListener implements DialogInterface.OnClickListener {

    MessageDialogOkListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //No action
    }
}
