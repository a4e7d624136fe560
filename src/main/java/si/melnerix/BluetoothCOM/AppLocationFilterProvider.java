/*
 * Supplies autocomplete rows from the owner fragment's sent application location table. A null
 * constraint yields all rows; any other text yields prefix matches.
 */
package si.melnerix.BluetoothCOM;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class AppLocationFilterProvider implements FilterQueryProvider {
	
	PatSendDetailsFragment owner;
	
	AppLocationFilterProvider(PatSendDetailsFragment owner) {
		this.owner = owner;
	}

	@Override
	public Cursor runQuery(CharSequence prefix) {
		if (prefix == null) {
    		return owner.database.getAllItems("table_sent_app_location");
    	}
    	else {
    		// For example, typed text "Lab" becomes the pattern "Lab%".
    		String prefixString = prefix.toString() + "%";
    		return owner.database.search(prefixString, "table_sent_app_location");
    	}
	}

}
