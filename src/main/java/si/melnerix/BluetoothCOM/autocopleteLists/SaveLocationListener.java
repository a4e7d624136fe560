package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The text is read when OK is pressed. The stored value goes first and the typed text second, even
 * when empty.
 */
class SaveLocationListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceLocation location;
    final EditText textBox;
    final String value;

    SaveLocationListener(AutoSuggetionListActivityApplianceLocation activity,
                      EditText textBox, String value) {
        location = activity;
        this.textBox = textBox;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time, so edits made after construction count.
        String name = textBox.getText().toString();
        location.dbHelper.updateValue(value, name, "table_sent_app_location");
        location.refreshList();
    }
}
