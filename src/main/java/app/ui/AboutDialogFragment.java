/*
 * Shows an about dialog built from a layout, with a title, a fixed version text and an OK button
 * that dismisses the dialog through DismissClickListener.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import si.melnerix.patlink.R;

public class AboutDialogFragment extends DialogFragment {

    public AboutDialogFragment() {
    }

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the dialog fragment attaches the returned view itself.
        View v = inflater.inflate(R.layout.about_fragment_dialog, container, false);
        // Needs the fragment to be shown as a dialog, since getDialog() supplies the title target.
        getDialog().setTitle(R.string.about_dialog_title);
        Button dismissButton = v.findViewById(R.id.dialog_ok_button);
        dismissButton.setOnClickListener(new DismissClickListener(this));

        TextView versionView = v.findViewById(R.id.about_dialog_version);
        versionView.setText("1.11.10.219.2");
        return v;
    }
}
