/*
 * Runs the same sequence of insert, list, prefix search, update, delete and clear on each of
 * AutocompleteDbHelper's four history tables, checking that every table keeps its values unique.
 * One opened helper serves all four tables and is closed once after the loop.
 */
package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history tables behind autocomplete and the lists. */
@RunWith(RobolectricTestRunner.class)
public class AutocompleteDbHelperTest {

	@Test
	public void valuesStayUniqueAndAreFoundByPrefixUpdatedAndDeleted() {
		AutocompleteDbHelper db = new AutocompleteDbHelper(RuntimeEnvironment.getApplication());
		assertTrue(db.openDb());
		for (String table : new String[] {AutocompleteDbHelper.TABLE_SENT_STRINGS, AutocompleteDbHelper.TABLE_SENT_APP_ID,
				AutocompleteDbHelper.TABLE_SENT_APP_NAME, AutocompleteDbHelper.TABLE_SENT_APP_LOCATION}) {
			long kettle = db.insertValue("Kettle", table);
			assertTrue(table, kettle > 0);
			// Inserting a value that is already stored is refused with -1, and no second row is
			// added.
			assertEquals(table, -1, db.insertValue("Kettle", table));
			db.insertValue("Kettle lead", table);
			long toaster = db.insertValue("Toaster", table);
			assertArrayEquals(table, new String[] {"Kettle", "Kettle lead", "Toaster"}, db.getValues(table));

			// Each pair is a search pattern and its expected row count. "Kett%" matches both
			// Kettle rows. "kettle %" matches only "Kettle lead", so matching ignores letter case
			// here. "lead%" matches nothing because the pattern is anchored at the start of the
			// value.
			String[][] searches = {{"Kett%", "2"}, {"kettle %", "1"}, {"Toa%", "1"}, {"lead%", "0"}};
			for (String[] search : searches) {
				Cursor found = db.search(search[0], table);
				assertEquals(table + " " + search[0], Integer.parseInt(search[1]), found.getCount());
				found.close();
			}

			// Renaming a row to a value that already exists is refused with -1 and leaves the row
			// as it was. Renaming it to a new value reports one changed row.
			assertEquals(table, -1, db.updateValue("Toaster", "Kettle", table));
			assertEquals(table, "Toaster", db.getValueById(String.valueOf(toaster), table));
			assertEquals(table, 1, db.updateValue("Toaster", "Iron", table));
			assertEquals(table, "Iron", db.getValueById(String.valueOf(toaster), table));

			assertTrue(table, db.deleteById(kettle, table));
			// Deleting an id that is already gone returns false. The remaining values keep their
			// insertion order, with Iron now in Toaster's row.
			assertFalse(table, db.deleteById(kettle, table));
			assertArrayEquals(table, new String[] {"Kettle lead", "Iron"}, db.getValues(table));
			db.clearTable(table);
			assertEquals(table, 0, db.getValues(table).length);
		}
		db.closeDatabase();
	}
}
