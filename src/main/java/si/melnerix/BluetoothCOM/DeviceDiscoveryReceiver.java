/*
 * Feeds Bluetooth discovery broadcasts into the device list screen. Each found device that is not
 * yet paired and not in an excluded major class is added to the activity's adapter, which is then
 * re-sorted and refreshed. When discovery ends, the progress indicator is hidden, the title and
 * scan button are restored, and a short toast appears if the list is still empty. The receiver
 * keeps no state of its own beyond the activity it updates.
 */
package si.melnerix.BluetoothCOM;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import si.melnerix.patlink.R;

class DeviceDiscoveryReceiver extends BroadcastReceiver {

    final DeviceListActivity activity;

    DeviceDiscoveryReceiver(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // Do not add devices that are not supported
            int devClass = device.getBluetoothClass().getMajorDeviceClass();
            // Devices whose major class is audio/video, health, phone, toy, computer or wearable
            // are dropped here, before any change to the list, so they never appear in it.
            if ((devClass == BluetoothClass.Device.Major.AUDIO_VIDEO)
                    || (devClass == BluetoothClass.Device.Major.HEALTH)
                    || (devClass == BluetoothClass.Device.Major.PHONE)
                    || (devClass == BluetoothClass.Device.Major.TOY)
                    || (devClass == BluetoothClass.Device.Major.COMPUTER)
                    || (devClass == BluetoothClass.Device.Major.WEARABLE)) {
                return;
            }

            // Skip devices that are already paired
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                activity.addDevice(activity.deviceAdapter, device);

                if (activity.printerMode) {
                    // ArrayAdapter.sort uses a stable sort, so the Zebra-first order applied here
                    // only survives among entries that the activity's own comparator on the next
                    // line ranks as equal.
                    activity.deviceAdapter.sort(new ZebraFirstComparator(this));
                }

                activity.deviceAdapter.sort(activity.getComparator());
                activity.deviceAdapter.notifyDataSetChanged();

            }
            // When discovery is finished, change the Activity title
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                .equals(action)) {
            activity.setProgressVisible(false);
            activity.setTitle(R.string.select_device);
            activity.scanButton.setVisibility(View.VISIBLE);

            // Checked once per finished scan rather than per found device, so the toast shows at
            // most once per discovery run.
            if (activity.deviceAdapter.getCount() == 0) {
                String noDevices = activity.getResources().getText(
                        R.string.none_found).toString();
                Toast.makeText(
                        activity.getApplicationContext(), noDevices,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
