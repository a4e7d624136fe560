/*
 * Renders each saved device as a list row, filling in model and serial and choosing the selected
 * or normal background from the activity's current selection.
 */
package activation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import si.melnerix.patlink.R;

class DeviceListAdapter extends ArrayAdapter {
	final LoadDevicesCallback parent;
	final ArrayList devices;

	DeviceListAdapter(LoadDevicesCallback parent, Context context, int resource, int textViewResourceId, List objects, ArrayList devices) {
		super(context, resource, textViewResourceId, objects);
		this.parent = parent;
		this.devices = devices;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and sets the serial view from the item's
		// toString, which the lines below overwrite.
		View v = super.getView(position, convertView, parent);

		ActivatedDevice d = (ActivatedDevice)this.devices.get(position);

		((TextView)v.findViewById(R.id.deviceModelName)).setText(d.model);
		((TextView)v.findViewById(R.id.deviceSerialNumber)).setText(d.serialNumber);

		View itemView = v.findViewById(R.id.root);
		// Both branches set a background because a reused row view would otherwise keep another
		// row's highlight.
		if (this.parent.activity.selectedDevices.contains(d)) {
			itemView.setBackgroundResource(R.drawable.structure_element_back_selected);
		} else {
			itemView.setBackgroundResource(R.drawable.structure_element_back);
		}

		return v;
	}
}
