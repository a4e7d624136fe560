package si.melnerix.BluetoothCOM.autocopleteLists;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens an action mode for the clicked location row and keeps it on the activity.
 */
class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final AutoSuggetionListActivityApplianceLocation activity;

    LocationItemClickListener(AutoSuggetionListActivityApplianceLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // id is the adapter row id, not the position; actionMode is null if the mode does not
        // start.
        activity.actionMode = activity.startActionMode(new LocationActionModeCallback(activity, id));
    }
}
