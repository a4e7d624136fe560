/*
 * Manages the appliance-ID autocomplete list held in table_sent_app_id and shown in the ListView
 * of layout list_view. onCreate wires the ListView and its row-click listener, onResume opens a
 * new AutocompleteDbHelper and binds a cursor over the table, and onPause closes the helper, so
 * database work belongs between them. The options menu offers delete-all through managed dialog 0,
 * adding through an AddEntryDialog tagged "dialog", importing through a file explorer started for
 * result 20001, and exporting all values as text. onActivityResult routes a scanned code into the
 * open add dialog or inserts parsed imported entries.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import si.melnerix.BluetoothCOM.AutocompleteDbHelper;
import si.melnerix.BluetoothCOM.fileutils.FileContentType;
import si.melnerix.BluetoothCOM.fileutils.instrumentFileListExplorerActivity;
import si.melnerix.patlink.R;

public class AutoSuggetionListActivityApplianceID extends androidx.appcompat.app.AppCompatActivity {
	/**
	 * Static and off by default; when set, onActivityResult logs the raw imported file text.
	 */
	private static boolean debugLogging = false;
	
	AutocompleteDbHelper dbHelper = null;
	Cursor cursor = null;
	androidx.cursoradapter.widget.SimpleCursorAdapter adapter = null;
	/**
	 * Assigned in onCreate, which runs before any onResume or onActivityResult, so openAndBindList
	 * has a ListView to set the adapter on.
	 */
	ListView listView = null;
	
	private void openAndBindList() {
		// The cursor and, after an import, the helper of the previous call are closed first.
		if (cursor != null)
			cursor.close();
		if (dbHelper != null)
			dbHelper.closeDatabase();
		dbHelper = new AutocompleteDbHelper(getApplicationContext());

		// A failed open is reported by log and toast only; the query below still runs on this
		// helper.
		boolean dbOpen = dbHelper.openDb();
		if (!dbOpen)
		{
			Log.e("BluetoothCOM", "Problem opening database for autocomplete list");
			Toast.makeText(this, R.string.error_opening_database_toast, Toast.LENGTH_LONG).show();
		}

		cursor = dbHelper.getAllItems("table_sent_app_id");
		// finish() does not end this method, so with a null cursor the adapter is still built and
		// bound, empty.
		if (cursor == null)
		{
			Log.e("BluetoothCOM", "Problem getting cursor from autocomplete list");
			finish();
		}
				
		// Define which columns from cursor you want mapped into which views of your list
		String[] columns = new String[] { "sent_appliance_id" };
		// Column sent_appliance_id is drawn into view autocomplete_entry of each row; the two
		// arrays pair by index.
		int[] viewIDs = new int[] { R.id.autocomplete_entry };
		
		// Flag 0 registers no content observer, so inserts and updates appear only after
		// refreshList or the next rebind.
		adapter = new androidx.cursoradapter.widget.SimpleCursorAdapter(this, R.layout.autocomplete_list_row, cursor, columns, viewIDs, 0);

		listView.setAdapter(adapter);
	}

	ActionMode actionMode;
	
	/**
	 * Re-queries the table and swaps the result into the same adapter, which then redraws the
	 * list.
	 */
	final void refreshList() {
		cursor = dbHelper.getAllItems("table_sent_app_id");
		adapter.swapCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Writes one value and re-queries right away so the new entry is visible without leaving the
	 * activity.
	 */
	void addEntry(String stringToAdd)
	{
		dbHelper.insertValue(stringToAdd, "table_sent_app_id");
		refreshList();
	}
	
	/**
	 * Opens an edit dialog prefilled with the value stored under row id; Ok passes the field and
	 * that original value to SaveAppIdListener, Cancel goes to AppIdNoopListener.
	 */
	public void showUpdateDialog(long id) {
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setPadding(30, 0, 30, 0);//sides
		
		//Create EditText
		final EditText edittext = new EditText(this);
		edittext.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// Of the three appliance lists, only this update dialog applies EntryFilters.filter to
		// what is typed.
		edittext.setFilters(new InputFilter[]{EntryFilters.filter});
		// The fetched value is both the initial text and oldText for the save listener.
		String oldText = dbHelper.getValueById(String.valueOf(id), "table_sent_app_id");
		edittext.setText(oldText);
		
		// Create the alert box
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(R.string.contextual_update_string);
		
		// Set an EditText view to get user input 
		layout.addView(edittext);
		
		//Set the new layout
		builder.setView(layout);
		
		builder.setPositiveButton("Ok", new SaveAppIdListener(this, edittext, oldText));
		builder.setNegativeButton("Cancel", new AppIdNoopListener(this));
		builder.show();
	}

	void showAddDialog()
	{
		// The tag "dialog" is how onActivityResult finds this fragment again to paste a scanned
		// code into it.
		AddEntryDialog.newInstance(ListType.LIST_ID).show(getSupportFragmentManager(), "dialog");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled scan or file pick is ignored; any other result goes through both checks
		// below.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
			

		String contents = intent.getStringExtra("SCAN_RESULT");
		String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
		// Handle successful scan
				      
		if (format != null && format.contains("CODE"))
		{
			// A result whose format contains "CODE" counts as a scan; its text goes into the add
			// dialog found by the tag showAddDialog used, or an error is logged if that dialog is
			// gone.
			AddEntryDialog addDialog = (AddEntryDialog) getSupportFragmentManager().findFragmentByTag("dialog");		
			if (addDialog != null)
				addDialog.setText(contents);
			else
				Log.e("BluetoothCOM", "Error finding ADD dialog");
		}

    	// 20001 is the request code the import menu item starts the file explorer with.
    	if ( requestCode == 20001 ) {
    		if ( resultCode == Activity.RESULT_OK ) {
    			String newFileContentFromText	= intent.getStringExtra("newFileContentFromText"); 
    			if (debugLogging)
    				Log.i("BluetoothCOM", ">" + newFileContentFromText);
    			// The returned file text is turned into a list of entries, each inserted below as
    			// its own row.
    			ArrayList<String> entries = ListFileFormat.parseEntries(newFileContentFromText);
    			// onPause closed the helper when the explorer opened and onActivityResult runs
    			// before onResume, so a new helper must be opened here before inserting; the
    			// onResume that follows rebinds the list with the imported rows.
    			openAndBindList();
    			for(int i = 0; i < entries.size(); i++)
    			{ 
    				// Entries are inserted one at a time in the order the parser returned them.
    				dbHelper.insertValue(entries.get(i), "table_sent_app_id");
    			}
    		}
    	} 		
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view); 
		
        setTitle("");
		
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setTitle(R.string.autocomplete_preference_string_id);
			actionBar.setDisplayShowTitleEnabled(true);			
		}
		
		listView = findViewById(R.id.list);

		// Row taps go to AppIdItemClickListener, which is given this activity.
		listView.setOnItemClickListener(new AppIdItemClickListener(this));		
	}
	
	/** create delete dialog **/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 yields a dialog, a non-cancelable yes/no whose Yes goes to ClearAppIdListener;
		// any other id returns null.
		AlertDialog dialog = null;
		switch(id){
		case 0: //for delete table
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.delete_all_entries).setTitle("").setCancelable(false).setPositiveButton("Yes", new ClearAppIdListener(this)).setNegativeButton("No", new AppIdCancelListener(this));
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
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_delete_all_entries_database:
	    		// Before confirming, the helper is closed and replaced by a newly opened one; if
	    		// that open fails, a toast replaces the dialog and the item still counts as
	    		// handled.
	    		dbHelper.closeDatabase();
	    		dbHelper = new AutocompleteDbHelper(getApplicationContext());
	            	
	    		boolean dbOpen = dbHelper.openDb();
	    		if (!dbOpen)
	    		{
	    			Log.e("BluetoothCOM", "Problem opening database for autocomplete list");
	    			Toast.makeText(this, R.string.error_opening_database_toast, Toast.LENGTH_LONG).show();
	    			return true;
	    		}
	    		else
	    		{
	        		// Managed dialog 0 is built by onCreateDialog on first use and reused
	        		// afterwards.
	        		showDialog(0);
	        		return true;
	    		}

	        case R.id.action_add_entry_to_database:
	        	showAddDialog();
	        	break;
	        	
			case R.id.action_import_entries:
				Intent intent = new Intent(this, instrumentFileListExplorerActivity.class);
				// The explorer is asked to load a text file; its content comes back through
				// onActivityResult under request 20001.
				intent.putExtra("OpenSaveFileDialog", instrumentFileListExplorerActivity.CUSTOM_INTENT_FILESAVE_CODE_LOAD_FILE);
				intent.putExtra("fileContentType", FileContentType.Text.toString());
				startActivityForResult(intent, 20001);
				break;
				
			case R.id.action_export_entries:
				intent = new Intent(this, instrumentFileListExplorerActivity.class);
				intent.putExtra("OpenSaveFileDialog", instrumentFileListExplorerActivity.CUSTOM_INTENT_FILESAVE_CODE_SAVE_FILE);
				intent.putExtra("fileContentType", FileContentType.Text.toString());
				// The table is read now and formatted into one text extra, so the export holds the
				// entries as they are when the item is chosen; startActivity expects nothing back.
				intent.putExtra("newFileContentToText", ListFileFormat.formatEntries(dbHelper.getValues("table_sent_app_id")));
				startActivity(intent);

				break;
		
	        // Unknown items return false so other handlers can take them.
	        default:
	            return false;
	    }
	    return false;
	}
	
    @Override
    protected void onPause() {
		super.onPause();
		// Closed on every pause; openAndBindList, from onResume or the import path, opens the next
		// helper.
		dbHelper.closeDatabase();
    }
    
	@Override
	public void onResume()  {
		super.onResume(); // Always call the superclass method first
		// Rebinds on every resume, including right after an import or a scan result.
		openAndBindList();
	}
}
