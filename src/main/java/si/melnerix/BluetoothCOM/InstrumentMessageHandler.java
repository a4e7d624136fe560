/*
 * Dispatches messages from the Bluetooth communication service to the main screen on this
 * handler's thread. msg.what selects the branch: connection-state changes, received data, device
 * and model names, instrument recognition results, connection results, closing notices and toasts.
 * Most branches update the activity's status, dialogs and toasts. Failed recognition is retried
 * through DetectRetryRunnable, which lowers retryCount; once it reaches zero,
 * ResetInstrumentRunnable disconnects and restores it. Shared state lives in MainActivity's static
 * fields (comService, testRunner, printing, userDisconnected, reconnectAttempts, connectedName).
 */
package si.melnerix.BluetoothCOM;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import instrument.detect.core.InstrumentDetector;
import common.instrument.model.InstrumentModel;
import si.melnerix.patlink.R;

class InstrumentMessageHandler extends Handler {

    /**
     * Remaining detection retries, starting at 3. A failed result posts a retry while the count is
     * 3, 2 and 1, each retry lowering it by one; at 0 the not-recognized alert and reset follow
     * instead.
     */
    int retryCount = 3;
    /**
     * Held weakly so a pending message does not keep a destroyed activity alive; once the
     * reference is cleared, every message is only logged.
     */
    WeakReference<MainActivity> activityRef;

