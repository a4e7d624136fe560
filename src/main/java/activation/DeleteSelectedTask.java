package activation;

import java.util.ArrayList;

class DeleteSelectedTask implements BackgroundTask {
	final ActivatedDevicesActivity activity;
	// Copied when the task is made, so taps during the delete do not change the rows it deletes.
	final ArrayList selectedDevices;
	
	DeleteSelectedTask(ActivatedDevicesActivity activity) {
		this.activity = activity;
		this.selectedDevices = new ArrayList(activity.selectedDevices);
	}
	
	@Override
	public Void execute() {
		// Deletes each selected row by id; the selection itself is cleared only in
		// DeleteSelectedCallback on success.
		for (ActivatedDevice d : (ArrayList<ActivatedDevice>)selectedDevices) {
			ActivatedDevicesDb.deleteDevice(activity, d);
		}
		
		return null;
	}
}
