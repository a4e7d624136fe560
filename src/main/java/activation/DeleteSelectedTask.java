package activation;

import java.util.ArrayList;

class DeleteSelectedTask implements BackgroundTask {
	final ActivatedDevicesActivity activity;
	
	DeleteSelectedTask(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public Void execute() {
		// Deletes each selected row by id; the selection itself is cleared only in
		// DeleteSelectedCallback on success.
		for (ActivatedDevice d : (ArrayList<ActivatedDevice>)activity.selectedDevices) {
			ActivatedDevicesDb.deleteDevice(activity, d);
		}
		
		return null;
	}
}