    // The Handler that gets information back from the BluetoothService
    InstrumentMessageHandler(MainActivity activity) {
        activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity activity = activityRef.get();
        if (activity != null) {
            // A new detector bound to the current service is built for every message; both the
            // retry runnable and the recognition branch use this instance.
            InstrumentDetector detector = new InstrumentDetector(MainActivity.comService, activity.getApplicationContext());
            switch (msg.what) {
                case 1: // connection state change
                    switch (msg.arg1) {
                        case 3: // connected
                            activity.dismissReconnectDialog();
                            activity.updateConnectionStatus(3);

                            // The attempt count is stored as text under "reconnect_atempts" with a
                            // default of "5"; Integer.valueOf throws NumberFormatException if the
                            // stored text is not a number.
                            MainActivity.reconnectAttempts = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity
                                    .getApplicationContext()).getString("reconnect_atempts", "5"));

                            // While a test run is active, a new connection only increments
                            // testCounter, and the break skips instrument detection.
                            if (MainActivity.testRunner != null) {
                                if (MainActivity.testRunner.isRunning()) {
                                    MainActivity.testCounter++;
                                    break;
                                }
                            }

                            // During printing the service is connected to the printer, so
                            // instrument detection is not started on that link.
                            if (!MainActivity.printing && MainActivity.comService != null) {
                                detector.start();
                            }

                            break;
                        case 2: // connecting
                            activity.updateConnectionStatus(2);

                            break;

                        case 0: // not connected
                            activity.updateConnectionStatus(0);
                            break;
                    }
                    break;
                case 3: // data read
                    byte[] readBuf = (byte[]) msg.obj;

                    // Bytes are decoded with the platform default charset. The comparison below is
                    // an exact match including the trailing carriage return, so a reply with extra
                    // bytes or without "\r" does not open the dialog.
                    String readMessage = new String(readBuf);

                    if (readMessage.compareTo("TEST FINISHED\r") == 0) {
                        activity.showErrorDialog("Test finished");
                    }
                    break;

                case 2: // data written
                    break;

                case 10: // test logging
                    break;

                case 4: // device name
                    // save the connected device's name
                    MainActivity.connectedName = msg.getData().getString("device_name");
                    Toast.makeText(activity.getApplicationContext(),
                            "Connected to " + MainActivity.connectedName, Toast.LENGTH_SHORT)
                            .show();

                    break;

                case 8: // instrument model
                    MainActivity.connectedName = msg.getData().getString(
                            "instrument_model");
                    Toast.makeText(activity.getApplicationContext(),
                            "MODEL:" + MainActivity.connectedName, Toast.LENGTH_SHORT)
                            .show();

                    break;
                case 9: // instrument recognition result
                    int parserCode = msg.arg1;
                    // -1 marks a failed recognition; any other code means msg.obj holds the
                    // instrument's reply text.
                    if (parserCode == -1) {
                        // Retry after a delay
                        if (retryCount > 0 && !MainActivity.userDisconnected) {
                            // Retries stop once the user has disconnected, so detection is never
                            // restarted on a connection they closed.
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.retry_instrument_detection),
                                    Toast.LENGTH_SHORT).show();
                            // new Handler() binds to this thread's looper; the retry runs after
                            // 3000 ms and lowers retryCount before restarting detection.
                            new Handler().postDelayed(new DetectRetryRunnable(this, detector), 3000);
                        } else {
                            if (!MainActivity.userDisconnected) {
                                // After the alert, ResetInstrumentRunnable runs 2000 ms later to
                                // drop the connection and refill retryCount to 3.
                                activity.showAlert(R.string.instrument_not_recognized_alert_msg);
                                // reset connection
                                new Handler().postDelayed(new ResetInstrumentRunnable(this), 2000);
                            }
                        }

                    } else {
                        String[] toSend;
                        String chars = (String) msg.obj;
                        // Replies containing "SWH" are split by position and must be at least 7
                        // characters long. For example, "SWH0112A\0B" gives "SWH01", "12", "A",
                        // "B": characters 0–4 and 5–6 form the first two fields, and the rest is
                        // split at NUL characters. Other replies are split at carriage returns.
                        if (chars.contains("SWH")) {
                            String rest = chars.substring(7);
                            ArrayList<String> res = new ArrayList<String>();
                            res.add(chars.substring(0, 5));
                            res.add(chars.substring(5, 7));
                            String[] vk = rest.split(new String(new char[]{0}));
                            for (String s : vk) {
                                res.add(s);
                            }
                            toSend = res.toArray(new String[0]);
                        } else {
                            toSend = chars.split("\r");
                        }
                        // detect is called on the same fields twice: here for the model, and again
                        // below, only when the model changed, for the charset.
                        InstrumentModel model = detector.detect(toSend).model;
                        // The raw reply is stored as the application status whether or not the
                        // model changed.
                        ApplicationPATLink.setStatus(chars);

                        // Only a different model switches the screen and charset and refills
                        // retryCount; detecting the same model again leaves all of these,
                        // including retryCount, unchanged.
                        if (!model.name().equals(activity.currentInstrument().name())) {
                            activity.setCurrentInstrument(model);
                            activity.setCharset(detector.detect(toSend).charset);
                            activity.showScreen(model);
                            retryCount = 3;
                        }
                    }
                    break;
                case 6: // connection result
                    // Connection results that arrive after the service is gone are ignored.
                    if (MainActivity.comService == null) {
                        break;
                    }
                    // In mode 5 only the reconnect progress is refreshed; every other mode maps
                    // error codes 1, 0 and 3 to alerts. Code 2 is handled below in all modes.
                    if (MainActivity.comService.getMode() != 5) {
                        // Error 1: during a test run the tests restart after 2000 ms instead of
                        // showing an alert; otherwise a printer-specific or general connect
                        // failure alert is shown.
                        if (msg.getData().getLong("error") == 1) {
                            if ((MainActivity.testRunner != null && MainActivity.testRunner.isRunning())) {
                                new Handler().postDelayed(new StartTestsRunnable(this), 2000);
                            } else if (MainActivity.printing) {
                                activity.showAlert(R.string.unable_to_connect_printer_message);
                            } else {
                                activity.showAlert(R.string.unable_to_connect_message);
                            }

                            activity.updateConnectionStatus(0);


                        }

                        if (msg.getData().getLong("error") == 0) {

                            // When user disconnects don't bother with the disconected alert message
                            if (MainActivity.testRunner == null || !MainActivity.testRunner.isRunning()) {
                                // Error 0 alerts only outside a test run and only when the user
                                // did not disconnect on purpose.
                                if (!MainActivity.userDisconnected)
                                    activity.showAlert(R.string.not_connected);
                            }
                        }

                        // Error 3 ends reconnecting: it alerts, marks the status as not connected
                        // and closes the reconnect dialog.
                        if (msg.getData().getLong("error") == 3) {
                            activity.showAlert(R.string.unable_to_reconnect_message);
                            activity.updateConnectionStatus(0);
                            activity.dismissReconnectDialog();
                        }
                    } else {
                        activity.updateReconnectProgress(MainActivity.comService.getReconnectAttemptsLeft());
                    }
                    // Error 2 (connection lost) re-reads the auto-reconnect flag, the last device
                    // and the attempt count each time, so preference changes take effect on the
                    // next loss.
                    if (msg.getData().getLong("error") == 2) {
                        boolean autoConn = PreferenceManager.getDefaultSharedPreferences(
                                activity.getApplicationContext()).getBoolean("auto_reconnect_on_loss",
                                false);
                        // "None", compared ignoring case, means no device was saved, and it blocks
                        // auto-reconnect.
                        String deviceToConnect = MainActivity.prefs.getString("lastDevice", "None");
                        MainActivity.reconnectAttempts = Integer.valueOf(PreferenceManager
                                .getDefaultSharedPreferences(activity.getApplicationContext()).getString(
                                        "reconnect_atempts", "5"));
                        Log.i("Reconnect thread DBG", "Connection lost ");
                        activity.updateConnectionStatus(0);
                        // Don't auto connect if auto connect disabled or device to connect unknown.
                        // Do not try to reconnect if user requested to disconnect
                        if (autoConn && deviceToConnect != null
                                && !deviceToConnect.equalsIgnoreCase("None")
                                && MainActivity.comService.getState() != 3
                                && MainActivity.comService.getState() != 2
                                && !MainActivity.disconnectRequested) {
                            // Reconnecting with the progress dialog starts only in mode 4; in
                            // other modes that pass the check, only the reconnecting toast is
                            // shown.
                            if (MainActivity.comService.getMode() == 4) {
                                MainActivity.comService.startReconnecting(MainActivity.reconnectAttempts);
                                activity.showReconnectDialog();
                                activity.updateProgress(MainActivity.reconnectAttempts);
                            }

                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getString(R.string.reconnecting_to) + deviceToConnect, Toast.LENGTH_SHORT)
                                    .show();

                        }

                        // With auto-reconnect off, the lost-connection alert needs a loss the user
                        // did not request, no active test run, and no print in progress.
                        if (!autoConn) {
                            // Do not show the alert dialog during testing or printing
                            if (!MainActivity.disconnectRequested) {

                                if ((MainActivity.testRunner == null || !MainActivity.testRunner.isRunning())
                                        && !MainActivity.printing)
                                    activity.showAlert(R.string.connection_lost_message);
                            }
                        }
                    }

                    break;
                case 7: // connection closing
                    String closingMessage;

                    // Only closing code 4 gives feedback and closes the reconnect dialog; other
                    // codes show nothing.
                    if (msg.getData().getLong("closing") == 4) {
                        closingMessage = activity.getString(R.string.closing_connection);
                        activity.dismissReconnectDialog();
                        Toast.makeText(activity.getApplicationContext(), closingMessage,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case 5: // toast
                    Toast.makeText(activity.getApplicationContext(),
                            msg.getData().getString("toast"), Toast.LENGTH_SHORT)
                            .show();
                    break;

            }
        } else {
            // The message is dropped; its what code is logged to Crashlytics to trace late
            // deliveries.
            Log.e("BTCOMM>", "Weak reference null !!!!!");
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                    .log("Weak reference null msg:" + msg.what);
        }

    }
}
