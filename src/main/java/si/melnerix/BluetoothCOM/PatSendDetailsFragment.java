/*
 * Form dialog where the user enters an appliance id, name, location, retest period and shortcode,
 * then saves, runs or prints through MainActivity.onPatButton. The lifecycle order matters:
 * onCreate reads settings and shows the demo dialog for a serial not found in ActivatedDevicesDb,
 * onCreateView inflates the layout, and onStart binds every view, opens the AutocompleteDbHelper
 * and fills the three autocomplete adapters from earlier sent values. Save and run store the
 * entered values in those history tables and pass a semicolon-joined string on, or start a delayed
 * timer after the demo-expired dialog when the serial is not activated. onDestroy writes the
 * fields, or one fixed value, into the "PATLink" preferences.
 */
package si.melnerix.BluetoothCOM;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import activation.ActivatedDevicesDb;
import activation.DeviceInfoParser;
import activation.ErrorDialogs;
import app.config.Timeouts;
import app.ui.ErrorDialogFragment;
import app.ui.RiskAssessmentFragment;
import si.melnerix.patlink.R;
import si.melnerix.utils.DialogUtils;
import si.melnerix.utils.LastNumberIncrementer;
import si.melnerix.utils.RangeInputFilter;

public class PatSendDetailsFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener{
	private Button clearIdButton, clearNameButton, clearPeriodButton, clearLocationButton, saveButton, scanIdButton, scanNameButton, scanLocationButton, runButton, printButton;
	private AutoCompleteTextView applianceIdField, applianceNameField, applianceLocationField;
	private EditText retestField;
    private EditText shortcodeField;
	private Button riskButton, scanShortcodeButton, addIdButton;
	private boolean showAddAppId;
	private SharedPreferences	prefs;

	/**
	 * Milliseconds passed both to the demo-expired dialog and to each delayed timer started in
	 * onClick, so the two share one delay.
	 */
	private int expiredTimeoutMs = 10000;
	private int demoTimeoutMs = 3000;
	AutocompleteDbHelper database = null;

	@SuppressLint("StringFormatInvalid")
	private void showDemoDialog() {
		// The timeout is shown in whole minutes by integer division, e.g. 300000 ms gives 5 and
		// 90000 ms gives 1, with the remainder dropped.
		String dialogMsg = String.format(getResources().getString(R.string.demo_dialog_text), Timeouts.timeoutMillis/(1000*60));
		androidx.fragment.app.DialogFragment d = ErrorDialogFragment.ErrorDialogFactory.newInstance(dialogMsg,
				getResources().getString(R.string.demo_dialog_title), demoTimeoutMs);

        androidx.fragment.app.FragmentManager ft = getActivity().getSupportFragmentManager();
		androidx.fragment.app.Fragment prev = ft.findFragmentByTag("demodialog");
		// The lookup tag must match the tag passed to show below, or an earlier dialog is not found.
		if (prev != null) {
			((ErrorDialogFragment) prev).dismiss();
		}
		d.show(ft, "demodialog");
	}

	/**
	 * Same pattern as showDemoDialog under its own tag, so a demo dialog and an expired dialog can
	 * be shown at the same time.
	 */
	private void showDemoExpiredDialog() {
		String dialogMsg = getResources().getString(R.string.demo_expired_dialog_text);
		androidx.fragment.app.DialogFragment d = ErrorDialogFragment.ErrorDialogFactory.newInstance(dialogMsg,
				getResources().getString(R.string.demo_dialog_title), expiredTimeoutMs);

        androidx.fragment.app.FragmentManager ft = getActivity().getSupportFragmentManager();
		// Any earlier dialog under this tag is dismissed first, so repeated clicks leave only one
		// on screen.
		androidx.fragment.app.Fragment prev = ft.findFragmentByTag("demoexpireddialog");
		if (prev != null) {
			((ErrorDialogFragment) prev).dismiss();
		}
		d.show(ft, "demoexpireddialog");
	}

	/**
	 * Risk dialog show.
	 */
	private void showRiskDialog() {
		androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		RiskAssessmentFragment dialog = RiskAssessmentFragment.newInstance();
		// 123 is matched in onActivityResult; change both together.
		dialog.setTargetFragment(this, 123);
		dialog.show(fragmentManager, "risk_dialog");
	}
	
