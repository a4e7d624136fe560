package si.melnerix.BluetoothCOM.fileutils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("Registered")
public class DialogListActivity extends ListActivity {
    /**
     * May hold null entries; onStop skips them.
     */
    private List dialogs = new ArrayList(); // used for cleanup

    // shows message dialog and saves it to the present list
    public void showMessageDialog(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new OkDialogListener(this));

        AlertDialog alert = builder.create();
        // Registered before show() so onStop can dismiss it.
        addDialog(alert);
        alert.show();
    }

    // add dialogs so that they can be dismissed when the activity stops
    public void addDialog(AlertDialog dialog)
    {
        dialogs.add(dialog);
    }

    // Dismiss all tracked dialogs when the activity stops.
    @Override
    public void onStop() {
        // Every tracked dialog is dismissed when the activity stops. The list is then emptied so
        // each dialog is dismissed only once.
        super.onStop();

        Iterator i = dialogs.iterator();
        AlertDialog dialog;

        while (i.hasNext()) {
            dialog = (AlertDialog) i.next();
            if (dialog != null)
                dialog.dismiss();
        }

        dialogs.clear();
    }
}
