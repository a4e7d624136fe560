/*
 * Shows the keypad layout for an instrument model and forwards its button presses to the host
 * activity's onPatButton. The model passes through the fragment arguments: newInstance writes its
 * code, onCreate restores it, onCreateView picks the layout from it, and onStart binds click
 * listeners. The scan-result key first checks activation. For an unactivated serial it shows a
 * demo-expired dialog and forwards the press only after a five-second countdown.
 */
package si.melnerix.BluetoothCOM;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import activation.ActivatedDevicesDb;
import activation.DeviceInfoParser;
import common.instrument.model.InstrumentModel;
import si.melnerix.patlink.R;
import app.ui.ErrorDialogFragment;

/**
 * Keypad screen that forwards key presses to MainActivity.onPatButton. The result of getActivity() is cast
 * to MainActivity, so any other host throws ClassCastException on a press.
 */
public class KeypadFragment extends androidx.fragment.app.Fragment implements  OnClickListener {

	/**
	 * The argument key shared by newInstance and restoreInstrument.
	 */
	private static String instrumentKey = "instrument";
	
	BluetoothCallbacks callbacks;
	
	private ImageButton upButton;
	private ImageButton downButton;
	private Button memButton;
	private Button escButton;
	private ImageButton tabButton;
	private Button okButton;
	private Button scanResultButton;
	
	/**
	 * Null until onCreate restores it. With no arguments it stays null, and the switch in
	 * onCreateView then throws.
	 */
	InstrumentModel model;
	
	/**
	 * The model is stored as its code in the arguments and restored in onCreate, so it survives
	 * re-creation. A null model throws at getCode.
	 */
	static KeypadFragment newInstance(InstrumentModel model) {
		KeypadFragment returnFragment = new KeypadFragment();
		Bundle args = new Bundle();
		args.putInt(instrumentKey, model.getCode());
		returnFragment.setArguments(args);
		return returnFragment;
	
	}
	
	/**
	 * getInt yields 0 for a missing key, so fromCode receives 0 in that case.
	 */
	private void restoreInstrument(Bundle args) {
		if (args != null) {
			int code = args.getInt(instrumentKey);
			model = InstrumentModel.fromCode(code);
		}
	}
	
	/**
	 * Commits the dialog under the tag demoexpireddialog through the activity's fragment manager,
	 * so the fragment must be attached.
	 */
	private void showDemoExpiredDialog() {
		ErrorDialogFragment demoExpiredDialog = ErrorDialogFragment.ErrorDialogFactory.newInstance(getResources().getString(R.string.demo_expired_dialog_text),
																getResources().getString(R.string.demo_dialog_title), 10000);
		androidx.fragment.app.FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
		t.add(demoExpiredDialog, "demoexpireddialog");
		t.commit();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}  
	
	@Override
	public void onAttach(Activity activity) {
		// Casting here makes a host that lacks BluetoothCallbacks fail at attach time instead of
		// at first use.
		super.onAttach(activity);
		try {
		      callbacks = (BluetoothCallbacks) activity;
		    } catch (ClassCastException e) {
		      throw new ClassCastException(activity.toString()
		                + " must implement BTreceiverInterface");
		    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the model is known when the layout is chosen.
		restoreInstrument(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// SIGMAPAT gets main_sigma; GAMAPAT and every other model fall back to main_gamma.
		switch(model) {
			case GAMAPAT:
				return inflater.inflate(R.layout.main_gamma, container, false);
			case SIGMAPAT:
				return inflater.inflate(R.layout.main_sigma, container, false);
			default:
				return inflater.inflate(R.layout.main_gamma, container, false);
		}
	}

	@Override
	public void onClick(View v) {
		// Every known key forwards the clicked view with a null payload. The id chain only
		// separates known ids from unknown ones.
		if (v.getId() == R.id.button_up) {
			((MainActivity)(getActivity())).onPatButton(v, null);
		} else if (v.getId() == R.id.button_down) {
			((MainActivity)(getActivity())).onPatButton(v, null);
		} else if (v.getId() == R.id.button_left) {
			 ((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_right) {
			 ((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_ok) {
			 ((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_mem) {
			 ((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_help) {
			 ((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_tab) {
			((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_esc) {
			((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_f1) {
			((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_f2) {
			((MainActivity)getActivity()).onPatButton(v, null);
		} else if (v.getId() == R.id.button_scan_result) {
			String label = DeviceInfoParser.getSerial(ApplicationPATLink.getStatus());
			// Any exception from the serial lookup or the dialog is printed and swallowed, and the
			// press is dropped.
			try {
				if (ActivatedDevicesDb.containsSerial(getActivity().getApplicationContext(), label)) {
					((MainActivity)getActivity()).onPatButton(v, null);
				} else {
					// The countdown reaches the activity through this fragment after 5000 ms, so
					// the fragment must still be attached then.
					showDemoExpiredDialog();
					(new ButtonHoldTimer(this, 5000, 1000, v)).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
			
		} else {
			// Unknown ids are logged and shown in a toast, never forwarded.
			Log.e("BTCOMM> ", "Unknown key ID");
			Toast.makeText(getActivity().getApplicationContext(), "Unknown key ID", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Only GAMAPAT binds the six navigation keys. Other models, even those shown with
		// main_gamma, get no listeners on them.
		if (model == InstrumentModel.GAMAPAT) {
			upButton = getView().findViewById(R.id.button_up);
			upButton.setOnClickListener(this);
			downButton = getView().findViewById(R.id.button_down);
			downButton.setOnClickListener(this);
			tabButton = getView().findViewById(R.id.button_tab);
			tabButton.setOnClickListener(this);
			okButton = getView().findViewById(R.id.button_ok);
			okButton.setOnClickListener(this);
			memButton = getView().findViewById(R.id.button_mem);
			memButton.setOnClickListener(this);
			escButton = getView().findViewById(R.id.button_esc);
			escButton.setOnClickListener(this);
		}
		// Bound for every model, so each inflated layout needs button_scan_result; without it this
		// throws NullPointerException.
		scanResultButton = getView().findViewById(R.id.button_scan_result);
		scanResultButton.setOnClickListener(this);
	}
	

}
