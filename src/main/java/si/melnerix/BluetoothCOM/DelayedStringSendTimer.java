/*
 * A countdown holding five text parts. When it finishes, it joins them with semicolons and passes
 * them, with the stored view, to the host activity's onPatButton. Ticks do nothing.
 */
package si.melnerix.BluetoothCOM;

import android.os.CountDownTimer;
import android.view.View;

class DelayedStringSendTimer extends CountDownTimer {
	
	final String part1;
	final String part2;
	final String part3;
	final String part4;
	final String part5;
	final View view;
	final PatSendDetailsFragment owner;
	
	DelayedStringSendTimer(PatSendDetailsFragment owner, long timerStart, long timerInterval, View view, String part1, String part2, String part3, String part4, String part5) {
		super(timerStart, timerInterval);
		this.owner = owner;
		this.view = view;
		this.part1 = part1;
		this.part2 = part2;
		this.part3 = part3;
		this.part4 = part4;
		this.part5 = part5;
	}
	
	@Override
	public void onFinish() {
		MainActivity activity =(MainActivity) owner.getActivity();
		// The parts "A", "B", "", "D", "E" give "A;B;;D;E". A null part appears as the text
		// "null".
		activity.onPatButton(this.view, part1 + ";" + part2 + ";" + part3 + ";" + part4 + ";" + part5);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}

}
