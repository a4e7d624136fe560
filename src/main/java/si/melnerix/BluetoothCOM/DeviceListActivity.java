/*
 * Screen for choosing a Bluetooth device. On resume it lists bonded devices of the accepted
 * classes, sorts them and starts discovery, while the registered receiver handles found devices
 * and the end of discovery. Each row holds the device name on its first line and, normally, the
 * address on its second. DeviceSelectListener returns the chosen address as the activity result,
 * and also saves it as the printer when the screen was opened with the printer-selection action.
 * Discovery is cancelled on pause and on destroy, and pausing also finishes the screen.
 */
package si.melnerix.BluetoothCOM;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.Comparator;
import java.util.Set;

import si.melnerix.patlink.R;

public class DeviceListActivity extends androidx.appcompat.app.AppCompatActivity {
	// Return Intent extra
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	// Member fields
	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter deviceAdapter;
	private ListView pairedList;
	private ProgressBar progressBar;
	Button scanButton = null;
	/**
	 * Set in onCreate when the launching intent's action is "com.package.SELECT_PRINTER".
	 * DeviceSelectListener then also writes the chosen device to the "PATLink" preferences.
	 */
	boolean printerMode = false;

	/**
	 * Devices without a name are shown as "?". Names starting with "Ap1310" get a warning line in
	 * place of the address.
	 */
	final void addDevice(ArrayAdapter adapter,BluetoothDevice device) {
		String name; 
			
		if (device.getName()!=null) {
			name= device.getName();
				
		}
		else {
			name="?";
		}
		
		if (name.startsWith("Ap1310"))
		{
			adapter.add("!!!  " + name +"\n"+"NOT SUPPORTED !!!");
			
		}
		else {
			adapter.add(name + "\n"+device.getAddress());
			
		}
				
	}
	
	/**
	 * Rebuilds the list from bonded devices, then restarts discovery. Cancelling a discovery that
	 * is already running first makes startDiscovery begin a fresh scan. The progress bar and the
	 * scanning title are switched on here.
	 */
	final void startScan() {
	        // Indicate scanning in the title
	        setProgressVisible(true);
	        setTitle(R.string.scanning);

	        deviceAdapter.clear();
	        // Get a set of currently paired devices

	    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

		// If there are paired devices, add each one to the ArrayAdapter
		if (pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
			int major_class=	device.getBluetoothClass().getMajorDeviceClass();
			// Bonded devices in the audio/video, health, phone, toy, computer and wearable major
			// classes are left out. Every other major class, including imaging and uncategorized
			// devices, is listed.
			if ((major_class!= BluetoothClass.Device.Major.AUDIO_VIDEO)&& (major_class!= BluetoothClass.Device.Major.HEALTH)&& 
				(major_class!= BluetoothClass.Device.Major.PHONE)&& (major_class!= BluetoothClass.Device.Major.TOY)&&
				(major_class!= BluetoothClass.Device.Major.COMPUTER)&& (major_class!= BluetoothClass.Device.Major.WEARABLE)) {	// skip unneeded BT classes
				addDevice(deviceAdapter, device);
			}
			}

	        }

			// Only the bonded entries present at this point are sorted, using the comparator from
			// getComparator.
			deviceAdapter.sort(getComparator());
	        deviceAdapter.notifyDataSetChanged();

	        // If we're already discovering, stop it
	        if (bluetoothAdapter.isDiscovering()) {
	            bluetoothAdapter.cancelDiscovery();
	        }

	        // Request discover from BluetoothAdapter
	        bluetoothAdapter.startDiscovery();
	    }
	private AdapterView.OnItemClickListener itemClickListener  = new DeviceSelectListener(this);

	    private final BroadcastReceiver receiver = new DeviceDiscoveryReceiver(this);


	final Comparator getComparator() {
		return new DeviceModelComparator(this);
		}


	/**
	 * INVISIBLE rather than GONE keeps the bar's space in the layout, so the list does not move
	 * when scanning starts or stops.
	 */
	final void setProgressVisible(boolean visible) {
	        if(progressBar != null) {
	            if (visible) {
	                progressBar.setVisibility(View.VISIBLE);
	            } else {
	                progressBar.setVisibility(View.INVISIBLE);
	            }
	            
	        }
	    }

	@Override
	public void onBackPressed() {
	finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	      // A default RESULT_CANCELED is set right after the layout, so backing out or pausing
	      // returns that result; only a row click replaces it with RESULT_OK.
	      setContentView(R.layout.device_list);

	      // Set result CANCELED in case the user backs out

	      setResult(Activity.RESULT_CANCELED);

	        if (null != getIntent().getAction()) {
	            if (getIntent().getAction().equalsIgnoreCase("com.package.SELECT_PRINTER")) {
	                printerMode = true;
	            }

	        }
	        
	        progressBar = findViewById(R.id.progressBar);

	        scanButton = findViewById(R.id.button_scan);

	        scanButton.setOnClickListener(new ScanButtonClickListener(this));
	        deviceAdapter = new DeviceListAdapter(this, R.layout.device_name);
	        // Find and set up the ListView for paired devices
	        pairedList = findViewById(R.id.paired_devices);
	        pairedList .setAdapter(deviceAdapter);
	        pairedList .setOnItemClickListener(itemClickListener);

	        // Register for broadcasts when a device is discovered
	        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	        // The same receiver is registered for both actions, and the single unregisterReceiver
	        // call in onDestroy removes both registrations.
	        this.registerReceiver(receiver, filter);

	        // Register for broadcasts when discovery has finished
	        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	        this.registerReceiver(receiver, filter);

	        // Get the local Bluetooth adapter
	        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();



	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isDiscovering()){
            	bluetoothAdapter.cancelDiscovery();
            }
        }
        // Unregister broadcast listeners
        this.unregisterReceiver(receiver);
    }

	
    
	@Override
	protected void onPause() {
		super.onPause();
	    // Make sure we're not doing discovery anymore
	    if (bluetoothAdapter != null) {
	        if (bluetoothAdapter.isDiscovering()){
	        	bluetoothAdapter.cancelDiscovery();
	        }
	    }
	    // Pausing ends the activity, so the picker is never resumed a second time and each visit
	    // begins with a fresh scan in onResume.
	    finish();
	}
    @Override
    protected void onResume() {
        super.onResume();
        // startScan relies on bluetoothAdapter, which onCreate assigns last; this works because
        // onResume always runs after onCreate.
        startScan();
        // Scanning starts on its own here, so the manual scan button is hidden, just as
        // ScanButtonClickListener hides it after a click.
        scanButton.setVisibility(View.GONE);
    }
	
    @Override
    protected void onStop() {
        super.onStop();

	  }
}
