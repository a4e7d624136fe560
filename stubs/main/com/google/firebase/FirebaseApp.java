package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Firebase's FirebaseApp (crash reporting is an outside service, not served here).
 * Only the member the app calls; it records the initialisation in the Android log.
 */
public class FirebaseApp {

	private static FirebaseApp instance;

	/**
	 * Only logs the start. Firebase reads the app's options from resources and returns null when
	 * they are missing.
	 */
	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp();
			Log.i("FirebaseApp", "initialized for " + context.getPackageName());
		}
		return instance;
	}
}
