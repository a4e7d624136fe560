/*
 * Shows a spinner dialog while reconnecting, carrying the maximum reconnect count in its
 * arguments. updateMessage appends the current attempt count to the message, setProgressMax
 * changes the maximum, and the negative button asks the hosting activity to disconnect through
 * ReconnectCancelListener.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import si.melnerix.patlink.R;

public class ReconnectDialogFragment extends DialogFragment {

    ProgressDialog progressDialog;
    /**
     * Cached copy of the argument, kept in step with progressDialog's max by setProgressMax, so
     * updateMessage can show it.
     */
    private int maxReconnects;

    public ReconnectDialogFragment() {
    }

    public static ReconnectDialogFragment newInstance(int maxReconnects) {
        ReconnectDialogFragment fragment = new ReconnectDialogFragment();
        Bundle args = new Bundle();
        args.putInt("maxReconnects", maxReconnects);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public ProgressDialog onCreateDialog(final Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.reconnecting_status_AB_sign);
        progressDialog.setMessage(getString(R.string.dialog_reconnect_text));
        // In spinner style the max is not drawn as a bar; updateMessage puts the count into the
        // text instead.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Read again on every onCreateDialog call, so updateMessage shows the value given to newInstance.
        maxReconnects = getArguments().getInt("maxReconnects");
        progressDialog.setMax(maxReconnects);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_text), new ReconnectCancelListener(this));
        return progressDialog;
    }

    /**
     * Needs onCreateDialog to have run, else progressDialog is null. Count 2 with max 5 appends the line
     * "2/5".
     */
    public void updateMessage(int reconnectionCount) {
        progressDialog.setMessage(getString(R.string.dialog_reconnect_text) + "\n" + reconnectionCount + "/" + maxReconnects);
    }

    /**
     * Also needs onCreateDialog to have run; the new max is used by later updateMessage calls.
     */
    public void setProgressMax(int maxReconnects) {
        this.maxReconnects = maxReconnects;
        progressDialog.setMax(maxReconnects);
    }
}
