/*
 * Starts deleting the selected devices and shows the deleted toast straight away, without waiting
 * for DeleteSelectedCallback to report success or failure.
 */
package activation;

import android.view.View;
import android.widget.Toast;

import si.melnerix.patlink.R;

class DeleteClickListener implements View.OnClickListener {
	final ActivatedDevicesActivity activity;

	DeleteClickListener(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {

		activity.deleteSelected();
		Toast.makeText(arg0.getContext(), R.string.deleted_device, Toast.LENGTH_LONG).show();
	}
}
