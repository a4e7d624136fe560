package app.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.d_2;

import si.melnerix.patlink.R;

public class AlertDialogFragment extends d_2 {

    public AlertDialogFragment() {
    }

    public static AlertDialogFragment newInstance(String msg) {
        AlertDialogFragment alertFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        // The message travels in the arguments under "msg"; n1 reads it back with the same key.
        args.putString("msg", msg);
        alertFragment.X0(args);
        return alertFragment;
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
    }

    @Override
    public AlertDialog n1(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(g());
        builder.setMessage(l().getString("msg"))
                .setTitle(R.string.dialog_alert_message)
                .setCancelable(true)
                .setPositiveButton("OK", new NoOpClickListener(this));
        AlertDialog alert = builder.create();
        return alert;
    }
}
