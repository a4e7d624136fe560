/*
 * Does the same as PrintButtonEnabler: it finds the print button through the callback's activity
 * and enables it. The button must be present in the current layout.
 */
package si.melnerix.BluetoothCOM;

import android.widget.Button;

import si.melnerix.patlink.R;

class PrintButtonEnablerAlt implements Runnable {

	PrintCallback owner;
	
	PrintButtonEnablerAlt(PrintCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Button printButton = owner.activity.findViewById(R.id.pat_print_button);
		printButton.setEnabled(true);
	}
}
