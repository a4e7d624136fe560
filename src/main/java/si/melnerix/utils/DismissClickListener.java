/*
 * Closes the dialog whose button was pressed, ignoring a null dialog.
 */
package si.melnerix.utils;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(dialog!=null) dialog.dismiss();
	}

}
