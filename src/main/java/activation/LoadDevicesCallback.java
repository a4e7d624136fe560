/*
 * Receives the result of LoadDevicesTask: on success it installs a new DeviceListAdapter over the
 * loaded devices, on failure it logs and shows a toast; both paths close the progress dialog.
 */
package activation;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;

import si.melnerix.patlink.R;

class LoadDevicesCallback implements TaskCallback {
	final ActivatedDevicesActivity activity;
	final ProgressDialog dialog;
	
	LoadDevicesCallback(ActivatedDevicesActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onError(Exception result) {
        if(dialog!=null && dialog.isShowing()){
		dialog.dismiss();
	}
	Log.e("BTCOMM>a.devices","error",result);
		ErrorDialogs.showError2(activity, String.format(activity.getString(R.string.error_format), result.getMessage()));
	}
	
	@Override
	public void onResult(Object result) {
		showDevices((ArrayList)result);
	}
	
	public void showDevices(ArrayList devices) {
		if(dialog!=null && dialog.isShowing()){
		dialog.dismiss();
	}
		final ListView lv = (ListView)activity.findViewById(R.id.list);

		// The same list is both the adapter's items and its lookup list, so row positions match
		// device indices.
		lv.setAdapter(new DeviceListAdapter(this, activity, R.layout.connected_devices_list_item, R.id.deviceSerialNumber, devices, devices));				
	}	
}
