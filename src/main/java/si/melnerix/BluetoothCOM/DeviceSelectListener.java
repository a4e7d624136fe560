package si.melnerix.BluetoothCOM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DeviceSelectListener implements AdapterView.OnItemClickListener {

    final DeviceListActivity activity;

    DeviceSelectListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the picked row's address and, in printer mode, saves it. The activity finishes in
     * every case, even when the row cannot be parsed.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
        // Cancel discovery because it's costly and we're about to connect
                activity.bluetoothAdapter.cancelDiscovery();
        // Get the device MAC address, which is the last 17 chars in the View
        try {
            TextView row = (TextView) v;
            String nameAndAddress = row.getText().toString();

            // The row "Name\n00:11:22:33:44:55" yields "00:11:22:33:44:55". A row shorter than 17
            // characters throws, and the result stays cancelled.
            String address = nameAndAddress.substring(
                    nameAndAddress.length() - 17);

            // Create the result Intent and include the MAC address
            Intent intent = new Intent();
            intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
            // Cancel discovery because it's costly and we're about to connect
            if (activity.bluetoothAdapter != null) {
                if (activity.bluetoothAdapter.isDiscovering())
                    activity.bluetoothAdapter.cancelDiscovery();
            }

            // save chosen printer btname & mac address into application settings
            if (activity.printerMode) {
                SharedPreferences settings = activity.getSharedPreferences("PATLink", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Saves both the bare address and the whole row text. PrefsActivity shows the row
                // text as the printer summary.
                editor.putString("printeraddress", address);
                editor.putString("printerbtname_and_address", nameAndAddress);

                // Commit the edits!

                if (!editor.commit()) {
                    android.util.Log.e("DeviceListActivity", "Error saving printer preference !!!!");
                }
            }

            // Set result and finish this Activity
            activity.setResult(Activity.RESULT_OK, intent);
        }
        catch(StringIndexOutOfBoundsException oobe) {
            android.util.Log.e("DeviceListActivity", "Error selecting device from list-Out of bounds exception");
            oobe.printStackTrace();
        }
        activity.finish();

    }
}
