/*
 * Supplies autocomplete rows from the owner fragment's sent application ID table. A null
 * constraint returns every row; otherwise only prefix matches are returned.
 */
package si.melnerix.BluetoothCOM;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class AppIdFilterProvider implements FilterQueryProvider {

	PatSendDetailsFragment owner; 
	
	AppIdFilterProvider(PatSendDetailsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public Cursor runQuery(CharSequence prefix) {
		if (prefix == null) {
    		return owner.database.getAllItems("table_sent_app_id");
    	}
    	else {
    		// Typed text "AB" is searched as "AB%".
    		String prefixString = prefix.toString() + "%";
    		return owner.database.search(prefixString, "table_sent_app_id");
    	}
	}

}
