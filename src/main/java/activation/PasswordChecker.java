/*
 * Checks an activation code against a number derived from the device serial.
 */
package activation;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PasswordChecker {

	public static boolean checkPassword(String serial, String password) {
		try {
			// Null or non-numeric input falls to the catch and returns false.
			int key = Integer.parseInt(serial) ^ 0x55AA1234;

			for (int i=1; i<=21; i++) {
				key = scramble(key);
			}

			return Integer.parseInt(password) == key;
		} catch (Exception e) {
			Log.e("Patlink act. error!", "error", e);
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	private static int scramble(int val) {
		// ^ binds tighter than |; for val 1 the three byte terms are 0, giving 1 << 8 = 256.
		return ((val >> 24) & 0xFF) ^ ((val >> 18) & 0xFF) ^ ((val >> 9) & 0xFF) | ((val & 0x7FFFFF) << 8);
	}
}
