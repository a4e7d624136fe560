/*
 * Background task that reads every saved device, ordered by added date, for LoadDevicesCallback.
 */
package activation;

import java.util.ArrayList;

class LoadDevicesTask implements BackgroundTask {
	final ActivatedDevicesActivity activity;

	LoadDevicesTask(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public ArrayList execute() {
		return ActivatedDevicesDb.getDevices(activity);
	}
}
