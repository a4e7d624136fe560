/*
 * Dispatches messages from the Bluetooth connection to the hosting activity by msg.what. Received
 * text (9) and errors (2) go to the activity as a ResultCallback, while connection, status and
 * closing messages become toasts or alert dialogs or cancel the dialog shown through DialogUtils.
 * Each forwarded reply also arms a shared DecrementRunnable that fires 2000 ms later, calling the
 * activity's onComplete and lowering retryCount; once the count reaches zero, replies stop being
 * forwarded. The activity is held both weakly and in a direct field, and handleMessage uses the
 * field.
 */
package activation;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.bluetooth.BluetoothConnection;
import app.callback.ResultCallback;
import si.melnerix.patlink.R;
import si.melnerix.utils.DialogUtils;

public class ConnectionHandler extends Handler {

    Activity activity = null;
	int retryCount = 3; //counted down by DecrementRunnable, reset to 3 after each received message
	/**
	 * One instance is reused so removeCallbacks can cancel the pending post before a new one is
	 * queued.
	 */
	private final DecrementRunnable decrement = new DecrementRunnable(this);

    private BluetoothConnection btService;
    WeakReference activityRef;


    public ConnectionHandler(Activity act, TextView textBtState) {
    	
    	activityRef = new WeakReference(act);
    	new WeakReference(textBtState);
    	activity = (Activity) activityRef.get();
    	// Taken at construction, and created with this handler when no connection instance exists
    	// yet; used by case 6.
    	btService = BluetoothConnection.getInstance(this);
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

    }
    @Override
    public void handleMessage(Message msg) {

    	// Drops every message, with a log entry, when no activity was available at construction.
    	if(activity == null)
		{
			Log.e("PATLink>BTAct.", "Activity Weak reference null !!!!!" );
			return;
		}
        switch (msg.what) {


        	case 1:

        		// Only arg1 3 cancels the pending dialog; other values for this code are ignored.
        		if(msg.arg1 == 3)
        		{
        			DialogUtils.cancelDialog();



        		}
        		break;

	        case 9:

	        	// Replies are forwarded only while arg1 is -1 and retryCount > 0. Each one resets
	        	// the count to 3 and replaces the pending decrement, so replies within 2 s of each
	        	// other are followed by one decrement only.
	        	if(msg.arg1 == -1 && retryCount>0)
	        	{
	        		removeCallbacks(decrement);
	        		postDelayed(decrement, 2000);
	        		final String received = (String)msg.obj;
	        		try{
	            	((ResultCallback) activity).onMessage(received);
	    		  	}catch (ClassCastException e) {
	    		        // A host that does not implement ResultCallback gets a ClassCastException
	    		        // naming it.
	    		        throw new ClassCastException(activity.toString()
	    		                + " must implement BTreceiverInterface");
	    		    }
	        		retryCount = 3;
	        	}
	        break;
	        case 2:
	        	// An activity that takes no results, such as ActivatedDevicesActivity, ignores it.
	        	if(!(activity instanceof ResultCallback)) break;
        		final String errorMsg = (String)msg.obj;
            	try{
                	((ResultCallback) activity).onError(errorMsg);
        		  	}catch (ClassCastException e) {
        				Log.e("PATLink>BTAct.", "must implement BTreceiverInterface", e);
        		        throw new ClassCastException(activity.toString()
        		                + " must implement BTreceiverInterface");

        		    }

	        break;
	        case 4:
	        	// The device name comes from the message Bundle under device_name.
	        	final String deviceName = msg.getData().getString("device_name");
	        	Toast.makeText(activity.getApplicationContext(), "Connected to " + deviceName, Toast.LENGTH_SHORT).show();
	        break;
	        case 5:
	        	Toast.makeText(activity.getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
	        break;
	        case 6:
	        	// Nothing is shown while that connection's mode is 5.
	        	if(btService.getMode() != 5)
	        	{
	        		// Error values 1 and 3 cancel the dialog before alerting, 0 alerts without
	        		// cancelling, and any other value shows nothing.
	        		if(msg.getData().getLong("error") == 1)
	        		{
	        			DialogUtils.cancelDialog();
		        		DialogUtils.showAlert(R.string.unable_to_connect_message, activity);

	        		}

		            if(msg.getData().getLong("error") == 0)
		            {
		             DialogUtils.showAlert(R.string.not_connected, activity);

		            }
		            else if(msg.getData().getLong("error") == 3)
		            {
		                 DialogUtils.cancelDialog();
		            	DialogUtils.showAlert(R.string.unable_to_reconnect_message, activity);
		            }
	        	}
	        	break;
	        case 7:

	        	// Only a closing value of 4 shows the wait toast.
	        	if(msg.getData().getLong("closing") == 4)
	        	{

	        		DialogUtils.showToast("Closing connection. Please wait...", activity);
	        	}
	        	break;

        }
    }

}
