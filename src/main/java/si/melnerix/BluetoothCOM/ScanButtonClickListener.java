/*
 * Scan button handler that reruns the bonded-device listing and discovery in DeviceListActivity,
 * then hides the button that was clicked.
 */
package si.melnerix.BluetoothCOM;

import android.view.View;

class ScanButtonClickListener implements View.OnClickListener  {

    final DeviceListActivity activity;

    ScanButtonClickListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
            activity.startScan();
            view.setVisibility(View.GONE);
    }
}
