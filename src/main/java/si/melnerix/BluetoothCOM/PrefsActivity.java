/*
 * Settings screen that loads one of two preference layouts depending on MainActivity.testMode.
 * Outside test mode it attaches click listeners to the activation and changelog entries. On every
 * resume it also shows the saved printer name and address as the printer entry's summary.
 * Activation requires Bluetooth: ensureBluetoothEnabled asks the system to turn it on, and
 * onActivityResult then either continues to ActivatedDevicesActivity or leaves the screen if the
 * user declines.
 */
package si.melnerix.BluetoothCOM;

import activation.ActivatedDevicesActivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import si.melnerix.patlink.R;

public class PrefsActivity extends PreferenceActivity {

	/**
	 * Returns true when it had to launch the system enable request, meaning the caller should wait
	 * for onActivityResult with request code 2. Returns false when Bluetooth is already on.
	 */
	final boolean ensureBluetoothEnabled() {
		BluetoothAdapter bt = getBluetoothAdapter();
		if (!bt.isEnabled()) {
			Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
			startActivityForResult(enableBTIntent, 2/*REQUEST_ENABLE_BT*/); 
			return true;
		} else {
			return false;
		}
	}

	private BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2/*REQUEST_ENABLE_BT*/:
			if (resultCode == Activity.RESULT_OK) { 
			    Intent intent = new Intent(this.getApplicationContext(), ActivatedDevicesActivity.class);
			    startActivity(intent);
			} else {
				Toast.makeText(this.getApplicationContext(), 
				R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
				// Declining closes the whole settings screen, not just the activation step.
				finish();
			}
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MainActivity.testMode)
			addPreferencesFromResource(R.xml.preferences_with_test);
		else
			addPreferencesFromResource(R.xml.preferences);

		if (!MainActivity.testMode) {
                    Preference activation = findPreference("activation");
                    activation.setOnPreferenceClickListener(new ActivationClickListener(this));

                    Preference changelog = findPreference("changelog");
                    changelog.setOnPreferenceClickListener(new ChangelogClickListener(this));
                }
	}

	@SuppressWarnings("deprecation")
    @Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings=getSharedPreferences("PATLink", MODE_PRIVATE);

		
		if (!MainActivity.testMode) {
			Preference printerPreference=findPreference("bt_printer");
			// Read again on every resume, so after a printer is picked the summary shows the
			// "name\naddress" text that the device list saved. With nothing saved it shows the
			// result_none string.
			printerPreference.setSummary(settings.getString("printerbtname_and_address", getString(R.string.result_none)));
		}
		
		
		
		
	}

}
