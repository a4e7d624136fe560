/*
 * Application subclass that stores the application context in a static field for resource lookups
 * and starts Firebase with Crashlytics collection enabled. It also holds process-wide UI state: a
 * status string and the current progress dialog.
 */
package si.melnerix.BluetoothCOM;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ApplicationPATLink extends Application {



	   /**
	    * Assigned only in onCreate, so resources() works only after the application object has
	    * been created.
	    */
	   private static Context appContext;


	   public static Resources resources() {
	        return appContext.getResources();
	    }

	   static volatile String statusText=null;

	   /**
	    * A null status is returned as an empty string, so callers can display the result without a
	    * null check.
	    */
	   public static String getStatus() {
		  String ret;
		  if (statusText==null) {
			  ret="";
		  }

		  else {
			  ret=statusText;
		  }
		  return ret;
	   }




	   static ProgressDialog progressDialog=null;


	   public synchronized static void setAlertDialog(AlertDialog dialog) {

	   }

	   /**
	    * The getter and setter both lock the class, so a dialog stored from one thread is seen by
	    * a reader on another.
	    */
	   public synchronized static ProgressDialog getProgressDialog() {
		   return progressDialog;
	   }

	   public synchronized static void setProgressDialog(ProgressDialog  dlg) {
		progressDialog=dlg;
	   }
	   public static void setStatus(String status) {
		   statusText=status;

	   }
	   @Override
	   public void onCreate() {
	        super.onCreate();
	        appContext = this.getApplicationContext();
	        FirebaseApp.initializeApp(appContext);
	        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

	   }





	}
