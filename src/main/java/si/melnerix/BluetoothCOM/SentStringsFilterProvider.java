/*
 * Supplies autocomplete rows from the activity's sent strings table in autocompleteDb. A null
 * constraint returns every row, and typed text returns prefix matches.
 */
package si.melnerix.BluetoothCOM;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class SentStringsFilterProvider implements FilterQueryProvider {

	
	MainActivity activity;
	
	SentStringsFilterProvider(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public Cursor runQuery(CharSequence prefix) {
		if (prefix == null) {
    		return activity.autocompleteDb.getAllItems("table_sent_strings");
    	}
    	else {
    		// Typed text "AT" is searched as "AT%".
    		String prefixString = prefix.toString() + "%";
    		return activity.autocompleteDb.search(prefixString, "table_sent_strings");
    	}
	}

}
