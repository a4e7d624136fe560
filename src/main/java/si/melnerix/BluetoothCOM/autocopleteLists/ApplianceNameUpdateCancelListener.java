/*
 * Cancel handler for the name update dialog: it keeps nothing and does nothing, leaving the
 * dialog's own dismissal as the only effect.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.content.DialogInterface;

class ApplianceNameUpdateCancelListener implements DialogInterface.OnClickListener {
	ApplianceNameUpdateCancelListener(final AutoSuggetionListActivityApplianceName nActivity)
	{
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
            	
	}
}
