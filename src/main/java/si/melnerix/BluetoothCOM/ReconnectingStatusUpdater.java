/*
 * A Runnable that writes the reconnecting label into the activity's status text view and asks that
 * view to redraw.
 */
package si.melnerix.BluetoothCOM;

import si.melnerix.patlink.R;

class ReconnectingStatusUpdater implements Runnable {

	MainActivity activity;
	
	ReconnectingStatusUpdater(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.connectionStatusText.setText(R.string.reconnecting_status_AB_sign);
		activity.connectionStatusText.postInvalidate();
	}

}
