/*
 * Click handler of the save button: it runs the activity's saveFile and shows a short toast only
 * when that returns true; saveFile shows its own error dialogs.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.view.View;
import android.widget.Toast;

class SaveButtonListener implements View.OnClickListener {

    final instrumentFileListExplorerActivity activity;

    SaveButtonListener(instrumentFileListExplorerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.saveFile())
        {
            Toast.makeText(this.activity.getApplicationContext(), "File saved", Toast.LENGTH_SHORT).show();
        }
    }
}
