/*
 * Lists saved devices and drives the activation of new ones. Adding opens DeviceListActivity
 * (request 1); the chosen address is connected over the shared btService and queried, and
 * DeviceConnectCallback stores the reply's model and serial in this activity's fields and opens
 * TextEnterActivity (request 2). The entered code is checked against that serial and, if it
 * matches, saved by a background task, after which the list reloads. Long-pressing rows fills
 * selectedDevices, which switches the bars into delete mode.
 */
package activation;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.bluetooth.BluetoothConnection;
import si.melnerix.BluetoothCOM.DeviceListActivity;
import si.melnerix.patlink.R;

/** 
 * activity for showing a list of activated devices
 * allows the user to activate new devices and delete existing ones
 */
public class ActivatedDevicesActivity extends AppCompatActivity {

	/**
	 * Set in onCreate; connectToDevice reads the connection-method flag from it.
	 */
	private SharedPreferences preferences;
	

    // properties of a new device (which are not yet saved to the database)
    String instrumentCode;
	/**
	 * Written by DeviceConnectCallback from the device reply and read later by activateDevice and
	 * InsertDeviceTask, so they describe the device queried last.
	 */
	String deviceModel;
	String deviceSerial;
	String encoding;

  // keeps track of the items selected in the list using long-press
	ArrayList selectedDevices = new ArrayList();

	Handler connectionHandler;

	/**
	 * Static so DeviceConnectCallback can reach it through the activity; onStart replaces it with
	 * BluetoothConnection.getExistingInstance(), which the ConnectionHandler built just before
	 * creates when none exists.
	 */
	public static BluetoothConnection btService;

	/**
	 * DeleteSelectedCallback then clears the selection and reloads the list, or shows the error.
	 */
	final void deleteSelected() {
		TaskRunner.run(new DeleteSelectedTask(this),new DeleteSelectedCallback(this));
	}
	

  private void connectToDevice(String str){
		// Read on every connect, so a change to the preference applies to the next attempt.
		boolean useOldMethod = preferences.getBoolean("oldbtconnectionmethod", false);
		final ProgressDialog progr = new ProgressDialog(ActivatedDevicesActivity.this);
    progr.show();
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothDevice dev2 = btAdapter.getRemoteDevice(str);

		// connect if needed and wait until connected, give up when the state drops back to 0
		if(btService.getState()!=3){
			// Runs only when the state is not 3, so an existing connection is reused for the
			// query.
			btService.connect(dev2, useOldMethod);
			while(btService.getState()!=3){
				if(btService.getState()==0){
					if(progr.isShowing())
						progr.dismiss();
					return;
				}
			}
		}

			// Sends the query strings and waits up to 15000 ms (15 s); DeviceConnectCallback
			// receives the outcome and is the one that closes progr.
			btService.connectWithTimeout("\rMWH", "SER\r", null, 15000, new DeviceConnectCallback(this, progr));

	}


	private void activateDevice(String value) {

		// Compares against the serial from the most recent device reply; a null or non-numeric
		// serial or code makes the check false instead of throwing.
		boolean correctPassword = PasswordChecker.checkPassword(deviceSerial, value);

		if (!correctPassword) {
			ErrorDialogs.showError2(ActivatedDevicesActivity.this, String.format(
					getString(R.string.invalid_password_format), value));
			return;
		}

		// The entered code is stored as the device code; ActivateCallback reloads the list whether
		// the insert succeeds or fails.
		TaskRunner.run(new InsertDeviceTask(this, value), new ActivateCallback(this));
	}

	/**
	 * Called from onResume and after inserts and deletes; LoadDevicesCallback dismisses progr when
	 * the rows arrive or the load fails.
	 */
	final void loadDevices() {
		final ProgressDialog progr = new ProgressDialog(ActivatedDevicesActivity.this);
    progr.show();

		TaskRunner.run(new LoadDevicesTask(this), new LoadDevicesCallback(this,progr));
	}

