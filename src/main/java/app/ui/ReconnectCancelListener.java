package app.ui;

import android.content.DialogInterface;

import si.melnerix.BluetoothCOM.MainActivity;

class ReconnectCancelListener implements DialogInterface.OnClickListener {
    final ReconnectDialogFragment fragment;

    ReconnectCancelListener(ReconnectDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Assumes getActivity() on the fragment returns a MainActivity; anything else throws ClassCastException.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ((MainActivity) fragment.getActivity()).disconnectNow();
    }
}
