/*
 * Saves the device queried last, reading model, serial, instrument code and encoding from the
 * activity when it runs and storing the entered code as device_code.
 */
package activation;

class InsertDeviceTask implements BackgroundTask {
	final ActivatedDevicesActivity activity;
	final String password;

	InsertDeviceTask(ActivatedDevicesActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	@Override
	public Void execute() {
		final ActivatedDevicesActivity act = activity;
		ActivatedDevicesDb.insertDevice(act, act.deviceModel, act.instrumentCode, act.deviceSerial, password, act.encoding);
    return null;
	}
}
