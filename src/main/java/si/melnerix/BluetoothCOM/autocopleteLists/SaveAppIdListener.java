package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The text is read when OK is pressed. The stored value goes first and the typed text second, even
 * when empty.
 */
class SaveAppIdListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceID activity;
    final EditText textBox;
    final String value;

    SaveAppIdListener(AutoSuggetionListActivityApplianceID activity,
                      EditText textBox, String value) {
        this.activity = activity;
        this.textBox = textBox;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time, so edits made after construction count.
        String name = textBox.getText().toString();
        activity.dbHelper.updateValue(value, name, "table_sent_app_id");
        activity.refreshList();
    }
}
