/*
 * Opens DeviceListActivity for a device pick under request code 1, which
 * ActivatedDevicesActivity.onActivityResult treats as an address to connect to and query.
 */
package activation;

import android.content.Intent;
import android.view.View;

import si.melnerix.BluetoothCOM.DeviceListActivity;

class AddDeviceClickListener implements View.OnClickListener {
	final ActivatedDevicesActivity activity;

	AddDeviceClickListener(ActivatedDevicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {

    Intent serverIntent = new Intent(activity, DeviceListActivity.class);
    activity.startActivityForResult(serverIntent, 1);

	}
}
