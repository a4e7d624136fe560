/*
 * SQLite store of previously entered text for four autocomplete lists: sent strings, appliance
 * IDs, names and locations. Each list is its own table with an autoincrement _id and one UNIQUE
 * text column, and every method maps the table name to that column before querying. openDb must
 * succeed before the read and write methods are used, because they work through the database field
 * it fills. Methods that return a Cursor leave closing it to the caller, while the array and
 * single-value methods close their own cursors.
 */
package si.melnerix.BluetoothCOM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AutocompleteDbHelper extends SQLiteOpenHelper {
	
	/**
	 * When an existing install opens a file with a lower version, onUpgrade runs, which drops and
	 * recreates all four tables, so any change here discards every stored entry.
	 */
	private static final int DATABASE_VERSION = 4;
		public static final String TABLE_SENT_STRINGS = "table_sent_strings";
		public static final String TABLE_SENT_APP_ID = "table_sent_app_id";
		public static final String TABLE_SENT_APP_NAME = "table_sent_app_name";
		public static final String TABLE_SENT_APP_LOCATION = "table_sent_app_location";
		
		// db table colums
		public static final String TABLE_EDITBOX_COLUMN_ID = "_id";
		public static final String TABLE_EDITBOX_COLUMN_SENT_STRINGS = "sent_strings";
		public static final String TABLE_EDITBOX_COLUMN_SENT_APP_ID = "sent_appliance_id";
		public static final String TABLE_EDITBOX_COLUMN_SENT_APP_NAME = "sent_appliance_name";
		public static final String TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION = "sent_appliance_location";

		private static final String DATABASE_NAME = "editbox_autocomplete.db";
		private static final boolean debug = false;

		/**
		 * Stays null until openDb succeeds; clearTable is the only method that checks it before
		 * use.
		 */
		private SQLiteDatabase database = null;

		public AutocompleteDbHelper(Context c){
				super(c, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Removes every row of the named list but keeps the table itself. Because the column is
		 * AUTOINCREMENT, SQLite does not reuse old _id values after this delete. A name matching
		 * none of the four tables does nothing.
		 */
		public void clearTable(String table){
			if(database != null){
				if(table == TABLE_SENT_STRINGS){
					database.execSQL("DELETE FROM " + TABLE_SENT_STRINGS);
				}
				else if(table.equals(TABLE_SENT_APP_ID)){
					database.execSQL("DELETE FROM " + TABLE_SENT_APP_ID);
				}
				else if(table == TABLE_SENT_APP_LOCATION){
					database.execSQL("DELETE FROM " + TABLE_SENT_APP_LOCATION);
				}
				else if(table.equals(TABLE_SENT_APP_NAME)){
					database.execSQL("DELETE FROM " + TABLE_SENT_APP_NAME);
				}
			}
		}

		public void closeDatabase(){
			if ((null != database) && (database.isOpen()))
				database.close();
		}

		/**
		 * Returns every stored value of one list as an array, in the order the query yields them.
		 * An empty table gives a zero-length array rather than null.
		 */
		public String[] getValues(String table) {
			String column = null;
			if(table == TABLE_SENT_STRINGS){
				column = TABLE_EDITBOX_COLUMN_SENT_STRINGS;
			}
			else if(table.equals(TABLE_SENT_APP_ID)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_ID;
			}
			else if(table == TABLE_SENT_APP_NAME){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_NAME;
			}
			else if(table.equals(TABLE_SENT_APP_LOCATION)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION;
			}
			
			Cursor cursor = database.query(table, new String[] {column}, null, null, null, null, null);
			if(cursor.getCount() > 0){
				// The array is sized from getCount. moveToNext from the cursor's initial
				// before-first position visits each row once, filling positions 0 to count-1.
				String array[] = new String[cursor.getCount()];
				int position = 0;
				while (cursor.moveToNext()) {
					array[position] = cursor.getString(cursor.getColumnIndex(column));
					position++;
				}
				cursor.close();
				return array;
			}
			else{
				cursor.close();
				return new String[]{
						
				};
			}
		}

		/**
		 * Returns a cursor over _id and the value column, already moved to its first row, or null
		 * if the query threw. Errors are written to the Crashlytics log. Android cursor adapters
		 * require a column named _id, which is why it is selected along with the value.
		 */
		public Cursor getAllItems(String table) {
			Cursor cursor = null;
			String column = null;
			if(table == TABLE_SENT_STRINGS){
				column = TABLE_EDITBOX_COLUMN_SENT_STRINGS;
			}
			else if(table.equals(TABLE_SENT_APP_ID)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_ID;
			}
			else if(table == TABLE_SENT_APP_NAME){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_NAME;
			}
			else if(table.equals(TABLE_SENT_APP_LOCATION)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION;
			}

            try {
                cursor = database.query(table , new String[] { TABLE_EDITBOX_COLUMN_ID ,column }, null, null, null, null, null);
            }catch (Exception e)
            {
                String message = e.getMessage();
                FirebaseCrashlytics.getInstance().log("SQlite error, getCursorAllItems: " + message);
                e.printStackTrace();
            }
			if (cursor != null) {
				// On an empty table moveToFirst returns false, but the cursor is still returned,
				// so callers must check getCount before reading.
				cursor.moveToFirst();
			}

			return cursor;
		}

		/**
		 * Same result shape as getAllItems, filtered with SQL LIKE. The caller supplies any % or _
		 * wildcards: "ab%" matches entries starting with ab, while plain "ab" matches only that
		 * exact value, ignoring the case of ASCII letters. Query failures are logged and give
		 * null.
		 */
		public Cursor search(String search, String table){
			Cursor cursor = null;
			String column = null;
			if(table == TABLE_SENT_STRINGS){
				column = TABLE_EDITBOX_COLUMN_SENT_STRINGS;
			}
			else if(table.equals(TABLE_SENT_APP_ID)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_ID;
			}
			else if(table == TABLE_SENT_APP_NAME){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_NAME;
			}
			else if(table.equals(TABLE_SENT_APP_LOCATION)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION;
			}
			
			try {
				// the search text is bound as an argument, never spliced into the SQL
				cursor = database.query(table , new String[] { TABLE_EDITBOX_COLUMN_ID ,column }, column + " like ?", new String[] { String.valueOf(search) }, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SQLiteEditBoxAssistant", "Error sqlite> " + table + "string serched> " + search);
			}
			
			if (cursor != null)
				cursor.moveToFirst();

			return cursor;
		}

		/**
		 * Fetches the value stored under one _id. Because _id is the primary key, at most one row
		 * matches, so the loop ends holding that single value. Returns null when the query threw
		 * or when no row has that id.
		 */
		public String getValueById(String id, String table) {
			Cursor cursor = null;
			String column = null;
			if(table == TABLE_SENT_STRINGS){
				column = TABLE_EDITBOX_COLUMN_SENT_STRINGS;
			}
			else if(table.equals(TABLE_SENT_APP_ID)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_ID;
			}
			else if(table == TABLE_SENT_APP_NAME){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_NAME;
			}
			else if(table.equals(TABLE_SENT_APP_LOCATION)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION;
			}
			
			try {
				cursor = database.query(table , new String[] { column }, TABLE_EDITBOX_COLUMN_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SQLiteEditBoxAssistant", "Error sqlite> " + table + "id serched> " + id);
			}

			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() > 0) {
				String itemText = "";
				// Starts from the before-first position, so the first moveToNext lands on the
				// matching row.
				while (cursor.moveToNext()) { 
					itemText = cursor.getString(cursor.getColumnIndex(column));
				}
				cursor.close();
				return itemText;
			}
			else{
				cursor.close();
				return null;
			}
		}

		/**
		 * SQLiteOpenHelper calls this when the database file does not exist yet. The four tables
		 * are created in order, and an SQLException stops the remaining creates and is only
		 * printed.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {
			if(debug)
				Log.d("SQLiteEditBoxAssistant", "On create: Creating the database...create table " + TABLE_SENT_STRINGS + " (" + TABLE_EDITBOX_COLUMN_ID + " integer primary key autoincrement," + TABLE_EDITBOX_COLUMN_SENT_STRINGS + " text not null UNIQUE );)");
			if(debug)
				Log.d("SQLiteEditBoxAssistant", "On create: Creating the database...create table " + TABLE_SENT_APP_ID + " (" + TABLE_EDITBOX_COLUMN_ID + " integer primary key autoincrement," + TABLE_EDITBOX_COLUMN_SENT_APP_ID + " text not null UNIQUE );)");
			if(debug)
				Log.d("SQLiteEditBoxAssistant", "On create: Creating the database...create table " + TABLE_SENT_APP_NAME + " (" + TABLE_EDITBOX_COLUMN_ID + " integer primary key autoincrement," + TABLE_EDITBOX_COLUMN_SENT_APP_NAME + " text not null UNIQUE );)");
			if(debug)
				Log.d("SQLiteEditBoxAssistant", "On create: Creating the database...create table " + TABLE_SENT_APP_LOCATION + " (" + TABLE_EDITBOX_COLUMN_ID + " integer primary key autoincrement," + TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION + " text not null UNIQUE );)");
			try{
				// The UNIQUE constraint on each value column is what makes insertValue and
				// updateValue reject a value that is already stored.
				database.execSQL("create table " + TABLE_SENT_STRINGS + " (" + TABLE_EDITBOX_COLUMN_ID + " integer primary key autoincrement," + TABLE_EDITBOX_COLUMN_SENT_STRINGS + " text not null UNIQUE );)");
				database.execSQL("create table " + TABLE_SENT_APP_ID + " (" + TABLE_EDITBOX_COLUMN_ID + " integer primary key autoincrement," + TABLE_EDITBOX_COLUMN_SENT_APP_ID + " text not null UNIQUE );)");
				database.execSQL("create table " + TABLE_SENT_APP_NAME + " (" + TABLE_EDITBOX_COLUMN_ID + " integer primary key autoincrement," + TABLE_EDITBOX_COLUMN_SENT_APP_NAME + " text not null UNIQUE );)");
				database.execSQL("create table " + TABLE_SENT_APP_LOCATION + " (" + TABLE_EDITBOX_COLUMN_ID + " integer primary key autoincrement," + TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION + " text not null UNIQUE );)");
			}
			catch(SQLException sqle){
				sqle.printStackTrace();
			}
		}

		/**
		 * No migration is attempted: every table is dropped and recreated empty, whatever the old
		 * and new versions are.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			db.execSQL("drop table if exists " + TABLE_SENT_STRINGS + ";");
			db.execSQL("drop table if exists " + TABLE_SENT_APP_ID + ";");
			db.execSQL("drop table if exists " + TABLE_SENT_APP_NAME + ";");
			db.execSQL("drop table if exists " + TABLE_SENT_APP_LOCATION + ";");
			onCreate(db);
		}

		/**
		 * Adds a value to the chosen list and returns its new _id. It returns -1 when the value is
		 * already present, because the constraint exception is swallowed without logging, or when
		 * any other SQL error occurs. Inserting "A" twice returns an id the first time and -1 the
		 * second, leaving a single row.
		 */
		public long insertValue(String value, String table) {
			ContentValues cv = new ContentValues();
			if(table == TABLE_SENT_STRINGS){
				cv.put(TABLE_EDITBOX_COLUMN_SENT_STRINGS, value);
			}
			else if(table.equals(TABLE_SENT_APP_ID)){
				cv.put(TABLE_EDITBOX_COLUMN_SENT_APP_ID, value);
			}
			else if(table == TABLE_SENT_APP_NAME){
				cv.put(TABLE_EDITBOX_COLUMN_SENT_APP_NAME, value);
			}
			else if(table.equals(TABLE_SENT_APP_LOCATION)){
				cv.put(TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION, value);
			}
			
			long rowID = -1;
			try {
				rowID = database.insertOrThrow( table, null, cv );
			}catch (SQLiteConstraintException e) {
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return rowID;
		}

		/**
		 * Opens the writable database once and caches it, so later calls return true without
		 * reopening. If opening throws SQLException it returns false and database stays null.
		 */
		public boolean openDb(){
			if(debug)
				Log.d("SQLiteEditBoxAssistant", "openDB:Checking sqliteDBInstance...");
			if(database == null){
				if(debug)
					Log.d("openDB", "Creating sqliteDBInstance...");
				try{
					database = this.getWritableDatabase();
				}
				catch(SQLException sqle){
					Log.e("openDB", "Error creating sqliteDBInstance...");
					sqle.printStackTrace();
					return false;
				}
			}
			return true;
		}
		
		public boolean deleteById(long id, String table) {
			// True only when a row with that _id was removed; an unknown id gives false.
			return database.delete(table, TABLE_EDITBOX_COLUMN_ID + "='" + id + "'", null) > 0;
		}

		/**
		 * Rewrites every row whose value equals oldValue and returns the number of rows changed.
		 * Returns -1 when newValue already exists or the update fails.
		 */
		public long updateValue(String oldValue, String newValue, String table) {
			String column = null;
			if(table == TABLE_SENT_STRINGS){
				column = TABLE_EDITBOX_COLUMN_SENT_STRINGS;
			}
			else if(table.equals(TABLE_SENT_APP_ID)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_ID;
			}
			else if(table == TABLE_SENT_APP_NAME){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_NAME;
			}
			else if(table.equals(TABLE_SENT_APP_LOCATION)){
				column = TABLE_EDITBOX_COLUMN_SENT_APP_LOCATION;
			}
			long rowID = -1;
			ContentValues cv = new ContentValues();
			cv.put(column, newValue);
			
			try {
				// Values are unique within each table, so at most one row can match oldValue and a
				// successful update returns 0 or 1.
				rowID = database.update(table, cv, column + "=?", new String[] { String.valueOf(oldValue) });
			}catch (SQLiteConstraintException e) {
				Log.e("SQLiteEditBoxAssistant", "not updating DUPLICATE: " + newValue);
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			return rowID;
		}
}
