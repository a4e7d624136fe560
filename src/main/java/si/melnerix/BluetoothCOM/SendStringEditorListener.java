/*
 * Sends the text of an input field when the user confirms it. A return-key release (IME_NULL with
 * ACTION_UP) sends the text directly. Done or Send first stores it in the sent-strings
 * autocomplete table and then sends it. A duplicate raises SQLiteConstraintException, which is
 * logged, and the text is still sent. Returning true marks every action as handled.
 */
package si.melnerix.BluetoothCOM;

import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendStringEditorListener implements TextView.OnEditorActionListener {

    final MainActivity activity;

    SendStringEditorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // If the action is a key-up event on the return key,
        // send the message
        if (actionId == EditorInfo.IME_NULL
                && event.getAction() == KeyEvent.ACTION_UP) {
            String message = view.getText().toString();
            activity.sendText(message);


        }

        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
            String inputString = view.getText().toString();
            try {
                activity.autocompleteDb.insertValue(inputString, "table_sent_strings");
            } catch (SQLiteConstraintException exc) {
                Log.e("BTCOMM> - insertString", "not Inserting DUPLICATE: " + inputString);

            } catch (SQLException e) {
                e.printStackTrace();
            }
            activity.sendText(inputString);
        }
        return true;
    }
}
