/*
 * Specialises the row action mode for the appliance name list: rows are deleted from
 * table_sent_app_name and edits go to its activity.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import si.melnerix.BluetoothCOM.AutocompleteDbHelper;

/**
 * Edit and delete for a row of the appliance name list; the action mode itself is
 * ContextualActionCallback's.
 */
class NameActionModeCallback extends ContextualActionCallback {
	final AutoSuggetionListActivityApplianceName list;

	NameActionModeCallback(AutoSuggetionListActivityApplianceName activity, long rowId) {
		// The activity is kept in list, because the base constructor used here stores none.
		super(rowId, "table_sent_app_name");
		list = activity;
	}

	@Override
	void showUpdateDialog() {
		list.showUpdateDialog(rowId);
	}

	@Override
	AutocompleteDbHelper getDbHelper() {
		return list.dbHelper;
	}

	@Override
	void refreshList() {
		list.refreshList();
	}
}
