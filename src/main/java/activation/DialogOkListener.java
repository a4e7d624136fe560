/*
 * OK-button handler for ErrorDialogs: it dismisses the dialog, then runs the confirm action,
 * skipping either step when its reference is null.
 */
package activation;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final ConfirmCallback confirmCallback;

	DialogOkListener(ConfirmCallback confirmCallback) {
		this.confirmCallback = confirmCallback;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (arg0 != null) {
			arg0.dismiss();
		}
		if (confirmCallback != null) {
			confirmCallback.onConfirm();
		}
	}
}
