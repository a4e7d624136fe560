package app.dialog;

import android.content.DialogInterface;

/**
 * Forwards a click on any button to the manager; which button was pressed is ignored.
 */
class DisconnectListener implements DialogInterface.OnClickListener {
    final ChangelogDialogBuilder manager;

    DisconnectListener(ChangelogDialogBuilder mgr) {manager = mgr;}

	    @Override public void onClick (DialogInterface dialogInterface, int i) {
	        manager.onDialogClick();
	    }
	}
