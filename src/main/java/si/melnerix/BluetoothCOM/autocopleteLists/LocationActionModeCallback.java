/*
 * Connects the appliance location list's row actions to table_sent_app_location and to that
 * activity's update dialog, database helper and list refresh.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import si.melnerix.BluetoothCOM.AutocompleteDbHelper;

/**
 * Edit and delete for a row of the appliance location list; the action mode itself is
 * ContextualActionCallback's.
 */
class LocationActionModeCallback extends ContextualActionCallback {
	final AutoSuggetionListActivityApplianceLocation list;

	LocationActionModeCallback(AutoSuggetionListActivityApplianceLocation activity, long rowId) {
		// super leaves the shared activity null, which is why every hook is replaced below.
		super(rowId, "table_sent_app_location");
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
