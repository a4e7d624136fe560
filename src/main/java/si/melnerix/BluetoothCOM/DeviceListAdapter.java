package si.melnerix.BluetoothCOM;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import si.melnerix.patlink.R;

/**
 * Renders each entry as a device-name row, reusing recycled row views, and colours the text by
 * name: names containing "MI" get the ics_blue colour, names containing "Zebra" get printer_green,
 * and all others are gray.
 */
public class DeviceListAdapter extends ArrayAdapter {

    private final Context context;

    public DeviceListAdapter(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every item is cast to String, so only strings may be added to this raw adapter; any
        // other item makes this line throw ClassCastException.
        String deviceName = (String) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.device_name, parent, false);
        }

        TextView textView = (TextView) convertView
                .findViewById(R.id.device_name_item);
        textView.setText(deviceName);

        // The "MI" test runs first, so a name containing both "MI" and "Zebra" is shown in blue;
        // matching is case-sensitive, so "mi" does not count.
        if (deviceName.contains("MI"))
            textView.setTextColor(context.getResources().getColor(R.color.ics_blue));
        else if (deviceName.contains("Zebra"))
            textView.setTextColor(context.getResources().getColor(R.color.printer_green));
        else
            textView.setTextColor(Color.GRAY);

        return convertView;
    }
}
