/*
 * A long press toggles the pressed device in the selection, entering or leaving selection mode,
 * and returns true to mark the long press as handled.
 */
package activation;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ActivatedDevicesActivity activity;
	
	ItemLongClickListener(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		ActivatedDevice d = (ActivatedDevice)adapterView.getItemAtPosition(i);
		activity.toggleSelection(d);
		return true;
	}

}
