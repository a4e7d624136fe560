/*
 * Leaves selection mode by emptying the selected devices and refreshing rows, bars and buttons.
 */
package activation;

import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {
	final ActivatedDevicesActivity activity;

	ClearSelectionClickListener(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.selectedDevices.clear();
		activity.refreshViews();
	}
}
