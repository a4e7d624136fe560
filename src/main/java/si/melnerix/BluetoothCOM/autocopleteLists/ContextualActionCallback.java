/*
 * Drives the contextual action bar for one list row. The menu comes from
 * autocomplete_contextual_menu. A click dispatches by item id to three overridable hooks and then
 * finishes the mode, so edit and delete work the same for every list while each subclass supplies
 * its own activity.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import si.melnerix.BluetoothCOM.AutocompleteDbHelper;
import si.melnerix.patlink.R;

/**
 * Action mode for a tapped list row: edit opens the list's update dialog, delete removes the row
 * from the table and refreshes the list. Used as is by the sent strings list; the appliance lists
 * use the subclasses, which only point the three hooks below at their own activity.
 */
class ContextualActionCallback implements ActionMode.Callback {
	final AutoSuggetionListActivity activity;
	/**
	 * The adapter row id, i.e. the _id column.
	 */
	final long rowId;
	final String table;

	ContextualActionCallback(AutoSuggetionListActivity activity, long rowId) {
		this.activity = activity;
		this.rowId = rowId;
		// The sent strings list always uses this table; the subclasses pass their own.
		this.table = "table_sent_strings";
	}

	/**
	 * For the subclasses, which keep their own activity.
	 */
	ContextualActionCallback(long rowId, String table) {
		// With activity null, any hook a subclass leaves unoverridden throws NullPointerException.
		this.activity = null;
		this.rowId = rowId;
		this.table = table;
	}

	void showUpdateDialog() {
		activity.showUpdateDialog(rowId);
	}

	/**
	 * Read at click time, because the list opens a new helper on every resume.
	 */
	AutocompleteDbHelper getDbHelper() {
		return activity.dbHelper;
	}

	void refreshList() {
		activity.refreshList();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.autocomplete_contextual_menu, menu);
		// Returning true lets the action mode start.
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Nothing in the menu changes after creation.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.autocomplete_contextual_edit:
				showUpdateDialog();
				mode.finish();
				return true;

			case R.id.autocomplete_contextual_delete:
				// Delete runs before refresh, so the reloaded list no longer shows the row.
				getDbHelper().deleteById(rowId, table);
				refreshList();
				mode.finish();
				return true;

			default:
				// false for unknown items tells the framework the click was not handled.
				return false;
		}
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
