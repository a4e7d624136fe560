/*
 * Main screen of an Android app that drives a measuring instrument over a Bluetooth serial link.
 * It shows either a blank connection screen or a keypad layout chosen from an InstrumentModel,
 * turns button presses and typed text into command strings such as "~KEY;OK" or "~QRR;..." and
 * sends them through a BluetoothConnection. Connection objects, the current model, the charset and
 * the disconnect flags are static fields, so they outlive any single instance of this activity.
 * onCreate and onResume create an InstrumentMessageHandler and obtain comService with
 * BluetoothConnection.getInstance(handler) before anything is sent. Button handlers pass the
 * numbers 3 to 9 to ScannerHost.buildDialog, and onActivityResult has a case for each of those
 * numbers that reads the SCAN_RESULT extra.
 */
package si.melnerix.BluetoothCOM;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.bluetooth.BluetoothConnection;
import bttest.BluetoothTester;
import app.dialog.ChangelogDialogBuilder;
import app.ui.AboutDialogFragment;
import app.ui.AlertDialogFragment;
import app.ui.ReconnectDialogFragment;
import app.ui.ResultDialogFragment;
import app.pat.BarcodeParser;
import app.pat.FormatVersion;
import app.pat.ScannerHost;
import instrument.protocol.model.InstrumentCharsets;
import common.instrument.model.InstrumentModel;
import si.melnerix.BluetoothCOM.autocopleteLists.ListFileFormat;
import si.melnerix.BluetoothCOM.fileutils.FileManipulator;
import si.melnerix.patlink.R;
import si.melnerix.utils.AssetCopier;
import si.melnerix.utils.DialogCallback;
import si.melnerix.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener, BluetoothCallbacks {

	/**
	 * When true, or when isDemo is true, showScreen takes its first switch, and
	 * onCreateOptionsMenu inflates the test-mode menu instead of the normal one.
	 */
	public static boolean testMode;
	/**
	 * Also selects the first switch in showScreen. With it set, both "connect to last" paths show
	 * the DELTAGT screen directly and open no Bluetooth connection.
	 */
	public static boolean isDemo;


	public static final Charset defaultCharset = Charset.forName("Cp1252");

	/**
	 * Private preferences file opened in onCreate. It holds "lastDevice", "test_mode", "num_tests"
	 * and "send_single_keypress", and firstRunSetup reads "firstrun" from the same file by name.
	 * Other settings such as "reconnect_atempts" and "oldbtconnectionmethod" come from the default
	 * shared preferences instead, so a key must be read from the store it was written to.
	 */
	static SharedPreferences prefs;

	/**
	 * Null until setCurrentInstrument is called. currentInstrument() maps null to BLANK_SCREEN.
	 */
	static InstrumentModel currentModel;

	static String connectedName = null;

	/**
	 * Reassigned in connectService and in onResume from BluetoothConnection.getInstance(handler).
	 * Almost every send path dereferences it without a null check, so it must be set before any
	 * keypad or menu action can run.
	 */
	public static BluetoothConnection comService = null;
	
	
	/**
	 * Device picked in the device list (request code 1). It is passed either to comService.connect
	 * or to BluetoothTester.getInstance.
	 */
	static BluetoothDevice connectedDevice = null;

	static int reconnectAttempts = 0;

	/**
	 * Set to true by both manual disconnect paths and reset to false before each user-started
	 * connect, so a fresh connect after a manual disconnect starts with the flag cleared.
	 */
	static boolean disconnectRequested = false;
	
	// For automated tests only !!!
	static int testCounter = 0;
	/**
	 * Created only when the "test_mode" preference is on and a device has been picked. It then
	 * replaces the normal connect call.
	 */
	static BluetoothTester testRunner = null;

	/**
	 * Written on the UI thread by the connect and disconnect actions. Being volatile, other
	 * threads that read it see the latest write.
	 */
	static volatile boolean userDisconnected = false;
	
	/**
	 * Static and shared by all instances. currentCharset fills it with
	 * InstrumentCharsets.DEFAULT_CHARSET the first time it is read while still null.
	 */
	private static Charset charset = null;

	private ImageButton tabButton;

	private ImageButton showKeyboardButton;
	private Button barcodeEditButton;
	private Button escButton;
	private Button helpButton;
	private Button scanResultButton;

	/**
	 * Set to true when the print button starts a print job.
	 */
	static volatile boolean printing = false;
	/**
	 * Progress dialog for the current print job. A new print press cancels a dialog that is still
	 * showing before it creates the next one.
	 */
	static ProgressDialog printDialog = null;


	/**
	 * Created empty in onCreate. sendText resets its length to zero after each send.
	 */
	private StringBuffer outputBuffer;

	private Menu optionsMenu;
	// Buttons of the blank (connection) screen
	private Button scanDevicesButton;
	private Button connectLastButton;
	private Button pdfHelpButton;
	private Button settingsButton;

	ImageView logoImage;

	private ImageButton upButton;
	private ImageButton downButton;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private Button f1Button;
	private Button f2Button;
	private Button barcodeScanButton;
	private Button okButton;
	private Button memButton;


	/**
	 * Checked in onStart. While it is false, every onStart runs enableBluetoothAndSetup.
	 */
	private boolean started = false;

	/**
	 * Message handed from showErrorDialog to onPrepareDialog, which copies it into dialog 0 and
	 * then sets it back to null.
	 */
	String dialogMessage = null;

	/**
	 * Looked up once in onCreate. updateConnectionStatus writes the "disconnected" text into it
	 * directly.
	 */
	TextView connectionStatusText = null;



	private AutoCompleteTextView inputText = null;

	/**
	 * Opened lazily by setupAutocomplete. It is closed and set to null both in onPause and when
	 * the status changes to 0, so code that uses it must check for null first.
	 */
	AutocompleteDbHelper autocompleteDb = null;

	/**
	 * Created once per activity instance and passed to BluetoothConnection.getInstance.
	 * onPatButton also uses it to post delayed runnables that re-enable buttons and dismiss the
	 * print dialog.
	 */
	InstrumentMessageHandler handler = null;

	/**
	 * Replaces the content view with the layout for the given model and wires its controls. Test
	 * and demo runs take the first switch. Normal runs take the second, which supports only the
	 * blank, GAMAPAT, DELTAGT and SIGMAPAT screens and schedules a disconnect for every other
	 * model. Both switches load the GAMAPAT keypad for DELTAGT as well as GAMAPAT. The test branch
	 * commits with commit(), which throws once the activity state is saved, while the normal
	 * branch uses commitAllowingStateLoss.
	 */
	final void showScreen(InstrumentModel type) {

		if (testMode || isDemo) {
			switch (type) {

			case DELTAGT:
			case GAMAPAT:

				// show the GAMA PAT screen
				setContentView(R.layout.pat_fragment_layout);

				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				Fragment keypad = getSupportFragmentManager().findFragmentByTag(
						"button_fragment");

				// When no keypad is tagged "button_fragment", a new one is added. Otherwise the
				// old one is removed and the new one added in the same transaction, so the tag
				// ends up on a single fragment.
				if (keypad == null) {
					keypad = KeypadFragment.newInstance(InstrumentModel.GAMAPAT);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.add(R.id.button_fragment_frag, keypad,
							"button_fragment");
					transaction.commit();

				} else {
					transaction.remove(keypad);
					keypad = KeypadFragment.newInstance(InstrumentModel.GAMAPAT);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.add(R.id.button_fragment_frag, keypad,
							"button_fragment");

					transaction.commit();

				}

				// Places the save form either into the embedded slot of the new layout or as a
				// floating dialog.
				showEmbeddedDialog(InstrumentModel.GAMAPAT);

				if (type == InstrumentModel.GAMAPAT)
					Toast.makeText(getApplicationContext(), "MI 3311",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(), "MI 3309",
							Toast.LENGTH_SHORT).show();
				break;


			// In test or demo runs, the COMBO and EUROTEST layouts get their buttons from
			// setupButtons. The normal switch has no case for them and falls to its default.
			case COMBO:
				Toast.makeText(getApplicationContext(), "COMBO", Toast.LENGTH_SHORT).show();
				setContentView(R.layout.main_combo);
				setupButtons(type);
				break;

			case EUROTESTPV:
				Toast.makeText(getApplicationContext(), "eutotestPV", Toast.LENGTH_SHORT).show();
				setContentView(R.layout.main_eurotestpv);
				setupButtons(type);
				break;

			case EUROTESTPV_LITE:
				Toast.makeText(getApplicationContext(), "eutotestPV_LITE", Toast.LENGTH_SHORT).show();
				setContentView(R.layout.main_eurotestpv);
				setupButtons(type);
				break;

			case EUROTESTAT:
				Toast.makeText(getApplicationContext(), "eutotestAT", Toast.LENGTH_SHORT).show();
				setContentView(R.layout.main_eurotestat);
				setupButtons(type);
				break;

			// Each lookup is null-checked, because this layout may lack some of the buttons.
			case BLANK_SCREEN:
				setContentView(R.layout.main_blank);

				scanResultButton = findViewById(R.id.button_scan_result);
				if (scanResultButton != null)
					scanResultButton.setOnClickListener(this);

				scanDevicesButton = findViewById(R.id.button_scan_devices);
				if (scanDevicesButton != null)
					scanDevicesButton.setOnClickListener(this);

				connectLastButton = findViewById(R.id.button_connect_last);
				if (connectLastButton != null)
					connectLastButton.setOnClickListener(this);

				pdfHelpButton = findViewById(R.id.button_pdf_help);
				if (pdfHelpButton != null)
					pdfHelpButton.setOnClickListener(this);

				settingsButton = findViewById(R.id.button_settings);
				if (settingsButton != null)
					settingsButton.setOnClickListener(this);
				break;

			case UNDEFINED:
				// instrument not recognised, show error dialog
				Toast.makeText(getApplicationContext(), "UNDEFINED", Toast.LENGTH_SHORT).show();
				showAlert(R.string.instrument_not_recognized_alert_msg);
				// The alert appears first, and DisconnectRunnable runs 2000 ms later on the main
				// thread's Handler.
				new Handler().postDelayed(new DisconnectRunnable(this), 2000L);
				break;

			case SER_RESPONSE:
				// Neither of these two cases changes the layout.
				break;

			case MEMORY_CHECK_GOING_ON:
				Log.e("Reconnect thread DBG", "EUROTESTAT 3101 MEMORY_CHECK_GOING_ON Connection lost ");
				break;

			default:
				setContentView(R.layout.main_blank);
				break;
			}
		}
		else {
			    // Normal branch, used whenever testMode and isDemo are both false.
			    switch(type) {
				case BLANK_SCREEN:
					setContentView(R.layout.main_blank);
					
					connectLastButton = findViewById(R.id.button_connect_last);
					
					if (connectLastButton != null) {
						connectLastButton.setOnClickListener(this);
						
						// Pressed is added before enabled because a StateListDrawable uses the
						// first state that matches, and a pressed button is also enabled. In the
						// other order the pressed drawable would never show.
						StateListDrawable states = new StateListDrawable();
						states.addState(new int[] {android.R.attr.state_pressed},
								getResources().getDrawable(R.drawable.button_main_pressed));
						states.addState(new int[] {android.R.attr.state_enabled},
								getResources().getDrawable(R.drawable.button_main_normal));
						
						connectLastButton.setBackgroundDrawable(states);
						// Padding is set after the background because setting a background can
						// replace the view's padding with the drawable's own padding. Only left
						// and right come from dimensions; top and bottom are zero.
						connectLastButton.setPadding((int)getResources().getDimension(R.dimen.padding_left), 0,(int) getResources().getDimension(R.dimen.padding_right), 0);
												
					}  
					
					scanDevicesButton = findViewById(R.id.button_scan_devices);
					if (scanDevicesButton != null) {
						scanDevicesButton.setOnClickListener(this);
						
						StateListDrawable states = new StateListDrawable();
						states.addState(new int[] {android.R.attr.state_pressed},
								getResources().getDrawable(R.drawable.button_main_pressed));
						states.addState(new int[] {android.R.attr.state_enabled},
								getResources().getDrawable(R.drawable.button_main_normal));
						
						scanDevicesButton.setBackgroundDrawable(states);
						scanDevicesButton.setPadding((int)getResources().getDimension(R.dimen.padding_left), 0,(int) getResources().getDimension(R.dimen.padding_right), 0);
						
						
					}
					
					scanResultButton = findViewById(R.id.button_scan_result);
					if (scanResultButton != null) {
						scanResultButton.setOnClickListener(this);
						
						StateListDrawable states = new StateListDrawable();
						states.addState(new int[] {android.R.attr.state_pressed},
								getResources().getDrawable(R.drawable.button_main_pressed));
						states.addState(new int[] {android.R.attr.state_enabled},
								getResources().getDrawable(R.drawable.button_main_normal));
						
						scanResultButton.setBackgroundDrawable(states);
						scanResultButton.setPadding((int)getResources().getDimension(R.dimen.padding_left), 0,(int) getResources().getDimension(R.dimen.padding_right), 0);
						
						
					}

					pdfHelpButton = findViewById(R.id.button_pdf_help);
					if (pdfHelpButton != null) {
						pdfHelpButton.setOnClickListener(this);
						
						StateListDrawable states = new StateListDrawable();
						states.addState(new int[] {android.R.attr.state_pressed},
								getResources().getDrawable(R.drawable.button_main_pressed));
						states.addState(new int[] {android.R.attr.state_enabled},
								getResources().getDrawable(R.drawable.button_main_normal));
						
						pdfHelpButton.setBackgroundDrawable(states);
						pdfHelpButton.setPadding((int)getResources().getDimension(R.dimen.padding_left), 0,(int) getResources().getDimension(R.dimen.padding_right), 0);
						
						
					}	
					settingsButton = findViewById(R.id.button_settings);
					if (settingsButton != null) {
						settingsButton.setOnClickListener(this);
						
						StateListDrawable states = new StateListDrawable();
						states.addState(new int[] {android.R.attr.state_pressed},
								getResources().getDrawable(R.drawable.button_main_pressed));
						states.addState(new int[] {android.R.attr.state_enabled},
								getResources().getDrawable(R.drawable.button_main_normal));
						
						settingsButton.setBackgroundDrawable(states);
						settingsButton.setPadding((int)getResources().getDimension(R.dimen.padding_left), 0,(int) getResources().getDimension(R.dimen.padding_right), 0);
						
						
					}
										
					break;
							
				// Same keypad replacement as the test branch, but committed with
				// commitAllowingStateLoss, so it does not throw if it runs after
				// onSaveInstanceState.
				case GAMAPAT:
				case DELTAGT:
					// show the GAMA PAT screen
					setContentView(R.layout.pat_fragment_layout);

					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					Fragment keypad = getSupportFragmentManager().findFragmentByTag(
							"button_fragment");

					if (keypad == null) {
						keypad = KeypadFragment.newInstance(InstrumentModel.GAMAPAT);
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						transaction.add(R.id.button_fragment_frag, keypad,
								"button_fragment");
						transaction.commitAllowingStateLoss();

					} else {

						transaction.remove(keypad);
						keypad = KeypadFragment.newInstance(InstrumentModel.GAMAPAT);
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						transaction.add(R.id.button_fragment_frag, keypad,
								"button_fragment");

						transaction.commitAllowingStateLoss();

					}

					showEmbeddedDialog(InstrumentModel.GAMAPAT);

					if (type == InstrumentModel.GAMAPAT)
						Toast.makeText(getApplicationContext(), "MI 3311",
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), "MI 3309",
								Toast.LENGTH_SHORT).show();
					break;

				// Same flow with a SIGMAPAT keypad, but these commits use commit().
				case SIGMAPAT:
					// show the SIGMA PAT screen
					setContentView(R.layout.pat_fragment_layout);

					FragmentTransaction sigmaTransaction = getSupportFragmentManager().beginTransaction();
					Fragment sigmaKeypad = getSupportFragmentManager().findFragmentByTag(
							"button_fragment");

					if (sigmaKeypad == null) {
						sigmaKeypad = KeypadFragment
								.newInstance(InstrumentModel.SIGMAPAT);
						sigmaTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						sigmaTransaction.add(R.id.button_fragment_frag, sigmaKeypad,
								"button_fragment");
						sigmaTransaction.commit();

					} else {
						sigmaTransaction.remove(sigmaKeypad);
						sigmaKeypad = KeypadFragment
								.newInstance(InstrumentModel.SIGMAPAT);
						sigmaTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						sigmaTransaction.add(R.id.button_fragment_frag, sigmaKeypad,
								"button_fragment");

						sigmaTransaction.commit();

					}

					showEmbeddedDialog(InstrumentModel.SIGMAPAT);

					Toast.makeText(getApplicationContext(), "sigmaPAT",
							Toast.LENGTH_SHORT).show();
					break;

				// Covers COMBO, the EUROTEST models, UNDEFINED and every other value that has no
				// case in normal mode.
				default:
					// model not supported in this mode
					Toast.makeText(getApplicationContext(),
							getString(R.string.mdoel_not_supported), Toast.LENGTH_LONG).show();
					// The toast is shown first and DisconnectOnceRunnable runs 2000 ms later.
					new Handler().postDelayed(new DisconnectOnceRunnable(this), 2000L);
					break;

			}
		}
		// Runs after every branch. It looks up the input field again in whatever layout is now set
		// and shows or hides it.
		updateInputVisibility();
	}


	/**
	 * Returns true after it has launched the system enable-Bluetooth request with code 2. Callers
	 * then return without acting, so the user has to repeat the tap once onActivityResult case 2
	 * has run setupDisplay.
	 */
	private boolean requestBluetoothIfDisabled() {
		if (!getBluetoothAdapter().isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
			return true;
		}
		return false;
	}


	/**
	 * Wires the buttons of the layout just set. Every id listed for a model must exist in that
	 * layout, because each findViewById result is dereferenced straight away. EUROTESTAT adds F1
	 * and F2, COMBO has no ESC button, and any other model wires only the input field.
	 */
	private void setupButtons(InstrumentModel type) {
		// Runs first, so the text field and its autocomplete list are ready before the buttons.
		setupInputField();

		switch (type) {
		case EUROTESTPV:
		case EUROTESTPV_LITE:
			upButton = findViewById(R.id.button_up);
			upButton.setOnClickListener(this);

			downButton = findViewById(R.id.button_down);
			downButton.setOnClickListener(this);

			leftButton = findViewById(R.id.button_left);
			leftButton.setOnClickListener(this);

			rightButton = findViewById(R.id.button_right);
			rightButton.setOnClickListener(this);

			tabButton = findViewById(R.id.button_tab);
			tabButton.setOnClickListener(this);

			helpButton = findViewById(R.id.button_help);
			helpButton.setOnClickListener(this);

			okButton = findViewById(R.id.button_ok);
			okButton.setOnClickListener(this);

			memButton = findViewById(R.id.button_mem);
			memButton.setOnClickListener(this);

			escButton = findViewById(R.id.button_esc);
			escButton.setOnClickListener(this);

			barcodeScanButton = findViewById(R.id.button_barcodescan);
			barcodeScanButton.setOnClickListener(this);

			barcodeEditButton = findViewById(R.id.button_barcode_editbox);
			barcodeEditButton.setOnClickListener(this);

			showKeyboardButton = findViewById(R.id.button_show_keyboard);
			showKeyboardButton.setOnClickListener(this);

			break;

		case EUROTESTAT:
			f1Button = findViewById(R.id.button_f1);
			f1Button.setOnClickListener(this);

			f2Button = findViewById(R.id.button_f2);
			f2Button.setOnClickListener(this);

			upButton = findViewById(R.id.button_up);
			upButton.setOnClickListener(this);

			downButton = findViewById(R.id.button_down);
			downButton.setOnClickListener(this);

			leftButton = findViewById(R.id.button_left);
			leftButton.setOnClickListener(this);

			rightButton = findViewById(R.id.button_right);
			rightButton.setOnClickListener(this);

			tabButton = findViewById(R.id.button_tab);
			tabButton.setOnClickListener(this);

			helpButton = findViewById(R.id.button_help);
			helpButton.setOnClickListener(this);

			okButton = findViewById(R.id.button_ok);
			okButton.setOnClickListener(this);

			memButton = findViewById(R.id.button_mem);
			memButton.setOnClickListener(this);

			escButton = findViewById(R.id.button_esc);
			escButton.setOnClickListener(this);

			barcodeScanButton = findViewById(R.id.button_barcodescan);
			barcodeScanButton.setOnClickListener(this);

			barcodeEditButton = findViewById(R.id.button_barcode_editbox);
			barcodeEditButton.setOnClickListener(this);

			showKeyboardButton = findViewById(R.id.button_show_keyboard);
			showKeyboardButton.setOnClickListener(this);

			break;

		case COMBO:
			upButton = findViewById(R.id.button_up);
			upButton.setOnClickListener(this);

			downButton = findViewById(R.id.button_down);
			downButton.setOnClickListener(this);

			leftButton = findViewById(R.id.button_left);
			leftButton.setOnClickListener(this);

			rightButton = findViewById(R.id.button_right);
			rightButton.setOnClickListener(this);

			helpButton = findViewById(R.id.button_help);
			helpButton.setOnClickListener(this);

			tabButton = findViewById(R.id.button_tab);
			tabButton.setOnClickListener(this);

			okButton = findViewById(R.id.button_ok);
			okButton.setOnClickListener(this);

			memButton = findViewById(R.id.button_mem);
			memButton.setOnClickListener(this);

			barcodeScanButton = findViewById(R.id.button_barcodescan);
			barcodeScanButton.setOnClickListener(this);

			barcodeEditButton = findViewById(R.id.button_barcode_editbox);
			barcodeEditButton.setOnClickListener(this);

			showKeyboardButton = findViewById(R.id.button_show_keyboard);
			showKeyboardButton.setOnClickListener(this);

			break;

		default:
			break;
		}
	}

	/**
	 * Only on API 23 and above. It collects each listed permission not yet granted, and the
	 * storage pair only when canWrite is also false. If the list is not empty, it shows an
	 * explanation dialog whose OK button hands the list to PermissionRequestListener. The dialog
	 * is asynchronous, so this method returns before the user answers.
	 */
	private void requestPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissions = new ArrayList<>();
			if (!Settings.System.canWrite(this)) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

				}
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.BLUETOOTH_ADMIN)
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
			}

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
					permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
				}



			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}

			if (!permissions.isEmpty()) {
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.permission_explanation));
				builder.setCancelable(true);
				builder.setPositiveButton(android.R.string.ok, new PermissionRequestListener(this, permissions));
				builder.show();
			}
		}
	}

	/**
	 * Reports the current comService state to updateConnectionStatus. If comService is null it
	 * writes a Crashlytics log line and leaves the display unchanged.
	 */
	private void setupDisplay() {

		if (comService == null)
			FirebaseCrashlytics.getInstance().log("PATlink setupDisplay - mCOMService is null !!!!");
		if (comService != null)
			updateConnectionStatus(comService.getState());

	}

	/**
	 * Returns false unless external storage is mounted read-write; a read-only mount also gives
	 * false. Otherwise it copies the help PDF and both default CSV lists into the app directory.
	 * The first IOException stops the copying and returns false, and any files already copied stay
	 * in place.
	 */
	private boolean prepareStorage() {

		String state = Environment.getExternalStorageState();
		boolean storageAvailable = false;
		boolean storageWritable = false;

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			storageAvailable = storageWritable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			storageAvailable = true;
			storageWritable = false;
		}


		if (!storageAvailable || !storageWritable)
			return false;


		String appDir = FileManipulator.getAppDirectory();
		try {
			AssetCopier.copyAsset(getApplicationContext(), "help_en.pdf", appDir);
			AssetCopier.copyAsset(getApplicationContext(), "default_list_de.csv", appDir);
			AssetCopier.copyAsset(getApplicationContext(), "default_list_uk.csv", appDir);

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void showAboutDialog() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		DialogFragment aboutDialog = AboutDialogFragment.newInstance();

		aboutDialog.show(fragmentManager, "aboutdialog");

	}

	// On first run copies the bundled files and fills the autocomplete list,
	// on a version upgrade copies the bundled files again
	private void firstRunSetup() {


		FileManipulator.getAppDirectory();
		SharedPreferences settings = getSharedPreferences("PATLink", MODE_PRIVATE);
		// A missing "firstrun" key counts as a first run.
		boolean firstrun = settings.getBoolean("firstrun", true);

		if (firstrun) {
			// The flag is cleared before any work. Each failure path sets it back to true, so the
			// next launch tries the first-run setup again.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("firstrun", false);
			editor.commit();

			boolean writeSetupOK = prepareStorage();

			if (!writeSetupOK) {
				Toast.makeText(getApplicationContext(), "SD card not available, application needs external storage to run", Toast.LENGTH_LONG).show();
				editor.putBoolean("firstrun", true);
				editor.commit();
			}

			// Runs even when prepareStorage failed, so both failures can toast one after the
			// other.
			boolean listCopied = copyAutocompleteList();

			if (!listCopied) {
				Toast.makeText(getApplicationContext(), "SD card not available, application needs external storage to run", Toast.LENGTH_LONG).show();
				editor.putBoolean("firstrun", true);
				editor.commit();
			}
		}
		SharedPreferences versionPrefs = getSharedPreferences("PATLinkVersionPref", MODE_PRIVATE);
		SharedPreferences.Editor versionEditor = versionPrefs.edit();
		// A missing key reads as 0, which is below 208, so on a fresh install this block also runs
		// and prepareStorage copies the assets a second time.
		int version = versionPrefs.getInt("87", 0);
		if (version < 208)
		{
			// prepare storage if new version
			Log.d("BTCOMM>", "Upgrade version changed, copying new files !!!");
			boolean writeSetupOK = prepareStorage(); // version changed, update files
			if (!writeSetupOK) {
				Toast.makeText(getApplicationContext(),"SD card not available, application needs external storage to run", Toast.LENGTH_LONG).show();
			}

			// 208 is stored even when prepareStorage just failed, so later launches skip this
			// block until the stored value is below 208 again.
			versionEditor.putInt("87", 208);
			versionEditor.commit();
		}
		else {
			Log.d("BTCOMM>", "Upgrade version didnt change!!!");
		}

	}

	/**
	 * Called when a scan produced nothing usable. It toasts, and if a result dialog is showing it
	 * calls showError with two empty strings.
	 */
	private void showNoResults() {
		Toast.makeText(MainActivity.this, R.string.contains_no_results,
				Toast.LENGTH_LONG).show();
		Fragment resultDialog = getSupportFragmentManager().findFragmentByTag("result_dialog");
		if (resultDialog != null) {
			((ResultDialogFragment) resultDialog).showError("", "");
		}

	}

	/**
	 * Fills the "table_sent_app_name" table from a bundled CSV asset. getDisplayLanguage names the
	 * language in the default locale, so a German locale gives "Deutsch" and picks the German
	 * list; any other locale gets the UK list. It returns false only when the asset cannot be
	 * opened or read. If the database fails to open, it only shows a toast and goes on to return
	 * true.
	 */
	private boolean copyAutocompleteList() {

		String language = Locale.getDefault().getDisplayLanguage();

		String fileName;

		if (language.contains("Deutsch"))
			fileName = "default_list_de.csv";
		else
			fileName = "default_list_uk.csv";

		ArrayList<String> autocompleteItems;
		AutocompleteDbHelper listDb;
		InputStream stream = null;

		// open stream
		AssetManager manager = getAssets();
		try {
			stream = manager.open(fileName);
		} catch (IOException e) {
			Log.e("BTCOMM>", e.toString());
			return false;
		}

		String listText;
		// make an autocomplete file from stream
		try {
			listText = FileUtils.readStreamToString(stream);
		} catch (IOException e) {
			Log.e("BTCOMM>", e.toString());
			// close stream
			try {
				stream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return false;
		}

		// ListFileFormat.parseEntries splits the file text into the items to insert, one insert
		// per item.
		autocompleteItems = ListFileFormat.parseEntries(listText);

		listDb = new AutocompleteDbHelper(getApplicationContext());

		// open
		if (!listDb.openDb()) {
			Log.e("BTCOMM>", "Problem opening database for autocomplete list");
			Toast.makeText(MainActivity.this, R.string.error_opening_database_toast, Toast.LENGTH_LONG).show();
		}
		// insert strings
		for (String item : autocompleteItems) {

			listDb.insertValue(item, "table_sent_app_name");
		}
		// close database
		listDb.closeDatabase();

		// close the stream
		try {
			// This close is reached only on the success path; the read-failure path closes the
			// stream itself before returning.
			stream.close();
		} catch (IOException e) {
			Log.e("BTCOMM>", e.toString());
		}

		return true;

	}



	/**
	 * Adds a non-cancelable ReconnectDialogFragment tagged "progressdialog", the tag that
	 * updateReconnectProgress, updateProgress and dismissReconnectDialog look for. Committing with
	 * commitAllowingStateLoss lets it be added even after the activity state has been saved.
	 */
	final void showReconnectDialog() {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The attempt count is stored as a string preference, with the default of "5" that
		// InstrumentMessageHandler uses for the attempts, and must parse as an integer.
		DialogFragment dialog = ReconnectDialogFragment.newInstance(Integer.valueOf(preferences.getString("reconnect_atempts", "5")));
		dialog.setCancelable(false); // set cancelable = false

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.add(dialog, "progressdialog");

		transaction.commitAllowingStateLoss();
	}

	/**
	 * Removes any dialog already tagged "result_dialog" and adds the new one in the same
	 * transaction, so only one result dialog is shown at a time.
	 */
	private void showResultDialog(String value) {

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


		DialogFragment resultDialog = ResultDialogFragment.newInstance(value);

		Fragment currentDialog = getSupportFragmentManager().findFragmentByTag("result_dialog");

		if (currentDialog != null) {
			transaction.remove(currentDialog);

		}
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(resultDialog, "result_dialog");
		transaction.commitAllowingStateLoss();
		return;

	}



	/**
	 * When the layout has an embedded_dialog_frag slot, the save form goes into it tagged
	 * "embedded_dialog". Otherwise it is shown as a floating dialog tagged "pat_save" and
	 * put on the back stack.
	 */
	private void showEmbeddedDialog(InstrumentModel model) {
		if (findViewById(R.id.embedded_dialog_frag) != null) {
			Fragment currentDialog = getSupportFragmentManager().findFragmentByTag("embedded_dialog");

			// The old form is removed in its own transaction before the replace transaction is
			// built.
			if (currentDialog != null) {
				FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
				removeTransaction.remove(currentDialog);
				removeTransaction.commitAllowingStateLoss();
			}

			DialogFragment saveDialog = PatSendDetailsFragment.newInstance();


			FragmentTransaction embedTransaction = getSupportFragmentManager().beginTransaction();
			embedTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			// replace clears whatever fragment is in the slot and puts the new save form there
			// under the "embedded_dialog" tag.
			embedTransaction.replace(R.id.embedded_dialog_frag, saveDialog, "embedded_dialog");

			embedTransaction.commitAllowingStateLoss();

			Fragment currentButtons = getSupportFragmentManager().findFragmentByTag("button_fragment");

			// Returns early when a keypad is already tagged, so an existing keypad is left
			// untouched.
			if (currentButtons != null)
				return;

			KeypadFragment buttonFragment;
			// Only SIGMAPAT gets its own keypad. DELTAGT, GAMAPAT and every other model get the
			// GAMAPAT keypad.
			switch (model) {
			case DELTAGT:
			case GAMAPAT:
				buttonFragment = KeypadFragment.newInstance(InstrumentModel.GAMAPAT);
				break;
			case SIGMAPAT:
				buttonFragment = KeypadFragment.newInstance(InstrumentModel.SIGMAPAT);

				break;
			default:
				buttonFragment = KeypadFragment.newInstance(InstrumentModel.GAMAPAT);
				break;

			}

			FragmentTransaction buttonTransaction = getSupportFragmentManager().beginTransaction();
			buttonTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			buttonTransaction.replace(R.id.button_fragment_frag, buttonFragment, "button_fragment");

			buttonTransaction.commitAllowingStateLoss();

		}
		else { // embedded dialog does not exist

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			DialogFragment saveDialog = PatSendDetailsFragment.newInstance();
			Fragment currentDialog = getSupportFragmentManager().findFragmentByTag("pat_save");

			if (currentDialog != null) {
				transaction.remove(currentDialog);

			}
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// DialogFragment.show(transaction, tag) adds the fragment to this transaction and
			// commits it. With addToBackStack, pressing back pops the form and restores any
			// "pat_save" dialog removed above.
			transaction.addToBackStack(null);


			saveDialog.show(transaction, "pat_save");
			return;
		}



	}

	/**
	 * Shows the scanned text in the result dialog, then fills the appliance id of whichever save
	 * form is present. The floating "pat_save" form is checked before the embedded one, and if
	 * neither exists nothing is filled.
	 */
	private void saveScannedCode(String value) {

		showResultDialog(value);

		PatSendDetailsFragment saveDialog = (PatSendDetailsFragment) getSupportFragmentManager().findFragmentByTag("pat_save");
		if (saveDialog != null) {
			fillFromScan(value, saveDialog, ApplianceField.APPLIANCE_ID);
		}
		else {
			saveDialog = (PatSendDetailsFragment) getSupportFragmentManager().findFragmentByTag("embedded_dialog");
			if (saveDialog != null) {
				fillFromScan(value, saveDialog, ApplianceField.APPLIANCE_ID);
			}
		}


	}

	/**
	 * The attempts made are the configured total minus the attempts left. With the default
	 * "5" and 3 attempts left, the dialog shows 2.
	 */
	final void updateReconnectProgress(int attemptsLeft) {

		ReconnectDialogFragment dialog = (ReconnectDialogFragment) getSupportFragmentManager().findFragmentByTag("progressdialog");
		if (dialog != null) {

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			int attemptsMade = Integer.valueOf(preferences.getString("reconnect_atempts", "5")) - attemptsLeft;

			dialog.updateMessage(attemptsMade);
		}
	}

	/**
	 * Shows the input field and the barcode edit button when "send_single_keypress" is true (the
	 * default) and hides both when it is false. Nothing changes when the current layout has no
	 * input field.
	 */
	private void updateInputVisibility()
	{


		boolean show = MainActivity.prefs.getBoolean("send_single_keypress", true);

		inputText = findViewById(R.id.edit_text_out_onmain);
		if (inputText != null) {


			if (show) {
				inputText.setVisibility(View.VISIBLE);
				barcodeEditButton.setVisibility(View.VISIBLE);

			}
			else {
				inputText.setVisibility(View.GONE);
				barcodeEditButton.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Like requestBluetoothIfDisabled, except that when Bluetooth is already on it goes straight
	 * to setupDisplay instead of returning a flag.
	 */
	private void enableBluetoothAndSetup() {
		if (!getBluetoothAdapter().isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
		} else {
			// Bluetooth is on, show the current connection state
			setupDisplay();
		}
	}

	/**
	 * Built for managed dialog id 1 in onCreateDialog. OK goes to InstallBarcodeScannerListener
	 * and CANCEL to a listener that does nothing.
	 */
	private AlertDialog createBarcodeNotInstalledDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.barcode_not_installed)
				.setTitle(R.string.barcode_not_installed_dialog_title)
				.setCancelable(true)
				.setPositiveButton("OK", new InstallBarcodeScannerListener(this))
				.setNegativeButton("CANCEL", new NoOpDialogClickListener(this));
		return builder.create();
	}

	/**
	 * Probes write access by creating a "MyFolder1" directory under the external storage root. The
	 * result of mkdirs is only logged; the return value depends on whether the directory exists
	 * afterwards. A folder that already existed therefore also gives true and is deleted, which
	 * File.delete only manages if the folder is empty.
	 */
	@SuppressWarnings("deprecation")
	private boolean checkWriteAccess() {

		String testDirPath;
		File testDir;
		testDirPath = Environment.getExternalStorageDirectory().toString();
		testDirPath = testDirPath + "/MyFolder1";
		testDir = new File(testDirPath);
		boolean created = testDir.mkdirs();
		Log.d("DIRS", "dir1 " + Environment.getExternalStorageDirectory().toString() + " creation: " + created);
		if(testDir.exists()) {
			testDir.delete();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Dismiss dialog that shows how many more times the application will try to reconnect.
	 */
	final void dismissReconnectDialog() {
		
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		try {
			// The cast assumes anything tagged "progressdialog" is a ReconnectDialogFragment,
			// which holds for what showReconnectDialog adds.
			ReconnectDialogFragment frag = (ReconnectDialogFragment) fragmentManager.findFragmentByTag("progressdialog");
			if (frag != null) {
				frag.dismiss();
			}
		}catch (final IllegalStateException e) {
			// the dialog can no longer be dismissed, ignore
		}
	}
	
	/**
	 * BarcodeParser works out the format of the scanned text. Plain text goes only into the field
	 * the scan was started for, and a null field leaves the form untouched. VERSION1 sets the id
	 * and shortcode and clears the other three fields. VERSION2 and QRCODE_VER1 set all five
	 * fields whatever field was asked for; for example, a VERSION2 code scanned from the name
	 * button also overwrites the id and location. Any other version leaves the form unchanged.
	 */
	private void fillFromScan(String value, PatSendDetailsFragment saveDialog, ApplianceField fillField) {
		BarcodeParser parser = new BarcodeParser(value);
		
		if (parser.getVersion() == FormatVersion.PLAIN_TEXT)
		{ // if version could not be determined, just put the text inside the field that was scanned for
			if (fillField == null)
				return;
			switch (fillField) {
			case APPLIANCE_ID:
				saveDialog.setApplianceId(parser.getPlainText());
				break;
			case CODE:
				saveDialog.setShortcode(parser.getPlainText());
				break;
			case APPLIANCE_NAME:
				saveDialog.setApplianceName(parser.getPlainText());
				break;
			case APPLIANCE_PERIOD:
				saveDialog.setRetest(parser.getPlainText());
				break;
			case APPLIANCE_LOCATION:
				saveDialog.setApplianceLocation(parser.getPlainText());
				break;
			}
			
			
		}
		else if (parser.getVersion() == FormatVersion.BARCODE_VERSION1)
		{
			saveDialog.setApplianceId(parser.getApplianceId());
			saveDialog.setShortcode(parser.getShortcode());
			saveDialog.setRetest("");
			saveDialog.setApplianceLocation("");
			saveDialog.setApplianceName("");
		}
		else if (parser.getVersion() == FormatVersion.BARCODE_VERSION2) {
			saveDialog.setShortcode(parser.getShortcode());
			saveDialog.setApplianceId(parser.getApplianceId());
			saveDialog.setApplianceName(parser.getApplianceName());
			saveDialog.setRetest(parser.getRetestPeriod());
			saveDialog.setApplianceLocation(parser.getLocation());
		}
		else if (parser.getVersion() == FormatVersion.QRCODE_VER1) {
			saveDialog.setShortcode(parser.getShortcode());
			saveDialog.setApplianceId(parser.getApplianceId());
			saveDialog.setApplianceName(parser.getApplianceName());
			saveDialog.setRetest(parser.getRetestPeriod());
			saveDialog.setApplianceLocation(parser.getLocation());
		}
	}
	
	/**
	 * Returns null on a device without Bluetooth; onCreate checks for this and finishes.
	 */
	final BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Lazily installs the default charset, logs the charset name on every call and returns the
	 * shared static value.
	 */
	private Charset currentCharset() {
		if (charset == null) {
			setCharset(InstrumentCharsets.DEFAULT_CHARSET);
		}
		Log.i("BTCOMM>", "Charset " + charset.name());

		return charset;
	}

	/**
	 * Shows a cancelable fragment dialog tagged "alertdialog" with the resolved string. It also
	 * stores the text in dialogMessage, which only onPrepareDialog for id 0 reads.
	 */
	final void showAlert(int resID) {
		dialogMessage = getApplicationContext().getString(resID);
		DialogFragment dialog = AlertDialogFragment.newInstance(dialogMessage);
		dialog.setCancelable(true);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(dialog, "alertdialog");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Uses the managed dialog id 0. onCreateDialog builds that dialog once with a placeholder, and
	 * onPrepareDialog puts the current message into it before each showing. While the activity is
	 * finishing, a generic toast is shown instead and the message is not displayed.
	 */
	final void showErrorDialog(String errorMessage) {
		dialogMessage = errorMessage;
		if (!isFinishing()) {
			showDialog(0);
		}
		else {
			Toast.makeText(getApplicationContext(), R.string.dialog_alert_message, Toast.LENGTH_SHORT).show();
		}
	}


	final void dismissButtonFragment() {

		Fragment keypad = getSupportFragmentManager().findFragmentByTag("button_fragment");

		if (keypad != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(keypad);
			// Uses commit(), which throws IllegalStateException if this runs after
			// onSaveInstanceState.
			transaction.commit();
		}
	}

	/**
	 * The handler is created only once per activity instance. A restored instance fetches
	 * comService again with the existing handler. When comService is available, the screen for the
	 * current model is rebuilt and the charset is written back, which fills in the default if none
	 * was set.
	 */
	private void connectService(Bundle savedInstanceState) {

			if (handler == null)
			{
				handler = new InstrumentMessageHandler(this);
				comService = BluetoothConnection.getInstance(handler);
				comService.setTerminator("\r");
			}

		if (savedInstanceState != null) {
			comService = BluetoothConnection.getInstance(handler);
			comService.setTerminator("\r");
		}

		if (comService != null) {

			showScreen(currentInstrument());
			setCharset(currentCharset()); // method takes care of setting the default
		}
	}



	
	/**
	 * Sends the text with the current charset, then empties outputBuffer and the input field.
	 * comService and inputText must both be set before this is called.
	 */
	final void sendText(String value) {

		comService.send(value, currentCharset());

		outputBuffer.setLength(0);

		TextKeyListener.clear(inputText.getText());

	}

	/**
	 * Shows the connection state and animates the logo while a connection is being made.
	 */
	final synchronized void updateConnectionStatus(int newStatus) {

		// The animation is loaded again on every call and attached to the logo before the switch
		// decides whether to start or cancel it.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.bt_connect_animate);
		logoImage.setAnimation(anim);

		// Codes 2, 3 and 0 are labelled inline. Code 5 runs ReconnectingStatusUpdater on the UI
		// thread and keeps the animation running. Other codes only attach the animation and do not
		// start it.
		switch (newStatus) {
		case 5:
			runOnUiThread(new ReconnectingStatusUpdater(this));
			anim.startNow();
			break;
		case 2: // connecting
			anim.startNow();
			break;
		case 3: // connected
			anim.cancel();
			anim.reset();
			runOnUiThread(new ConnectedStatusUpdater(this));

	
			break;
		// Besides updating the text, this closes and releases the autocomplete database, so
		// setupAutocomplete opens a new helper the next time it runs.
		case 0: // disconnected
			connectionStatusText.setText(R.string.disconnected_status_AB_sign);
			connectionStatusText.postInvalidate();
			anim.cancel();
			anim.reset();
			// close database
			if (autocompleteDb != null) {
				autocompleteDb.closeDatabase();
				autocompleteDb.close();
				autocompleteDb = null;
				Log.e("BTCOMM>", "Closing autocomplete database");
			}


			break;

		default:
			break;
		}


	}

	/**
	 * Reuses or creates the database helper, then reads every row of "table_sent_strings". The
	 * "sent_strings" column is bound to R.id.text1 of each row layout, and
	 * SentStringsFilterProvider supplies the filtered cursor as the user types. inputText must be
	 * set before this runs.
	 */
	private void setupAutocomplete() {
		if (autocompleteDb == null)
			autocompleteDb = new AutocompleteDbHelper(
					getApplicationContext());

		if (!autocompleteDb.openDb()) {
			Toast.makeText(getApplicationContext(),
					R.string.error_opening_database_toast, Toast.LENGTH_LONG)
					.show();
		}

		Cursor cursor = autocompleteDb
				.getAllItems("table_sent_strings");

		String[] from = { "sent_strings" };

		int[] to = { R.id.text1 };

		androidx.cursoradapter.widget.CursorAdapter autocompleteAdapter = new SentStringsCursorAdapter(
				this, R.layout.autocomplete_row, cursor, from, to);

		autocompleteAdapter
				.setFilterQueryProvider(new SentStringsFilterProvider(this));

		inputText.setAdapter(autocompleteAdapter);
		return;
	}



	/**
	 * Writes the static field, so the new charset applies to every instance and to later sendText
	 * calls.
	 */
	final void setCharset(Charset charset) {
		MainActivity.charset = charset;
	}

	/**
	 * Sets the maximum of the reconnect dialog's progress if the dialog is showing, and does
	 * nothing otherwise.
	 */
	final void updateProgress(int maxAttempts) {
		ReconnectDialogFragment dialog = (ReconnectDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("progressdialog");
		if (dialog != null) {
			dialog.setProgressMax(maxAttempts);
			return;
		}
	}

	/**
	 * Set up the edit text field that allows a user to enter an arbitrary command
	 */
	public void setupInputField() {


		// Initialize the input text field and set up an action listener to send messages.

		if (currentModel == InstrumentModel.DELTAGT || currentModel == InstrumentModel.GAMAPAT)
			return;
		// Only reached for models other than DELTAGT and GAMAPAT. Those two return above, so their
		// input field is not wired here.
		inputText = findViewById(R.id.edit_text_out_onmain);

		if (inputText != null) {


			// With the send action, SendStringEditorListener receives the IME action, while onKey
			// receives the raw key events from the same field.
			inputText.setImeOptions(EditorInfo.IME_ACTION_SEND);


			inputText.setOnEditorActionListener(editorActionListener);
			inputText.setOnKeyListener(this);


			inputText.setFocusable(true);
			inputText.requestFocus();	


			setupAutocomplete();

		}

	}

	/**
	 * A field initializer, so the listener exists before onCreate and before setupInputField
	 * attaches it.
	 */
	private TextView.OnEditorActionListener editorActionListener = new SendStringEditorListener(this);

	@SuppressWarnings("deprecation")
	public Dialog createMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setTitle(R.string.dialog_alert_message)
				.setCancelable(true)
				.setPositiveButton("OK", new MessageDialogOkListener(this));
		return builder.create();
	}

	/**
	 * Null maps to BLANK_SCREEN, so callers always get a model that showScreen can handle.
	 */
	public InstrumentModel currentInstrument() {
		return (MainActivity.currentModel != null) ? MainActivity.currentModel
				: InstrumentModel.BLANK_SCREEN;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Read once here and used by both connect calls in case 1.
		boolean useOldConnectMethod = preferences.getBoolean(
				"oldbtconnectionmethod", false);

		switch (requestCode) {
		case 1: // device chosen in the device list

			// A result other than RESULT_OK, such as the user backing out of the device list,
			// connects nothing.
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address

				String address = data.getExtras()
						.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

				BluetoothDevice device;

				try {
					// This can throw exception if not valid address
					device = getBluetoothAdapter().getRemoteDevice(address);

				} catch (IllegalArgumentException e) {
					e.printStackTrace();

					Toast.makeText(getApplicationContext(),
							"Not valid BT address", Toast.LENGTH_SHORT).show();
					break;
				}
				
				connectedDevice = device;

				// The hardware address is stored, which is what lets "connect to last" later hand
				// this stored string back to getRemoteDevice(); toString() hides part of it.
				prefs.edit().putString("lastDevice", device.getAddress()).commit();

				disconnectRequested = false; // reset flag if user
				// disconnects manually while
				// connecting, then chooses
				// manual connection
				if (comService.getState() == 3) {
					break;
				}

				// With "test_mode" on, "num_tests" (default "100") is parsed and BluetoothTester
				// runs that many tests in place of a normal connect. A value that is not an
				// integer makes Integer.valueOf throw.
				if (prefs.getBoolean("test_mode", false))
				{
					testCounter = 0;

					String testCountStr = prefs.getString("num_tests", "100");

					int testCount = Integer.valueOf(testCountStr);




					testRunner = BluetoothTester.getInstance(comService, connectedDevice);

					testRunner.startTest(testCount);
				} else {
					comService.connect(connectedDevice, useOldConnectMethod);
				}

			}

			break;

		case 2: // request to enable Bluetooth

			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, show the connection state
				setupDisplay();
			} else {
				// user cancelled or error occurred, inform user and close app
				Log.e("BTCOMM>", "BT not enabled");
				Toast.makeText(getApplicationContext(),
						R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			break;
		
		// The scanned text is sent unchanged with the one-argument send, without the current
		// charset or a checksum suffix.
		case 3: // scanned text is sent to the instrument
			if (resultCode == Activity.RESULT_OK) {

				String scanResult = data.getStringExtra("SCAN_RESULT");

				comService.send(scanResult);

			}
			break;
		case 4:
			// puts the barcode into pat appliance id field if not plain text

			if (resultCode == Activity.RESULT_OK) {

				String scanResult = data.getStringExtra("SCAN_RESULT");

				Fragment saveDialog = getSupportFragmentManager().findFragmentByTag("pat_save");
				if (saveDialog != null) {
					fillFromScan(scanResult, (PatSendDetailsFragment) saveDialog, ApplianceField.APPLIANCE_ID);
				}
				else { // check if it was embedded into screen
					saveDialog = getSupportFragmentManager().findFragmentByTag("embedded_dialog");
					if (saveDialog!= null) {
						fillFromScan(scanResult, (PatSendDetailsFragment) saveDialog, ApplianceField.APPLIANCE_ID);
					}
				}
			}
			break;

		case 5:
			// puts the barcode into pat app name field if not plain text
			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");


				Fragment saveDialog = getSupportFragmentManager().findFragmentByTag("pat_save");
				if (saveDialog != null)
					fillFromScan(scanResult, (PatSendDetailsFragment) saveDialog, ApplianceField.APPLIANCE_NAME);
				else
				{ // check if it was embedded into screen
					saveDialog = getSupportFragmentManager().findFragmentByTag("embedded_dialog");
					if (saveDialog!= null) {
						fillFromScan(scanResult, (PatSendDetailsFragment) saveDialog, ApplianceField.APPLIANCE_NAME);
					}
				}

			}
			break;

		case 6:
			// puts the barcode into pat location field if not plain text
			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");

				Fragment saveDialog = getSupportFragmentManager().findFragmentByTag("pat_save");
				if (saveDialog != null) {
					fillFromScan(scanResult, (PatSendDetailsFragment) saveDialog, ApplianceField.APPLIANCE_LOCATION);
					}
				else {// check if it was embedded into screen
					saveDialog = getSupportFragmentManager().findFragmentByTag("embedded_dialog");
					if (saveDialog!= null) {
						fillFromScan(scanResult, (PatSendDetailsFragment) saveDialog, ApplianceField.APPLIANCE_LOCATION);
					}
				}



			}
			break;

		case 7:
			// puts command into input field
			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");

				// Looked up again because the layout may have changed since the scan started. This
				// layout must contain the field.
				inputText = findViewById(R.id.edit_text_out_onmain);

				inputText.setText(scanResult);
			}
			break;

		case 8:
			// show dialog and allow user to choose save action or cancel

			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");

				// Results that are not QR codes, and cancelled scans, both end in showNoResults.
				// return and break have the same effect here.
				if (!format.contains("QR_CODE")) { // only accept QR codes for this
					showNoResults();
					return;
				}
				else {
					saveScannedCode(scanResult);
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				showNoResults();
			}
			break;
			
			
		case 9:

			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				
				Fragment saveDialog = getSupportFragmentManager().findFragmentByTag("pat_save");
				if (saveDialog != null) {
					fillFromScan(scanResult, (PatSendDetailsFragment) saveDialog, ApplianceField.CODE);
				}		
				else { // check if it was embedded into screen
					saveDialog = getSupportFragmentManager().findFragmentByTag("embedded_dialog");
					if (saveDialog!= null) {
						fillFromScan(scanResult, (PatSendDetailsFragment) saveDialog, ApplianceField.CODE);
					}
				}
			}
			break;
			
		default:
			Log.e("BTCOMM>", "Unknown code " + requestCode
					+ " for onActivityResult");
			break;
		}
	}



	/**
	 * Back does not leave the activity directly; it asks for confirmation, and only "yes" runs
	 * ExitDialogListener.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.sure_to_exit))
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes, new ExitDialogListener(this))
				.setNegativeButton(android.R.string.no, null)
				.show();
	}

	/**
	 * Maps each button id to an action. Keypad buttons send "~KEY;NAME" with the one-argument send
	 * and no checksum suffix, unlike onKey. Up, down, tab and esc vibrate for 30 ms, OK for 100 ms
	 * and MEM for 50 ms; left, right, help, F1 and F2 do not vibrate. Scanner buttons pass request
	 * codes 3, 7 and 8, and an unknown id is logged and toasted.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		if (v.getId() == R.id.button_up) {
			comService.send("~KEY;UP");
			vibrator.vibrate(30);
		} else if (v.getId() == R.id.button_down) {
			comService.send("~KEY;DOWN");
			vibrator.vibrate(30);
		} else if (v.getId() == R.id.button_left) {
			comService.send("~KEY;LEFT");
		} else if (v.getId() == R.id.button_right) {
			comService.send("~KEY;RIGHT");
		} else if (v.getId() == R.id.button_ok) {
			comService.send("~KEY;OK");
			vibrator.vibrate(100);
		} else if (v.getId() == R.id.button_mem) {
			comService.send("~KEY;MEM");
			vibrator.vibrate(50);
		} else if (v.getId() == R.id.button_help) {
			comService.send("~KEY;HELP");
		} else if (v.getId() == R.id.button_tab) {
			// send tab character
			comService.send("~KEY;TAB");
			vibrator.vibrate(30);
		} else if (v.getId() == R.id.button_esc) {
			// send esc character
			comService.send("~KEY;ESC");
			vibrator.vibrate(30);
		} else if (v.getId() == R.id.button_f1) {
			comService.send("~KEY;F1");
		} else if (v.getId() == R.id.button_f2) {
			comService.send("~KEY;F2");
		} else if (v.getId() == R.id.button_barcodescan) {
			AlertDialog dialog = new ScannerHost(this).buildDialog(3);
			if (dialog != null)
				dialog.show();




		} else if (v.getId() == R.id.button_barcode_editbox) {
			AlertDialog dialog = new ScannerHost(this).buildDialog(7);
			if (dialog != null)
				dialog.show();

		} else if (v.getId() == R.id.button_show_keyboard) {

			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, 0);
		} else if (v.getId() == R.id.button_scan_devices) {
			if (requestBluetoothIfDisabled()) return;
			userDisconnected = false;
			Intent deviceListIntent = new Intent(MainActivity.this,
					DeviceListActivity.class);
			startActivityForResult(deviceListIntent, 1);

		} else if (v.getId() == R.id.button_connect_last) {

			// Unlike the menu path, this connects in every state except 3, so it can start a
			// connect while one is already in progress (state 2).
			if (requestBluetoothIfDisabled()) return;
			disconnectRequested = false; // reset flag if user disconnects manually while connecting, then chooses manual connection
			userDisconnected = false;
			
			if (isDemo) {
				MainActivity.this.showScreen(InstrumentModel.DELTAGT);
				return;
			}
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);

			boolean useOldConnectMethod = preferences.getBoolean(
					"oldbtconnectionmethod", false);

			// "None" marks that no device has been stored yet.
			String lastDeviceAddress = prefs.getString("lastDevice", "None");

			// Get the BluetoothDevice object

			if (!lastDeviceAddress.equalsIgnoreCase("None")) { // If there is a last connected, continue

				BluetoothDevice lastDevice = getBluetoothAdapter()
						.getRemoteDevice(lastDeviceAddress);

				// A device whose name is null is treated the same as having no stored device.
				if (null != lastDevice.getName()) {
					if (comService.getState() != 3) {
						Toast.makeText(
								MainActivity.this,
								getResources().getString(R.string.connect) + ":" + lastDevice.getName(),
								Toast.LENGTH_SHORT).show();

						comService.connect(lastDevice, useOldConnectMethod);
					}
				} else {
					Toast.makeText(
							MainActivity.this,
							getResources().getString(
									R.string.no_previous_devices),
							Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(
						MainActivity.this,
						getResources().getString(R.string.no_previous_devices),
						Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.button_pdf_help) {
			String language = Locale.getDefault().getDisplayLanguage();

			// Picks the German manual for a "Deutsch" display language and the English one
			// otherwise.
			if (language.contains("Deutsch"))
			{
				new DialogCallback(this).showPdf("help_de.pdf");
			}
			else {
				new DialogCallback(this).showPdf("help_en.pdf");
			}
		}

		else if (v.getId() == R.id.button_settings) {
			Intent settingsIntent = new Intent(MainActivity.this,
					PrefsActivity.class);
			startActivity(settingsIntent);
		}

		else if (v.getId() == R.id.button_scan_result) {

			AlertDialog dialog = new ScannerHost(this).buildDialog(8);
			if (dialog != null)
				dialog.show();

		}
		else

		{
			Log.e("BTCOMM>", "Unknown key ID");
			Toast.makeText(v.getContext(), "Unknown key ID",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Order matters here. The preferences and the blank layout come first, then the custom
	 * action-bar view. Without a Bluetooth adapter the activity finishes before any status view is
	 * touched. updateConnectionStatus(0) needs logoImage and connectionStatusText, so they are
	 * looked up just before it, and it runs before comService is created because case 0 does not
	 * use comService. On API 23 and above the permission dialog only opens, so firstRunSetup runs
	 * before the user has answered.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up the window layout

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean allowRotation = preferences.getBoolean("allowrotation", false);
		if (!allowRotation)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		prefs = this.getSharedPreferences("PATLink", MODE_PRIVATE);

		setContentView(R.layout.main_blank);
		
		// set up action bar
		ActionBar bar = getSupportActionBar();

		View customView = getLayoutInflater().inflate(R.layout.action_connectstatus,
				null);

		bar.setCustomView(customView);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowTitleEnabled(false);
		
		

		// Must exist before the first sendText, which resets its length.
		outputBuffer = new StringBuffer("");

		// Get local Bluetooth adapter
		BluetoothAdapter adapter = getBluetoothAdapter();

		if (adapter == null) {
			Toast.makeText(getApplicationContext(),
					"Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		}


        connectionStatusText = findViewById(R.id.connected_status_text);
        logoImage = findViewById(R.id.melnerixSign);

		updateConnectionStatus(0);

		connectService(savedInstanceState);



		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions();
			firstRunSetup();
		} else {
			// setup folder and copy manual file into sdcard
			firstRunSetup();
		}

		// The changelog dialog is shown only when the builder reports it should be.
		ChangelogDialogBuilder builder = new ChangelogDialogBuilder(this);
		boolean showLog = builder.shouldShow();

		if (showLog) {
			Dialog changeLogDialog = builder.createDialog();
			changeLogDialog.show();
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the message dialog and id 1 the barcode-not-installed dialog; any other id
		// yields null.
		Dialog dialog;
		switch (id) {
		case 0:
			// init with some temporary message, it will be set before dialog opens
			dialog = createMessageDialog("-");
			break;
		case 1:
			dialog = createBarcodeNotInstalledDialog();
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (testMode)
			inflater.inflate(R.menu.option_menu_test_mode, menu);
		else
			inflater.inflate(R.menu.option_menu, menu);
		// Keeps the inflated menu for later use.
		optionsMenu = menu;

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Unhandled keys return false so they propagate. Enter is consumed without sending
		// anything. Only the key press sends; its release goes on to the field.
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return false;
		switch (keyCode) {

		default:
			return false;

		case KeyEvent.KEYCODE_ENTER:
			return true;

		// The arrow keys append MessageCodec.checksumSuffix(), which the on-screen buttons in
		// onClick do not.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// send left key (~"KEY;KEY_CODE" + checksum)
			comService.send("~KEY;LEFT"
					+ MessageCodec.checksumSuffix());

			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:

			comService.send("~KEY;RIGHT"
					+ MessageCodec.checksumSuffix());
			return true;

		case KeyEvent.KEYCODE_DPAD_UP:
			comService.send("~KEY;UP"
					+ MessageCodec.checksumSuffix());

			// UP breaks out of the switch and reaches the final return true, so it is consumed
			// just like the other arrows.
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:

			comService.send("~KEY;DOWN"
					+ MessageCodec.checksumSuffix());
			return true;

		}
		return true;
	}

	/**
	 * Returns true for scan, disconnect, show_communication, settings and about. Connect-to-last
	 * and the five model items fall through to return false after they have acted. Choosing a
	 * model item only switches the layout; it sends nothing to the instrument.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		boolean useOldConnectMethod = preferences.getBoolean("oldbtconnectionmethod", false);

		if (item.getItemId() == R.id.scan) {
			if (requestBluetoothIfDisabled()) return true;
			userDisconnected = false;
			Intent deviceListIntent = new Intent(MainActivity.this,	DeviceListActivity.class);
			startActivityForResult(deviceListIntent, 1);
			return true;
		}
		if (item.getItemId() == R.id.connect_to_last) {


			disconnectRequested = false; // reset flag if user disconnects manually
			// while connecting, then
			// chooses manual connection
			userDisconnected = false;

			if (requestBluetoothIfDisabled()) return true;

			String lastDeviceAddress = prefs.getString("lastDevice", "None");

					if (isDemo) {
						MainActivity.this.showScreen(InstrumentModel.DELTAGT);
					}
					else if (!lastDeviceAddress.equalsIgnoreCase("None")) {

						// Get the BluetoothDevice object

						BluetoothDevice lastDevice = getBluetoothAdapter()
								.getRemoteDevice(lastDeviceAddress);

						if (null != lastDevice.getName()) {
							// Unlike the button path, this also skips connecting while state 2
							// (connecting) is active.
							if (comService.getState() != 3 
									&& comService.getState() != 2) {
							Toast.makeText(
									MainActivity.this,
									getResources().getString(R.string.connect)+":"+ lastDevice.getName(),
									Toast.LENGTH_SHORT).show();
							
								comService.connect(lastDevice, useOldConnectMethod);
							}
						} else {
							Toast.makeText(
									MainActivity.this,
									getResources()
											.getString(
													R.string.no_previous_devices),
									Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(
								MainActivity.this,
								getResources().getString(
										R.string.no_previous_devices),
								Toast.LENGTH_SHORT).show();
					}
				

		

		} 
		else if (item.getItemId() == R.id.dissconect) {


				// The flags are set first, then the model is reset, the keypad removed and the
				// blank screen shown, and only then is comService told to disconnect.
				disconnectRequested = true;
				userDisconnected = true;

				setCurrentInstrument(InstrumentModel.BLANK_SCREEN);

				dismissButtonFragment();
				this.showScreen(InstrumentModel.BLANK_SCREEN);

				comService.disconnect();

			return true;
		}
		else if (item.getItemId() == R.id.show_communication) {
		return true;
		
			
		} 
		else if (item.getItemId() == R.id.settings) {
			// open settings dialog
			Intent settingsIntent = new Intent(MainActivity.this,PrefsActivity.class);
			startActivity(settingsIntent);

			return true;
		} 
		else if (item.getItemId() == R.id.about) {

			showAboutDialog();
			return true;
		} 
		else if (item.getItemId() == R.id.item1) {

			// Instrument PAT COMBO
			setCurrentInstrument(InstrumentModel.COMBO);

			showScreen(InstrumentModel.COMBO);
		} else if (item.getItemId() == R.id.item2) {
			// instrument GAMA PAT
			setCurrentInstrument(InstrumentModel.DELTAGT);

			showScreen(InstrumentModel.DELTAGT);
		} else if (item.getItemId() == R.id.item3) {
			// EUROTEST AT
			setCurrentInstrument(InstrumentModel.EUROTESTAT);

			showScreen(InstrumentModel.EUROTESTAT);
		} else if (item.getItemId() == R.id.item4) {
			// EUROTEST PV
			setCurrentInstrument(InstrumentModel.EUROTESTPV);

			showScreen(InstrumentModel.EUROTESTPV);

		} else if (item.getItemId() == R.id.item5) {
			// Blank screen
			setCurrentInstrument(InstrumentModel.BLANK_SCREEN);
			dismissButtonFragment();

			showScreen(InstrumentModel.BLANK_SCREEN);

		}

		return false;
	}

	/**
	 * Releases the autocomplete database whenever the activity leaves the foreground. onResume
	 * reopens it through setupInputField.
	 */
	@Override
	public synchronized void onPause() {
		super.onPause();

		if (autocompleteDb != null) {
			autocompleteDb.closeDatabase();
			autocompleteDb.close();
			autocompleteDb = null;
			Log.e("BTCOMM>", "Closing autocomplete database");
		}

	}

	/**
	 * Copies the pending message into dialog 0 and clears it, so each showing needs a new
	 * showErrorDialog call.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			((AlertDialog) dialog).setMessage(dialogMessage);
			dialogMessage = null;
			break;
		}
	}

	/**
	 * Only the first entry of grantResults is checked. For 2900, a grant is followed by a write
	 * probe: success reruns firstRunSetup, and failure toasts and ends the process with
	 * System.exit. A denial only logs. The other codes only log.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2900: {
				// write storage
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.e("Permissions", "Granted");
					boolean writeAccess = checkWriteAccess();
					if (writeAccess) {
						// if we do have write access
						firstRunSetup();
					} else {
						Toast.makeText(getApplicationContext(), "Please restart app", Toast.LENGTH_LONG).show();
						System.exit(0);
					}
				} else {
					Log.e("Permissions", "Denied");
				}
				return;
			}

			case 2909: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.e("Permission", "Granted");
				}
				return;
			}

			case 2913: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.e("Permission", "Audio Granted");
				} else {
					Log.e("Permission", "Audio Denied");
				}
				return;
			}

		case 2912: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.e("Permission", "Camera Granted");
				} else {
					Log.e("Permission", "Camera Denied");
				}
				return;
			}
		case 2911: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.e("Permission", "Bluetooth Granted");
			} else {
				Log.e("Permission", "Bluetooth Denied");
			}
		}
		}
	}

	/**
	 * Rotation is only unlocked here when the setting is on; portrait is forced only in onCreate.
	 * The input field and autocomplete are rebuilt. A connection in state 0 has its threads
	 * cancelled, and comService is fetched again with this instance's handler, so a restarted
	 * activity sends through its own handler.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean allowRotation = preferences.getBoolean("allowrotation", false);
		if (allowRotation)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		inputText = findViewById(R.id.edit_text_out_onmain);
		setupInputField();

		if (comService != null) {
			if (comService.getState() == 0) {
				comService.cancelThreads();
			}
		}

		if (handler == null)
		{
			handler = new InstrumentMessageHandler(this);
			comService = BluetoothConnection.getInstance(handler);
			comService.setTerminator("\r");
		}
		else
		{
			comService = BluetoothConnection.getInstance(handler);
			comService.setTerminator("\r");
		}

		updateInputVisibility();



	}

	/**
	 * Nothing is written to the Bundle. The current model and charset are written back to their
	 * static fields, and the charset gets its default if it was still unset.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		setCurrentInstrument(currentInstrument());
		setCharset(currentCharset());

	}

	@Override
	public void onStart() {
		super.onStart();

		if (!started) {
			enableBluetoothAndSetup();

		}
	}

	/**
	 * Disconnects when the activity stops only if "disconnect_on_app_background" is on (default
	 * off).
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (comService != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			boolean disconnectOnStop = preferences.getBoolean(
					"disconnect_on_app_background", false);

			if (disconnectOnStop) {
				comService.disconnect();
			}
		}
	}

	/**
	 * Handle a click of one of the PAT screen buttons.
	 */
	public void onPatButton(View v, String command) {

		if (v.getId() == R.id.pat_run_button) {

			// disable the run button for a second
			findViewById(R.id.pat_run_button).setEnabled(false);

			handler.postDelayed(new RunButtonEnabler(this), 1000L);

			command = "~QRR;"+command + MessageCodec.checksumSuffix();

			comService.send(command);



		} else if (v.getId() == R.id.pat_save_buttonl) {
			Button save = findViewById(R.id.pat_save_buttonl);
			if (save != null)
				save.setEnabled(false);

			handler.postDelayed(new SaveButtonEnabler(this), 1000L);

			command = "~QRS;" + command + MessageCodec.checksumSuffix();

			comService.send(command);

		} else if (v.getId() == R.id.pat_print_button) {

			printing = true;

			if (printDialog != null && printDialog.isShowing())
				printDialog.cancel();

			printDialog = ProgressDialog.show(MainActivity.this, getString(R.string.printing_title), getString(R.string.wait_text), false);
			printDialog.setCancelable(false);

			ProgressDismisser dismisser = new ProgressDismisser(this);
			handler.postDelayed(dismisser, 30000L);

			// Uses Cp1250 and terminator "\r" for this request only, independent of the shared
			// charset.
			comService.connectWithTimeout("~PRINT;4;5", "\r", Charset.forName("Cp1250"), 4000, new PrintCallback(this, dismisser));

		} else if (v.getId() == R.id.pat_scan_id) {

			/*
			 * Run barcode/QR code scan, get field and set current one
			 */

			AlertDialog dialog = new ScannerHost(this).buildDialog(4);
			if (dialog != null)
				dialog.show();
		} else if (v.getId() == R.id.scan_shortcode) {
			AlertDialog dialog = new ScannerHost(this).buildDialog(9);
			if (dialog != null)
				dialog.show();

		} else if (v.getId() == R.id.pat_scan_name) {

			AlertDialog dialog = new ScannerHost(this).buildDialog(5);
			if (dialog != null)
				dialog.show();

		} else if (v.getId() == R.id.pat_scan_location) {

			AlertDialog dialog = new ScannerHost(this).buildDialog(6);
			if (dialog != null)
				dialog.show();
		} else {
			onClick(v);
		}
	}

	/**
	 * Sets the same flags as the menu disconnect but leaves the current screen and model
	 * unchanged.
	 */
	public void disconnectNow() {
		disconnectRequested = true;
		userDisconnected = true;
		comService.disconnect();

	}

	/**
	 * Static, so the next currentInstrument() call, including the one in connectService, returns
	 * this model.
	 */
	public void setCurrentInstrument(InstrumentModel type) {
		MainActivity.currentModel = type;
	}
}
