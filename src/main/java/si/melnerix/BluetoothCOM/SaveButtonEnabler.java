/*
 * A Runnable that enables the button with id pat_save_buttonl when the activity's current layout
 * has it. Otherwise it does nothing.
 */
package si.melnerix.BluetoothCOM;

import android.widget.Button;

import si.melnerix.patlink.R;

class SaveButtonEnabler implements Runnable {

	MainActivity activity;
	
	SaveButtonEnabler(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Button saveButton = activity.findViewById(R.id.pat_save_buttonl);
		if (saveButton != null) {
			saveButton.setEnabled(true);
			
		}
	}
}