	private void updateSelectionBar(int size) {
		final View topMenuSelect = findViewById(R.id.top_menubar_select);
		final View bottomMenuBar = findViewById(R.id.bottom_menubar);

		// With no selection the top bar is removed from the layout and the bottom bar gets its
		// normal background; with, for example, size 2 the info text is formatted with 2 and the
		// selected background is used.
		if (size == 0) {
			topMenuSelect.setVisibility(View.GONE);
			bottomMenuBar.setBackgroundResource(R.drawable.bottom_menubar);
		} else {
			TextView selectionInfo = (TextView)findViewById(R.id.selection_info);
			selectionInfo.setText(String.format(getString(R.string.selected_items_format), size));
			topMenuSelect.setVisibility(View.VISIBLE);
			bottomMenuBar.setBackgroundResource(R.drawable.bottom_menubar_selected);
		}
	}

	/**
	 * ArrayList.contains and remove use equals, which ActivatedDevice inherits from Object, so d
	 * must be the same instance the current adapter holds.
	 */
	final void toggleSelection(ActivatedDevice d) {
		final ArrayList devices = selectedDevices;

		if (devices.contains(d)) {
			devices.remove(d);
		} else {
			devices.add(d);
		}

		refreshViews();
	}

	private void updateButtons() {
		final View btnActivateDevice = findViewById(R.id.addConnectedDevice);
		final View btnDeleteDevice = findViewById(R.id.deleteConnectedDevice);

		if (selectedDevices.size() > 0) {
			btnActivateDevice.setVisibility(View.GONE);
			btnDeleteDevice.setVisibility(View.VISIBLE);
		} else {
			btnActivateDevice.setVisibility(View.VISIBLE);
			btnDeleteDevice.setVisibility(View.GONE);
		}
	}

	/**
	 * invalidateViews redraws each visible row so DeviceListAdapter reapplies the selection
	 * backgrounds, then the bars and buttons follow the selection size.
	 */
	final void refreshViews() {
		((ListView)findViewById(R.id.list)).invalidateViews();
		updateSelectionBar(selectedDevices.size());
		updateButtons();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or entry screen leads to no connect and no code check.
		if (resultCode != RESULT_OK) return;

		if (requestCode == 1) { // device picked in DeviceListActivity

			// Request 1 comes from AddDeviceClickListener; the extra holds the picked device's
			// Bluetooth address, later passed to getRemoteDevice.
			String address = (String) data.getExtras().get(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
      connectToDevice(address);


		} else if (requestCode == 2) { // code entered for activating the device

			// Request 2 comes from DeviceConnectCallback; TextEnterActivity returns the typed text
			// under comment_text.
			Bundle extras = data.getExtras();
			String value = extras.getString("comment_text");


      activateDevice(value);

		}
	}

  @Override
  public void onBackPressed(){
    super.onBackPressed();

   // Skips disconnect when the state is already 0, the value connectToDevice treats as dropped.
   if(btService.getState()!=0)
    btService.disconnect();
  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_activated_devices);

	  final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	  this.preferences = preferences;
	   getSupportActionBar().hide();

		findViewById(R.id.addConnectedDevice).setOnClickListener(new AddDeviceClickListener(this));

		findViewById(R.id.deleteConnectedDevice).setOnClickListener(new DeleteClickListener(this));
		findViewById(R.id.exit_select_mode).setOnClickListener(new ClearSelectionClickListener(this));

		ListView lv = (ListView)findViewById(R.id.list);
  	lv.setOnItemClickListener(new ItemClickListener(this));
  	lv.setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Guarded because btService is static and stays null until onStart assigns an existing
		// instance.
		if (btService != null) {
			btService.disconnect();
		}
		connectionHandler = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the list after returning from TextEnterActivity
		// or the device picker.
		loadDevices();
	}

	 @Override
	 public void onStart() {
	        super.onStart();

	        final TextView mStatusConnect = (TextView) findViewById(R.id.connect_status);
	        connectionHandler = new ConnectionHandler(this,mStatusConnect);


			btService = BluetoothConnection.getExistingInstance();
	        if( connectionHandler == null){
	            this.finish();
	        }
			if(btService!=null){
			 // Routes connection messages to the handler made in this onStart, replacing one from
			 // an earlier start.
			 btService.setHandler(connectionHandler);
	        }

	    }

}
