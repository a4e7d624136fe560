/*
 * Binds the row actions of the appliance ID list to table_sent_app_id and to that activity's
 * dialog, helper and refresh.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import si.melnerix.BluetoothCOM.AutocompleteDbHelper;

/**
 * Edit and delete for a row of the appliance ID list; the action mode itself is
 * ContextualActionCallback's.
 */
class AppIdActionModeCallback extends ContextualActionCallback {
	final AutoSuggetionListActivityApplianceID list;

	AppIdActionModeCallback(AutoSuggetionListActivityApplianceID activity, long rowId) {
		// The base activity stays null, so all three hooks that would read it are overridden here.
		super(rowId, "table_sent_app_id");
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
