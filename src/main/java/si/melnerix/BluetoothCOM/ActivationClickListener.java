/*
 * Preference click handler for the activation entry. When Bluetooth is already on, it opens
 * ActivatedDevicesActivity directly. Otherwise ensureBluetoothEnabled has already asked the user
 * to turn Bluetooth on, and PrefsActivity.onActivityResult opens the same screen after approval.
 * Both paths report the click as handled.
 */
package si.melnerix.BluetoothCOM;

import activation.ActivatedDevicesActivity;

import android.content.Intent;
import android.preference.Preference;

class ActivationClickListener implements Preference.OnPreferenceClickListener {

    final PrefsActivity activity;

    ActivationClickListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        if (activity.ensureBluetoothEnabled()) {
            return true;
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), ActivatedDevicesActivity.class);
            activity.startActivity(intent);
        }
        return true;
    }
}
