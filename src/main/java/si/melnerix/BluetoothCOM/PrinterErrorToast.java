/*
 * A Runnable that shows the set_printer_error string as a long toast through the print callback's
 * activity. It needs a thread with a Looper.
 */
package si.melnerix.BluetoothCOM;

import android.widget.Toast;

import si.melnerix.patlink.R;

class PrinterErrorToast implements Runnable {

	PrintCallback owner;
	
	PrinterErrorToast(PrintCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Toast.makeText(owner.activity.getApplicationContext(), owner.activity.getString(R.string.set_printer_error), Toast.LENGTH_LONG).show();
	}
	
}
