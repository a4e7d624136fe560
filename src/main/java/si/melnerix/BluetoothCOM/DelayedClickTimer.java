/*
 * A countdown that, when it finishes, passes the stored view to the host activity's onPatButton
 * with an empty-string payload, where ButtonHoldTimer passes null. Ticks are ignored.
 */
package si.melnerix.BluetoothCOM;

import android.os.CountDownTimer;
import android.view.View;

class DelayedClickTimer extends CountDownTimer {
	
	final View view;
	final PatSendDetailsFragment owner;
	
	DelayedClickTimer(PatSendDetailsFragment owner, long timerStart, long timerInterval, View view) {
		super(timerStart, timerInterval);
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		MainActivity activity = (MainActivity)(owner.getActivity());
		activity.onPatButton(this.view, "");
	}

	@Override
	public void onTick(long millisUntilFinished) {
					
	}

}
