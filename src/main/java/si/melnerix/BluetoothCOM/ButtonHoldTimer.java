/*
 * A countdown that presses the stored view on the keypad fragment's host through onPatButton with
 * a null payload when it finishes; ticks do nothing.
 */
package si.melnerix.BluetoothCOM;

import android.os.CountDownTimer;
import android.view.View;

class ButtonHoldTimer extends CountDownTimer {

	
	KeypadFragment fragment;
	View view;
	
	ButtonHoldTimer(KeypadFragment fragment, long timerStart, long timerInterval, View view) {
		super(timerStart, timerInterval);
		this.fragment = fragment;
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		// A detached fragment or a host other than MainActivity makes this throw.
		MainActivity activity = (MainActivity)(fragment.getActivity());
		activity.onPatButton(this.view, null);
	}

	@Override
	public void onTick(long millisUntilFinished) {
			
	}
	
}
