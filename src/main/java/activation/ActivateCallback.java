/*
 * Reacts to the background insert started by activateDevice: a failure shows the formatted error
 * as a toast, and either outcome reloads the device list so it matches the database.
 */
package activation;

import android.annotation.SuppressLint;

import si.melnerix.patlink.R;

class ActivateCallback implements TaskCallback {
	final ActivatedDevicesActivity activity;

	ActivateCallback(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}

	@Override
  @SuppressLint("StringFormatInvalid")
	public void onError(Exception result) {
		ErrorDialogs.showError2(activity, String.format(activity.getString(R.string.error), result.getMessage()));
		activity.loadDevices();
	}

	@Override
	public void onResult(Object result) {
		onSuccess((Void)result);
	}

	public void onSuccess(Void result) {
		activity.loadDevices();
	}
}