	private String getActivationCode() {
		// The serial parsed from the application status is the key that
		// ActivatedDevicesDb.containsSerial is checked against in onCreate and onClick.
		String deviceId = DeviceInfoParser.getSerial(ApplicationPATLink.getStatus());
		return deviceId;
	}

	private void incrementApplianceId() {
		// Does nothing before onStart has bound the field; otherwise the next id is worked out by
		// LastNumberIncrementer from the current text.
		if(applianceIdField!=null){
			String currentId = String.valueOf(applianceIdField.getText());
			String nextId = LastNumberIncrementer.incrementLastNumber(currentId);
			applianceIdField.setText(nextId);
		}
	}

	/**
	 * A restart replaces the field's adapter, so the cursor of the one before is closed.
	 */
	private static void closeAdapterCursor(AutoCompleteTextView field) {
		if (field.getAdapter() != null)
			((androidx.cursoradapter.widget.CursorAdapter) field.getAdapter()).changeCursor(null);
	}

	static PatSendDetailsFragment newInstance() {
		return new PatSendDetailsFragment();
    }
	

	/**
	 * Appliance id autocomplete list population.
	 */
	private void setApplianceIdAutocomplete(){
		// Each call reads every stored id into a new cursor; onStart calls this on every start,
		// which is why the old cursor is closed before the adapter is replaced.
		Cursor cursor = database.getAllItems("table_sent_app_id");
		if(cursor != null) {
			String[] fromFieldNames = new String[] {"sent_appliance_id"};
			// The stored column is drawn into the text1 view of each autocomplete_row.
			int[] toViewIDs = new int[] {R.id.text1};
			androidx.cursoradapter.widget.CursorAdapter myCursorAdapter;
			myCursorAdapter = new SentApplianceIdCursorAdapter(
					getActivity(),
					R.layout.autocomplete_row,
					cursor,
					fromFieldNames,
					toViewIDs
					);
			// The provider gets this fragment so it can query the history as the user types.
			myCursorAdapter.setFilterQueryProvider(new AppIdFilterProvider(this));
	        
	        closeAdapterCursor(applianceIdField);
	        applianceIdField.setAdapter(myCursorAdapter);
		 }else{
			 // On a null cursor the field keeps whatever adapter it had before and only a log line
			 // is written.
			 com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("SQlite database for setAppId_AutocompletListener() wont open. ");
		 }
	}
	

	/**
	 * Appliance location autocomplete list population.
	 */
	private void setApplianceLocationAutocomplete(){
		// Same flow as the id history, for the location table and field.
		Cursor cursor = database.getAllItems("table_sent_app_location");
		if(cursor != null) {
			String[] fromFieldNames = new String[] {"sent_appliance_location"};
			int[] toViewIDs = new int[] {R.id.text1};
			androidx.cursoradapter.widget.CursorAdapter myCursorAdapter;
			myCursorAdapter = new SentApplianceLocationCursorAdapter(
					getActivity(),
					R.layout.autocomplete_row,
					cursor,
					fromFieldNames,
					toViewIDs
					);
			myCursorAdapter.setFilterQueryProvider(new AppLocationFilterProvider(this));

	        closeAdapterCursor(applianceLocationField);
	        applianceLocationField.setAdapter(myCursorAdapter);
		 }else{
			 com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("SQlite database for setAppLocation_AutocompletListener() wont open. ");
		 }
	}
	

	/**
	 * Appliance name autocomplete list population.
	 */
	private void setApplianceNameAutocomplete(){
		// Same flow as the id history, for the name table and field.
		Cursor cursor = database.getAllItems("table_sent_app_name");
		if(cursor != null) {
			String[] fromFieldNames = new String[] {"sent_appliance_name"};
			int[] toViewIDs = new int[] {R.id.text1};
			androidx.cursoradapter.widget.CursorAdapter myCursorAdapter;
			myCursorAdapter = new SentApplianceNameCursorAdapter(
					getActivity(),
					R.layout.autocomplete_row,
					cursor,
					fromFieldNames,
					toViewIDs
					);
			myCursorAdapter.setFilterQueryProvider(new AppNameFilterProvider(this));

	        closeAdapterCursor(applianceNameField);
	        applianceNameField.setAdapter(myCursorAdapter);
		 }else{
			 com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("SQlite database for setAppName_AutocompletListener() wont open. ");
		 }
	}

