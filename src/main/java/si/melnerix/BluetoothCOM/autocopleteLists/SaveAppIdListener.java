/*
 * Save handler for editing one appliance-ID entry. When clicked, it reads the edited text box and
 * replaces oldValue with that text in table_sent_app_id through the activity's dbHelper, then
 * refreshes the list. The box is read at click time, not when the listener is built.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveAppIdListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceID activity;
    final EditText textBox;
    final String oldValue;

    SaveAppIdListener(AutoSuggetionListActivityApplianceID activity,
                      EditText textBox, String oldValue) {
        this.activity = activity;
        this.textBox = textBox;
        this.oldValue = oldValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newValue = textBox.getText().toString();
        activity.dbHelper.updateValue(oldValue, newValue, "table_sent_app_id");
        activity.refreshList();
    }
}
