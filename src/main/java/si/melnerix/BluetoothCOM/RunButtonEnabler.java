/*
 * A Runnable that enables the run button when the activity's current layout contains it. A missing
 * button is skipped without error.
 */
package si.melnerix.BluetoothCOM;

import android.widget.Button;

import si.melnerix.patlink.R;

class RunButtonEnabler implements Runnable {

	MainActivity activity;
	
	RunButtonEnabler(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Button runButton = activity.findViewById(R.id.pat_run_button);
		if (runButton != null) {
			runButton.setEnabled(true);
		}
	}
	
}
