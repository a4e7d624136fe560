/*
 * Adapts a dialog button press to the given DialogCallback, calling its onConfirm whichever button
 * was pressed.
 */
package si.melnerix.utils;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener{

	final DialogCallback callback;
	ConfirmClickListener(DialogCallback callback){
		super();
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onConfirm();
	}

}
