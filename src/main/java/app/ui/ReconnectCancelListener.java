package app.ui;

import android.content.DialogInterface;

import si.melnerix.BluetoothCOM.MainActivity;

class ReconnectCancelListener implements DialogInterface.OnClickListener {
    final ReconnectDialogFragment dialog;

    ReconnectCancelListener(ReconnectDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Assumes getActivity() on the fragment returns a MainActivity; anything else throws ClassCastException.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ((MainActivity) this.dialog.getActivity()).disconnectNow();
    }
}
