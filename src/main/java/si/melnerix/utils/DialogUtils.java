/*
 * Shows alerts, toasts and titled dialogs, and keeps the last alert and progress dialog in static
 * slots on ApplicationPATLink so other code can close them later.
 */
package si.melnerix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import si.melnerix.BluetoothCOM.ApplicationPATLink;

public class DialogUtils {

	public static void showAlert(int messageId, Context activityContext){
		AlertDialog.Builder alert = new AlertDialog.Builder(activityContext);

		alert.setTitle("Alert");
		alert.setMessage(activityContext.getResources().getString(messageId));
		alert.setPositiveButton("Ok", new DismissClickListener());
		// show() both displays the dialog and returns it, and the returned dialog is what gets
		// stored.
		ApplicationPATLink.setAlertDialog(alert.show());
	}
	
	public static void cancelDialog(){
		if (ApplicationPATLink.getProgressDialog() != null) {
			ApplicationPATLink.getProgressDialog().cancel();
			// Clearing the slot makes a second call do nothing.
			ApplicationPATLink.setProgressDialog(null);
		}
	}
	
	public static void showToast(String message, Context activityContext){
		Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
	}
	
	public static void showTitledDialog(String title, String message, Context context){
		// A null context shows nothing instead of failing.
		if(context!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message).setTitle(title).setCancelable(true).show();
		}
	}
	
}
