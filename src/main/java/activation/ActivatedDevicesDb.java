package activation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;

/*
 * static class for database operations for saving and deleting activated devices from the application database
 */

public class ActivatedDevicesDb {

	/**
	 * insert a new activated device record into the database
	 */
	public static void insertDevice(Context c, String model, String instrumentCode, String serialNumber, String deviceCode, String encoding) {
		ContentValues data = new ContentValues();

		data.put("device_model", model);
		data.put("device_serial", serialNumber);
		data.put("device_code", deviceCode);
		data.put("instrument_code", instrumentCode);
		data.put("device_encoding", encoding);
		// Milliseconds since the epoch; getDevices sorts on it ascending, so the oldest device is
		// listed first.
		data.put("added_date", Calendar.getInstance().getTimeInMillis());

		AppDatabase.getDatabase(c).insert("activated_devices", "device_serial", data);
	}

	/**
	 * initialize the activated devices table from scratch
	 */
	static void createTable(SQLiteDatabase db) {
		// Column order must match the cursor indexes 0-6 read in getDevices.
		db.execSQL("CREATE TABLE activated_devices (id INTEGER PRIMARY KEY,device_model TEXT, instrument_code TEXT, device_serial TEXT, device_code TEXT, device_encoding TEXT, added_date INTEGER)");
	}

	/**
	 * drop the activated devices table
	 */
	static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS activated_devices");
	}

	/**
	 * retrieve all saved activated devices
	 */
	public static ArrayList getDevices(Context c) {
		final SQLiteDatabase db = AppDatabase.getDatabase(c);

		// The cursor indexes below follow this projection order, not the table's.
		final Cursor cursor = db.query("activated_devices", new String[] { "id", "device_model", "instrument_code", "device_serial", "device_code", "device_encoding", "added_date" }, null, null, null, null, "added_date");
		ArrayList result = new ArrayList();
		Calendar addedDate;
		Charset encoding;
		while (cursor.moveToNext()) {
			addedDate = Calendar.getInstance();
			addedDate.setTimeInMillis(cursor.getLong(6));

			// Charset.forName throws for a null or unsupported name, so one such row stops the
			// whole load.
			encoding = Charset.forName(cursor.getString(5));

			result.add(new ActivatedDevice(cursor.getLong(0),
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4),
					encoding,
					addedDate));
		}
		cursor.close();
		
		return result;
	}


  // returns true if a device with the given serial number exists in the database
  public static boolean containsSerial(Context c, String serial){
    for (ActivatedDevice d : (ArrayList<ActivatedDevice>)getDevices(c)) {
			if(d.serialNumber.equals(serial))
        return true;
    }
    return false;
  }
  /**
   * remove the given device from the database
   */
	public static void deleteDevice(Context c, ActivatedDevice d) {
		// Deletes by row id; an id with no row deletes nothing.
		AppDatabase.getDatabase(c).delete("activated_devices", "id = " + d.id, null);
	}

}
