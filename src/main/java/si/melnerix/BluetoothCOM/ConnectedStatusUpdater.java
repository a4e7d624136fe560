/*
 * A Runnable that writes the connected label into the activity's status text view and asks that
 * view to redraw.
 */
package si.melnerix.BluetoothCOM;

import si.melnerix.patlink.R;

class ConnectedStatusUpdater implements Runnable {

	MainActivity activity;
	
	ConnectedStatusUpdater(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.connectionStatusText.setText(R.string.connected_status_AB_sign);
		activity.connectionStatusText.postInvalidate();
	}
	
}