	public void setApplianceId(String applianceId){
		applianceIdField.setText(applianceId);
	}

	public void setApplianceLocation(String applianceLocation){
		applianceLocationField.setText(applianceLocation);
	}

	public void setApplianceName(String applianceName){
		applianceNameField.setText(applianceName);
	}

	/**
	 * Empty text counts as 0 and any value above 60 is capped, e.g. "72" becomes "60" while "12"
	 * is kept; non-numeric text makes parseInt throw NumberFormatException.
	 */
	public void setRetest(String retest){
		int retestMonths;
		if(!retest.isEmpty()) retestMonths = Integer.parseInt(retest);
		else retestMonths = 0;
		if (retestMonths>60)
			retestField.setText("60");
		else retestField.setText(retest);
	}

	/**
	 * Only the enable depends on the code not being null or "0"; the text is set for any non-null
	 * code with every '*' removed, e.g. "*AB12*" shows as "AB12". A null or "0" code leaves
	 * runButton as it was.
	 */
	public void setShortcode(String shortcode){
		lastScannedCode = shortcode;
		if(shortcode!=null && !shortcode.equals("0"))
			runButton.setEnabled(true);
			if(shortcode!=null)
				shortcodeField.setText(shortcode.replace("*", ""));
	}

	/**
	 * Static, so the last code outlives this instance and is shared by every instance of the
	 * fragment.
	 */
	static String lastScannedCode;
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Extract interval value and set it to interval field
		String retest;
		retest = data.getStringExtra("retest");

		// Only the risk dialog's request code with RESULT_OK changes the field; any other result
		// leaves the retest period as it was.
		if(requestCode == 123) {
			// Make sure the request was successful
			if (resultCode == Activity.RESULT_OK) {
				retestField.setText(retest);
			}
		}

	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        // Mode 0 is MODE_PRIVATE; the same file is read again in onResume and written in
        // onDestroy.
        prefs = getActivity().getApplicationContext().getSharedPreferences(
                "PATLink", 0);
        // The activation check is skipped in test and demo modes; a failing lookup shows an error
        // and is logged instead of showing the demo dialog.
        if(!MainActivity.testMode && !MainActivity.isDemo){
        	String activationID = this.getActivationCode();
			try {
				if(!ActivatedDevicesDb.containsSerial(
						getActivity().getApplicationContext(), activationID)){

					showDemoDialog();
				}
			} catch (Exception e) {
				ErrorDialogs.showError2(getActivity().getApplicationContext(), e.getMessage());
				Log.e("BTCOMM>", e.getMessage());
			}
		}
		// Read here so onStart, which runs after onCreate, can hide the add button on first
		// display.
		showAddAppId = PreferenceManager.getDefaultSharedPreferences(getContext()).
				getBoolean("show_add_appid", true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		
        return inflater.inflate(R.layout.pat_send_details_layout, container, false);

	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		final SharedPreferences sharedPref =
				PreferenceManager.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());

