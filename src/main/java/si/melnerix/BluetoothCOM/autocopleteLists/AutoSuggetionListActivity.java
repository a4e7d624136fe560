/*
 * Shows every row of table_sent_strings in a list and lets the user edit entries or wipe the
 * table. Each onResume builds a fresh AutocompleteDbHelper, queries the table and binds the cursor
 * through a SimpleCursorAdapter, and onPause closes that helper, so database calls belong between
 * the two. Tapping a row starts a contextual action mode keyed by the row id. showUpdateDialog
 * edits one entry by id, and refreshList re-queries and swaps the new cursor into the existing
 * adapter. The delete-all menu item reopens the helper and raises managed dialog 0 to confirm.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import si.melnerix.BluetoothCOM.AutocompleteDbHelper;
import si.melnerix.patlink.R;

public class AutoSuggetionListActivity extends ListActivity {
	/**
	 * Created anew in each onResume and again when delete-all is chosen; onPause closes it.
	 */
	AutocompleteDbHelper dbHelper = null;
	/**
	 * Current result over table_sent_strings; refreshList replaces it, and openAndBindList closes
	 * the old one before querying again.
	 */
	Cursor cursor = null;
	androidx.cursoradapter.widget.SimpleCursorAdapter adapter = null;

	/**
	 * Runs on every resume after onPause closed the previous helper, so each call closes the
	 * previous cursor and builds a new helper and cursor.
	 */
	private void openAndBindList() {
		if (cursor != null)
			cursor.close();
		dbHelper = new AutocompleteDbHelper(getApplicationContext());

		// A failed open only logs and shows a toast; the method still goes on to query the table.
		boolean dbOpen = dbHelper.openDb();
		if (!dbOpen)
		{
			Log.e("AutoSugActivity", "Problem opening database for autocomplete list");
			Toast.makeText(this, R.string.error_opening_database_toast, Toast.LENGTH_LONG).show();
		}

		cursor = dbHelper.getAllItems("table_sent_strings");
		// finish() does not stop this method, so the lines below still run and the adapter starts
		// with a null cursor.
		if (cursor == null)
		{
			Log.e("AutoSugActivity", "Problem getting cursor from autocomplete list");
			finish();
		}
				
		// Define which columns from cursor you want mapped into which views of your list
		String[] columns = new String[] { "sent_strings" };
		// columns and viewIDs pair by index: column sent_strings fills view autocomplete_entry in
		// each autocomplete_list_row row.
		int[] viewIDs = new int[] { R.id.autocomplete_entry };
		
		// Flag 0 registers no content observer, so database changes show only when refreshList
		// swaps in a new cursor.
		adapter = new androidx.cursoradapter.widget.SimpleCursorAdapter(this, R.layout.autocomplete_list_row, cursor, columns, viewIDs, 0);
		 
		setListAdapter(adapter);	
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setDisplayOptions replaces the whole option mask with DISPLAY_SHOW_CUSTOM, which is why
		// the title is switched back on afterwards.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setTitle("Autocomplete list");
		actionBar.setDisplayShowTitleEnabled(true);
	}
	
	/** create delete dialog **/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog, a non-cancelable yes/no confirmation whose Yes goes to
		// ClearSentStringsListener; any other id returns null.
		AlertDialog dialog = null;
		switch(id){
		case 0: //for delete table
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.delete_all_entries).setTitle("").setCancelable(false).setPositiveButton("Yes", new ClearSentStringsListener(this)).setNegativeButton("No", new DismissListener(this));
			dialog = builder.create();
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.autocomplete_list_options_menu, menu);
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);

		// id is the row's _id value from the cursor, not its list position, and it is what the
		// action mode callback receives.
		startActionMode(new ContextualActionCallback(this, id));
	}	
	
	/**
	 * Re-queries and swaps the result into the same adapter, so the list redraws without rebinding
	 * the ListView.
	 */
	final void refreshList() {
		cursor = dbHelper.getAllItems("table_sent_strings");
		adapter.swapCursor(cursor);	
		adapter.notifyDataSetChanged();
	}	
	
	/**
	 * Builds an edit dialog prefilled with the entry stored under id; Ok passes the edit field and
	 * the text read before editing to SaveSentStringListener.
	 */
	public void showUpdateDialog(long id) {
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// setPadding takes pixels; 30 on the left and right keeps the field off the dialog edges.
		layout.setPadding(30, 0, 30, 0);//sides
		
		//Create EditText
		final EditText edittext = new EditText(this);
		edittext.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// The same value is both the field's starting text and oldText for the save listener.
		String oldText = dbHelper.getValueById(String.valueOf(id), "table_sent_strings");
		edittext.setText(oldText);
		
		// Create the alert box
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(R.string.contextual_update_string);
		
		// Set an EditText view to get user input 
		layout.addView(edittext);
		
		//Set the new layout
		builder.setView(layout);
		
		builder.setPositiveButton("Ok", new SaveSentStringListener(this, edittext, oldText));
		builder.setNegativeButton("Cancel", new SentStringsNoopListener(this));
		builder.show();
	}
	
    @Override
    protected void onPause() {
		super.onPause();
		// Pairs with openAndBindList in onResume, which makes a new helper each time the activity
		// returns.
		dbHelper.closeDatabase();
    }
    
	@Override
	public void onResume()  {
		super.onResume(); // Always call the superclass method first
		openAndBindList();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_delete_all_entries_database:
	    		// The helper is closed and replaced by a freshly opened one before confirmation;
	    		// if that open fails, only a toast appears and no dialog is shown.
	    		dbHelper.closeDatabase();
	    		dbHelper = new AutocompleteDbHelper(getApplicationContext());
	            	
	    		boolean dbOpen = dbHelper.openDb();
	    		if (!dbOpen)
	    		{
	    			Log.e("AutoSugActivity", "Problem opening database for autocomplete list");
	    			Toast.makeText(this, R.string.error_opening_database_toast, Toast.LENGTH_LONG).show();
	    			return true;
	    		}
	    		else
	    		{
	        		// As a managed dialog, id 0 is created by onCreateDialog on first use and
	        		// reused on later calls.
	        		showDialog(0);
	        		return true;
	    		}
		
	        // Unhandled items return false so the framework keeps looking for a handler.
	        default:
	            return false;
	    }
	}
}
