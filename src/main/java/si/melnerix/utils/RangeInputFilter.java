package si.melnerix.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
	private int min,max;
	/**
	 * Both bounds must be integer strings; the constructor throws otherwise.
	 */
	public RangeInputFilter(String min, String max){
		this.min= Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try
		{
			// Judges the text as the edit leaves it, dest with [dstart, dend) replaced by the typed
			// text: with 1..100, "10" then "5" gives 105 and returns "", rejecting it.
			int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.subSequence(start, end)
					+ dest.toString().substring(dend));
			if (isInRange(min, max, input))
				return null;
		}
		catch (NumberFormatException nfe) { }

		return "";
	}

	/**
	 * Bounds may be given in either order.
	 */
	private boolean isInRange(int bound1, int bound2, int value) {
		return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
	}
}
