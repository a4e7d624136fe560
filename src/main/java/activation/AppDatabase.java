/*
 * Opens and keeps one SQLite database for the activated devices table. getDatabase builds the
 * single helper on first use and returns its writable database, and the helper's create and
 * upgrade callbacks hand table work to ActivatedDevicesDb.
 */
package activation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database (the activated devices table). One helper for the whole app; the
 * database it opens stays open.
 */
public class AppDatabase extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade drop and recreate the table, and the activated devices
	 * are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "patlink.db";

	private static AppDatabase instance = null;

	private AppDatabase(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized, because the tasks call it from TaskRunner's thread and the UI thread calls it
	 * too (ActivatedDevicesDb.containsSerial).
	 */
	public static synchronized SQLiteDatabase getDatabase(Context c) {
		if (instance == null) {
			// The application context is kept rather than the caller's, because the static helper
			// outlives any one activity.
			instance = new AppDatabase(c.getApplicationContext());
		}
		// The first call creates the file and runs onCreate; later calls return the database that
		// is already open.
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ActivatedDevicesDb.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ActivatedDevicesDb.dropTable(db);
		ActivatedDevicesDb.createTable(db);
	}
}
