package si.melnerix.BluetoothCOM.autocopleteLists;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens an action mode for the clicked location row and keeps it on the activity.
 */
class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final AutoSuggetionListActivityApplianceLocation location;

    LocationItemClickListener(AutoSuggetionListActivityApplianceLocation activity) {
        location = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        // l is the adapter row id, not the position; actionMode is null if the mode does not
        // start.
        location.actionMode = location.startActionMode(new LocationActionModeCallback(location, l));
    }
}
