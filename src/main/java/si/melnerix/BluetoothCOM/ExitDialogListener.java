/*
 * Reacts to a press of any exit dialog button, whichever it is. When the disconnect-on-exit
 * preference allows, it tears down the shared static connection service, and it then finishes the
 * activity.
 */
package si.melnerix.BluetoothCOM;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import common.instrument.model.InstrumentModel;

class ExitDialogListener implements DialogInterface.OnClickListener {

	MainActivity activity;
	
	ExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
	    // A missing preference counts as true, so disconnecting is the default.
	    boolean disconnectOnExit = prefs.getBoolean("disconnect_on_app_exit", true);
	    if (disconnectOnExit) {
			if (MainActivity.comService != null) {
				MainActivity.comService.disconnect();
			}	
			if (MainActivity.disconnectRequested) {
				activity.finish();
			}
			if (disconnectOnExit) {
				MainActivity.comService = null;
				activity.setCurrentInstrument(InstrumentModel.BLANK_SCREEN);
				activity.dismissButtonFragment();
			}
		    
		}
		// A live service can only reach this point when the preference is off, because the branch
		// above nulls it. Mode 5 still forces a disconnect.
		if (MainActivity.comService != null) {
    		if (MainActivity.comService.getMode() == 5) {
	   			  MainActivity.comService.disconnect();	   		  
    		}
    	}
		activity.finish();
	}
	
}
