package si.melnerix.BluetoothCOM;

import android.content.DialogInterface;

/**
 * Leaves closing to the dialog itself; the activity argument is not stored.
 */
class NoOpDialogCancelListener implements DialogInterface.OnClickListener {

    NoOpDialogCancelListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //No action
    }
}
