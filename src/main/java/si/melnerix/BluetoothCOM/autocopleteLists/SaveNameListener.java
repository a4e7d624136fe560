/*
 * Save handler for editing one appliance-name entry. On click it reads the text box and has the
 * activity's dbHelper replace oldValue with that text in table_sent_app_name, then refreshes the
 * list. The box is read at click time, not when the listener is built.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveNameListener implements DialogInterface.OnClickListener {
    final AutoSuggetionListActivityApplianceName activity;
    final EditText textBox;
    final String oldValue;

    SaveNameListener(AutoSuggetionListActivityApplianceName activity,
                     EditText textBox, String oldValue) {
        this.activity = activity;
        this.textBox = textBox;
        this.oldValue = oldValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newValue = textBox.getText().toString();
        activity.dbHelper.updateValue(oldValue, newValue, "table_sent_app_name");
        activity.refreshList();
    }
}
