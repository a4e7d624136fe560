/*
 * Shows error messages, logging each first: without a callback as a long toast, with one as an OK
 * dialog whose button runs the callback.
 */
package activation;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ErrorDialogs {

	public static void showError2(Context ctx, String message) {
		showErrorWithAction(ctx, message, null);
	}

	public static void showErrorWithAction(Context ctx, String message, ConfirmCallback confirmCallback) {
		try {
			Log.e("patlink", "showError(), message: " + message);
			if (confirmCallback == null) {
				Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
				alertDialog.setTitle(ctx.getApplicationContext().getApplicationInfo().name);
				alertDialog.setMessage(message);
				alertDialog.setButton("OK", new DialogOkListener(confirmCallback));
				alertDialog.show();
			}
		} catch (Exception e) {
			// Failures while building or showing the message are logged with its text instead of
			// reaching the caller.
			Log.e("patlink", "showError failed... the error message was: " + message + " exception: " + e.getMessage());
		}
	}	
}