		// The default is true, so unless the user turns the setting off the fields are not stored
		// and all five keys get the same fixed value.
		if(!sharedPref.getBoolean("disconnect_on_app_exit", true)){
			SharedPreferences.Editor prefEditor = prefs.edit();
			// All fields are assigned together in onStart, so checking the id field stands for all
			// five.
			if(applianceIdField != null){
				// Each commit writes synchronously everything the shared editor holds so far.
				prefEditor.putString("lastEnteredValue_id", applianceIdField.getText().toString()).commit();
				prefEditor.putString("lastEnteredValue_name", applianceNameField.getText().toString()).commit();
				prefEditor.putString("lastEnteredValue_retest", retestField.getText().toString()).commit();
				prefEditor.putString("lastEnteredValue_location", applianceLocationField.getText().toString()).commit();
				prefEditor.putString("lastEnteredValue_code", shortcodeField.getText().toString()).commit();
			}
		}   
		else{
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putString("lastEnteredValue_id", "nxnxnx").commit();
			prefEditor.putString("lastEnteredValue_name", "nxnxnx").commit();
			prefEditor.putString("lastEnteredValue_retest", "nxnxnx").commit();
			prefEditor.putString("lastEnteredValue_location", "nxnxnx").commit();
			prefEditor.putString("lastEnteredValue_code", "nxnxnx").commit();
		}
        // The helper instance is kept; onStart reuses it and opens it again.
        if(database != null)
        	database.closeDatabase();
	}
	
	@Override
	public void onClick(View v) {
		String shortcode, applianceId, applianceName, retest, applianceLocation;

        // All fields are read before dispatch, so any click needs the views from onStart to be
        // assigned.
        shortcode = this.shortcodeField.getText().toString();
		applianceId = applianceIdField.getText().toString();
		applianceName = applianceNameField.getText().toString();
		retest = retestField.getText().toString();
		applianceLocation = applianceLocationField.getText().toString();
		// Read once per click and reused by the save, run and print branches.
		String activationID = this.getActivationCode();
		if(v.getId() == R.id.pat_scan_id)
		{
			((MainActivity)getActivity()).onPatButton(v, null);
		}
        else if(v.getId() == R.id.scan_shortcode)
        {
            ((MainActivity)getActivity()).onPatButton(v, null);
        }
		else if(v.getId() == R.id.pat_scan_name)
		{
			((MainActivity)getActivity()).onPatButton(v, null);
		}
        else if(v.getId() == R.id.pat_scan_location)
		{
			((MainActivity)getActivity()).onPatButton(v, null);
		}
		else if(v.getId() == R.id.pat_save_buttonl){
			// Values go into the history tables before the activation check, so the autocomplete
			// lists grow even when sending is refused.
			database.insertValue(applianceId, "table_sent_app_id");
			database.insertValue(applianceName, "table_sent_app_name");
			database.insertValue(applianceLocation, "table_sent_app_location");
			try {
				// The payload is shortcode;id;name;location;retest, e.g. "AB12", "001", "Kettle",
				// "Lab", "12" give "AB12;001;Kettle;Lab;12"; empty fields still keep their
				// separators.
				if(ActivatedDevicesDb.containsSerial(getActivity().getApplicationContext(), activationID)){
					((MainActivity)getActivity()).onPatButton(v, shortcode+";"+applianceId+";"+
							applianceName+";"+applianceLocation+";"+retest);
				}else{
					// The timer gets the expired delay, a 1000 ms interval, the clicked view and
					// the same five values.
					showDemoExpiredDialog();
					(new DelayedStringSendTimer( this, expiredTimeoutMs,
							1000L,v,shortcode,applianceId,
							applianceName, applianceLocation,retest )).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(v.getId() == R.id.pat_run_button){

			// An empty shortcode stops the run before anything is stored.
			if (shortcode.isEmpty()){
				DialogUtils.showTitledDialog("Error", getResources().getString(R.string.shortcode_empty_warning), getActivity());
				return;
			}

			database.insertValue(applianceId, "table_sent_app_id");
			database.insertValue(applianceName, "table_sent_app_name");
			database.insertValue(applianceLocation, "table_sent_app_location");
			try {
				if(ActivatedDevicesDb.containsSerial(getActivity().getApplicationContext(), activationID)){

					((MainActivity)getActivity()).onPatButton(v, shortcode+";"+applianceId+";"+
							applianceName+";"+applianceLocation+";"+retest);
				}else{
					// Same as the save branch but with DelayedStringTimer instead of
					// DelayedStringSendTimer.
					showDemoExpiredDialog();
					(new DelayedStringTimer( this, expiredTimeoutMs,
							1000L,v,shortcode,applianceId,
							applianceName, applianceLocation,retest )).start();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}else if(v.getId() == R.id.pat_print_button){
			(getActivity().findViewById(
					R.id.pat_print_button)).setEnabled(false);
			// The print button is looked up in the activity's layout and disabled before the
			// check, whether or not the device is activated.
			try {
				if(ActivatedDevicesDb.containsSerial(getActivity().getApplicationContext(), activationID)){
					((MainActivity)getActivity()).onPatButton(v, "");
				}else{
					// Only the clicked view is handed to the timer here; print sends no field
					// values.
					showDemoExpiredDialog();
					(new DelayedClickTimer(this, expiredTimeoutMs,
							1000L,v)).start();
				}
			   } catch (Exception e) {
				e.printStackTrace();
			}
		}else if(v.getId() == R.id.id_add_button){
            incrementApplianceId();
		}
		else if(v.getId() == R.id.clear_id){
			applianceIdField.setText("");
		}
		else if(v.getId() == R.id.clear_name){
			applianceNameField.setText("");
		}
		else if(v.getId() == R.id.clear_period){
			retestField.setText("");
		}
		else if(v.getId() == R.id.clear_location){
			applianceLocationField.setText("");
		}
		else if(v.getId() == R.id.pat_risk_button){
			showRiskDialog();
		}
		else {
			// Reached by any clickable view not listed above, for example a new button given this
			// listener in onStart.
			Log.e("BTCOMM>", "Unknown key ID");
			Toast.makeText(getActivity().getApplicationContext(), "Unknown key ID",
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		prefs = getActivity().getApplicationContext().getSharedPreferences(
				"PATLink", 0);
		// Re-read here so a changed setting takes effect. addIdButton is still null until onStart has
		// run.
		showAddAppId = PreferenceManager.getDefaultSharedPreferences(getContext()).
				getBoolean("show_add_appid", true);
        // showAddAppId is updated even when the button does not exist yet, so onStart uses the
        // current value.
        if(addIdButton!=null) {
			if(showAddAppId){
				addIdButton.setVisibility(View.VISIBLE);
			}else{
				addIdButton.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		
		// Views are found again on every start and each gets this fragment as its click listener,
		// so onClick can dispatch on view id.
		saveButton = getView().findViewById(R.id.pat_save_buttonl);
		saveButton.setOnClickListener(this);
		
		runButton = getView().findViewById(R.id.pat_run_button);
		runButton.setOnClickListener(this);
		
		printButton = getView().findViewById(R.id.pat_print_button);
		printButton.setOnClickListener(this);
		
		addIdButton = getView().findViewById(R.id.id_add_button);
		addIdButton.setOnClickListener(this);
		// onStart only hides the button; showing it again is left to onResume.
		if(!showAddAppId){
			addIdButton.setVisibility(View.GONE);
		}

		riskButton = getView().findViewById(R.id.pat_risk_button);
		riskButton.setOnClickListener(this);

		scanShortcodeButton = getView().findViewById(R.id.scan_shortcode);
		scanShortcodeButton.setOnClickListener(this);

		scanIdButton = getView().findViewById(R.id.pat_scan_id);
		scanIdButton.setOnClickListener(this);
		
		scanNameButton = getView().findViewById(R.id.pat_scan_name);
		scanNameButton.setOnClickListener(this);
		
		scanLocationButton = getView().findViewById(R.id.pat_scan_location);
		scanLocationButton.setOnClickListener(this);
		
		clearIdButton = getView().findViewById(R.id.clear_id);
		clearIdButton.setOnClickListener(this);
		
		clearNameButton = getView().findViewById(R.id.clear_name);
		clearNameButton.setOnClickListener(this);
		
		clearPeriodButton = getView().findViewById(R.id.clear_period);
		clearPeriodButton.setOnClickListener(this);
		
		clearLocationButton = getView().findViewById(R.id.clear_location);
		clearLocationButton.setOnClickListener(this);
		
		applianceIdField = getView().findViewById(R.id.autoCompleteApplianceid);
        
		applianceNameField = getView().findViewById(R.id.autoCompleteApplianceName);
        
        applianceLocationField = getView().findViewById(R.id.autoCompleteApplianceLocation);

		retestField = getView().findViewById(R.id.autoCompleteApplianceRetest);

		// Typed retest values are limited to the range 1 to 64 by this filter.
		retestField.setFilters(new InputFilter[]{new RangeInputFilter("1", "64")});

        shortcodeField = getView().findViewById(R.id.shortcode);

        /* Database reference. */
		if(database == null)
			database = new AutocompleteDbHelper(getActivity().getApplicationContext());
		 // A failed open only shows a toast; the three setters below still run and log if no
		 // cursor comes back.
		 if(!database.openDb()){
			 Toast.makeText(getActivity().getApplicationContext(), 
					 R.string.error_opening_database_toast, Toast.LENGTH_LONG).show();
		 }
		// These must run after the fields are bound, since each one closes the field's earlier
		// adapter cursor and sets a new one.
		setApplianceIdAutocomplete();
		setApplianceLocationAutocomplete();
		setApplianceNameAutocomplete();

  
	}
	
}
