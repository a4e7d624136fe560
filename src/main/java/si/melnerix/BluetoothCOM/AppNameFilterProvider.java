/*
 * Supplies autocomplete rows from the owner fragment's sent application name table. A null
 * constraint returns all rows, and typed text returns prefix matches.
 */
package si.melnerix.BluetoothCOM;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class AppNameFilterProvider implements FilterQueryProvider {

	PatSendDetailsFragment owner;
	
	AppNameFilterProvider(PatSendDetailsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public Cursor runQuery(CharSequence prefix) {
		if (prefix == null) {
    		return owner.database.getAllItems("table_sent_app_name");
    	}
    	else {
    		// Typed text "Dr" is passed to search as "Dr%".
    		String prefixString = prefix.toString() + "%";
    		return owner.database.search(prefixString, "table_sent_app_name");
    	}
	}

}
