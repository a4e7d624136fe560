package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The text is read when OK is pressed. The stored value goes first and the typed text second.
 */
class SaveNameListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceName name;
    final EditText textBox;
    final String value;

    SaveNameListener(AutoSuggetionListActivityApplianceName activity,
                     EditText textBox, String value) {
        name = activity;
        this.textBox = textBox;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time; an empty box is passed on unchanged.
        String s = textBox.getText().toString();
        name.dbHelper.updateValue(value, s, "table_sent_app_name");
        name.refreshList();
    }
}
