package si.melnerix.BluetoothCOM.autocopleteLists;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens an action mode for the clicked row and keeps it on the activity.
 */
class AppIdItemClickListener implements AdapterView.OnItemClickListener {
    final AutoSuggetionListActivityApplianceID activity;

    AppIdItemClickListener(AutoSuggetionListActivityApplianceID activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // id is the adapter row id, not the position; actionMode is null if the mode does not
        // start.
        activity.actionMode = activity.startActionMode(new AppIdActionModeCallback(activity, id));
    }
}
