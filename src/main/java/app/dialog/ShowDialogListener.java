/*
 * Any click, whichever button, asks the stored builder for a new dialog and shows it at once.
 */
package app.dialog;

import android.content.DialogInterface;

class ShowDialogListener implements DialogInterface.OnClickListener {
	final ChangelogDialogBuilder manager;

	ShowDialogListener(ChangelogDialogBuilder mgr) {manager = mgr;}

	@Override public void onClick (DialogInterface dialogInterface, int i) {
		manager.createDialog().show();
	}

}
