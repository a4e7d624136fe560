/*
 * Short taps change the selection only once something is selected; with an empty selection a tap
 * does nothing, so selecting starts with a long press.
 */
package activation;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ActivatedDevicesActivity activity;

	ItemClickListener(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l) {
		ActivatedDevice d = (ActivatedDevice)adapterView.getItemAtPosition(i);
		if (activity.selectedDevices.size() > 0) {
			activity.toggleSelection(d);
		}
	}

}
