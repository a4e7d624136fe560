/*
 * Long-click handler for the file list: it hides the save layout, copies the file's name into the
 * input, records the file as selectedFile and opens the contextual action mode.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileLongClickListener implements AdapterView.OnItemLongClickListener {

    final instrumentFileListExplorerActivity activity;

    FileLongClickListener(instrumentFileListExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        this.activity.setSaveLayoutVisible(false);

        this.activity.selectFileForName(position);
        this.activity.selectedFile = (File)this.activity.files.get(position);
        this.activity.actionMode = this.activity.startActionMode(new ContextActionCallback(this.activity, position));

        // true consumes the event, so no normal item click follows.
        return true;
    }
}
