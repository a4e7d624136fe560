/*
 * Wraps the already-activated error dialog for the held activity in a Runnable, so the
 * connection's message callback can hand it to a Looper thread.
 */
package activation;

import si.melnerix.patlink.R;

/**
 * DeviceConnectCallback.onMessage runs on the connection's thread; the toast must run on a thread
 * with a Looper.
 */
class AlreadyActivatedToast implements Runnable {
	final ActivatedDevicesActivity activity;

	AlreadyActivatedToast(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ErrorDialogs.showError2(activity, activity.getString(R.string.device_already_activated));
	}
}
