/*
 * Builds the add-entry dialog from the add_dialog layout: a text box limited by EntryFilters, Ok
 * and Cancel buttons, and a scan button, each wired to a handler that receives this fragment.
 * newInstance stores the target list in a static field that the Ok handler reads later. So
 * newInstance must run before the Ok button is pressed.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import si.melnerix.patlink.R;

public class AddEntryDialog extends DialogFragment {
    EditText editBox;
    /**
     * Static, so every instance shares it, and it holds whichever type the most recent newInstance
     * call set.
     */
    static ListType listType = ListType.LIST_UNKNOWN;

    public static AddEntryDialog newInstance(ListType lt) {
        AddEntryDialog dialog = new AddEntryDialog();
        listType = lt;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.add_dialog, null);

        builder.setTitle(R.string.add_autocomplete_entry);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(v);
        editBox = v.findViewById(R.id.editbox_add_entry_dialog);
        // setFilters replaces any earlier filters, so typed and pasted text keeps only the
        // characters that EntryFilters allows.
        editBox.setFilters(new InputFilter[]{EntryFilters.filter});


        builder.setPositiveButton("Ok", new AddEntryOkListener(this));
        builder.setNegativeButton("Cancel", new AddEntryCancelListener(this));


        Button scanButton = v.findViewById(R.id.button_add_entry_scan);
        scanButton.setOnClickListener(new ScanButtonClickListener(this));

        return builder.create();
    }

    public void setText(String text) {
        editBox.setText(text);
    }
}
