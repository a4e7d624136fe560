/*
 * Receives the outcome of the query sent by connectToDevice. A reply is parsed into model and
 * serial on ActivatedDevicesActivity; a serial already saved yields a toast, otherwise
 * TextEnterActivity opens for the activation code.
 */
package activation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.widget.Toast;

import app.callback.ResultCallback;
import si.melnerix.patlink.R;

/**
 * Handles the device reply to the connect command. onMessage, onComplete and onError disconnect
 * and close the progress dialog.
 */
class DeviceConnectCallback implements ResultCallback {
	final ActivatedDevicesActivity activity;
    final ProgressDialog progr;

	DeviceConnectCallback(ActivatedDevicesActivity activity, ProgressDialog progr) {
		this.activity = activity;
        this.progr = progr;
	}


  @Override
  public void onComplete(){

    Toast.makeText(activity.getApplicationContext(), "Timeout", Toast.LENGTH_LONG).show();
    activity.btService.disconnect();
    if(progr!=null && progr.isShowing())
      progr.dismiss();
  }

  @Override
  public void onError(String errormsg){
    Toast.makeText(activity.getApplicationContext(), errormsg, Toast.LENGTH_LONG).show();
    activity.btService.disconnect();
    if(progr!=null && progr.isShowing())
      progr.dismiss();
  }

	@Override
	public void onMessage(String message) {

    /*disconnect when done with reading*/
    activity.btService.disconnect();

    if(progr!=null && progr.isShowing())
      progr.dismiss();

		final ActivatedDevicesActivity act = activity;

		// Stored on the activity because activateDevice and InsertDeviceTask read them after the
		// code entry returns.
		act.deviceModel = DeviceInfoParser.getModel(message);
		act.deviceSerial = DeviceInfoParser.getSerial(message);
		// Every device gets this fixed encoding name, which is saved with the row and passed to
		// Charset.forName on load.
		act.encoding = "Cp1252";
    try{
  		// A failed lookup is only logged and falls through, so the user is still asked for the
  		// code.
  		if (ActivatedDevicesDb.containsSerial(act, act.deviceSerial)) {
  			act.runOnUiThread(new AlreadyActivatedToast(act));
  			return;
  		}
    }catch(Exception e){
      Log.e("BTCOMM>a.devices","error",e);
    }
    	final Intent intent = new Intent(act, TextEnterActivity.class);
    	intent.putExtra("html_text", String.format(activity.getString(R.string.enter_serial_format), act.deviceModel, act.deviceSerial));
    	// Numeric input suits PasswordChecker, which parses the code as an int.
    	intent.putExtra("text_input_type", InputType.TYPE_CLASS_NUMBER);
    	act.startActivityForResult(intent, 2);
	}
};
