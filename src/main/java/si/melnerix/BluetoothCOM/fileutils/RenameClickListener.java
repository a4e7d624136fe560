/*
 * Positive button handler of the rename dialog: it passes the text typed into the dialog's
 * EditText to renameSelectedFile, which adds the default extension, checks the name and renames
 * selectedFile.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.content.DialogInterface;
import android.widget.EditText;

class RenameClickListener implements DialogInterface.OnClickListener{

    final instrumentFileListExplorerActivity activity;
    final EditText textInput;

    RenameClickListener(instrumentFileListExplorerActivity activity, EditText text)
    {
        this.activity = activity;
        this.textInput = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // get user input and rename the selected file with it
        activity.renameSelectedFile(this.textInput.getText().toString());
    }
}
