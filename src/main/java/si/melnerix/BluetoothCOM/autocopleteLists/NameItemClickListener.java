package si.melnerix.BluetoothCOM.autocopleteLists;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens an action mode for the clicked name row and keeps it on the activity.
 */
class NameItemClickListener implements AdapterView.OnItemClickListener {
    final AutoSuggetionListActivityApplianceName name;

    NameItemClickListener(AutoSuggetionListActivityApplianceName activity) {
        name = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        // l is the adapter row id, not the position; actionMode is null if the mode does not
        // start.
        name.actionMode = name.startActionMode(new NameActionModeCallback(name, l));
    }
}
