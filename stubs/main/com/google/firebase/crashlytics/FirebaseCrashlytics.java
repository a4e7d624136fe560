package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (crash reporting is an outside service, not served here).
 * Only the members the app calls; what it is given goes to the Android log while collection is enabled.
 */
public class FirebaseCrashlytics {

	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private volatile boolean enabled = true;

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void log(String message) {
		if (enabled) {
			Log.i(TAG, message);
		}
	}

	/**
	 * Only writes to the Android log, whereas Crashlytics keeps the exception as a non-fatal
	 * report.
	 */
	public void recordException(Throwable throwable) {
		if (enabled) {
			Log.e(TAG, "recorded exception", throwable);
		}
	}
}
