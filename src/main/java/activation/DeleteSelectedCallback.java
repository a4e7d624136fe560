/*
 * Finishes a bulk delete: errors are logged and shown as a toast, while success empties the
 * selection, reloads the list and refreshes the bars.
 */
package activation;

import android.util.Log;

import si.melnerix.patlink.R;

class DeleteSelectedCallback implements TaskCallback {
	final ActivatedDevicesActivity activity;
	
	DeleteSelectedCallback(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onError(Exception result) {
		Log.e("BTCOMM>a.devices","error",result);
		ErrorDialogs.showError2(activity, String.format(activity.getString(R.string.error_format), result.getMessage()));
	}
	
	@Override
	public void onResult(Object result) {
		onDeleteSuccess((Void)result);
	}
	
	public void onDeleteSuccess(Void result) {
		// Cleared before refreshViews so the bars and buttons return to the unselected state.
		activity.selectedDevices.clear();
		activity.loadDevices();
		activity.refreshViews();		
	}
}
