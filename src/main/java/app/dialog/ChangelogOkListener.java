/*
 * Routes the changelog dialog's button click to ChangelogDialogBuilder.onDialogClick, which stores
 * the newest release as seen.
 */
package app.dialog;

import android.content.DialogInterface;

/**
 * Forwards a click on any button to the manager; which button was pressed is ignored.
 */
class ChangelogOkListener implements DialogInterface.OnClickListener {
    final ChangelogDialogBuilder manager;

    ChangelogOkListener(ChangelogDialogBuilder mgr) {manager = mgr;}

	    @Override public void onClick (DialogInterface dialogInterface, int i) {
	        manager.onDialogClick();
	    }
	}
