/*
 * Shows a cancelable alert dialog whose message is passed in through newInstance and kept in the
 * fragment arguments, so it is read back from them whenever the dialog is created.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import si.melnerix.patlink.R;

public class AlertDialogFragment extends DialogFragment {

    public AlertDialogFragment() {
    }

    public static AlertDialogFragment newInstance(String msg) {
        AlertDialogFragment alertFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        // The message travels in the arguments under "msg"; onCreateDialog reads it back with the same key.
        args.putString("msg", msg);
        alertFragment.setArguments(args);
        return alertFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built here, so no custom view is inflated; the OK listener does nothing
        // itself, and the dialog still closes on the click.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString("msg"))
                .setTitle(R.string.dialog_alert_message)
                .setCancelable(true)
                .setPositiveButton("OK", new NoOpClickListener(this));
        return builder.create();
    }
}
