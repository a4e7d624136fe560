package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bttest.BluetoothTester;
import common.instrument.model.InstrumentModel;
import si.melnerix.patlink.R;
import standin.DeviceStandIn;

/** J2-J5, J12-J14, J23: the instrument link, from the app's buttons and menu to the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceStandIn.Reach.class)
public class InstrumentLinkTest {

	/**
	 * connect keeps the controller so the background test can pause, stop, restart and resume the
	 * same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@After
	public void tearDown() throws Exception {
		// The BluetoothTester instance and its worker thread are private fields, so reflection is
		// used to reach them. Nothing needs stopping when no instance was created.
		Field instance = BluetoothTester.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object tester = instance.get(null);
		if (tester != null) {
			Field thread = BluetoothTester.class.getDeclaredField("thread");
			thread.setAccessible(true);
			Thread running = (Thread) thread.get(tester);
			thread.set(tester, null);
			if (running != null) {
				running.interrupt();
				// its last reset reports to the shared handler, so it must end before the next test
				running.join(2000);
			}
			// Clearing the static instance means the next test finds no tester left over.
			instance.set(null, null);
		}
		AppTestSupport.reset();
	}

	/** Bonds the devices, starts the app and connects to the first through "connect to last". */
	private void connect(InstrumentModel model, DeviceStandIn... devices) throws Exception {
		// The first device given is the one that gets linked; the others are only bonded, so later
		// connectLast calls can reach them.
		DeviceStandIn.bond(devices);
		controller = AppTestSupport.startMain();
		main = controller.get();
		connectLast(devices[0]);
		// The wait ends only once identification has mapped the reply to the expected model, so
		// callers can use the keypad and status straight away.
		AppTestSupport.waitFor(model.name(), () -> MainActivity.currentModel == model);
	}

	private void connectLast(DeviceStandIn device) throws Exception {
		// The link and command counts are taken before the click, so the waits below track this
		// connection and its identification request rather than earlier ones. This lets the same
		// device be reconnected within one test.
		int links = device.links();
		int commands = device.received().size();
		MainActivity.prefs.edit().putString("lastDevice", device.device.getAddress()).commit();
		View button = main.findViewById(R.id.button_connect_last);
		// When the current layout has no connect-last button, the menu's connect-to-last item does
		// the same job.
		if (button != null) {
			button.performClick();
		} else {
			shadowOf(main).clickMenuItem(R.id.connect_to_last);
		}
		AppTestSupport.waitFor("link", () -> device.links() == links + 1 && MainActivity.comService.getState() == 3);
		AppTestSupport.waitFor("identification", () -> device.received().size() > commands);
	}

	private static void waitForCommands(DeviceStandIn device, String... commands) throws Exception {
		List<String> expected = Arrays.asList(commands);
		// Passes when the most recent commands equal the expected ones in order, so earlier
		// traffic does not matter. For example, after MWH, UP, DOWN the expectation UP, DOWN
		// matches the tail.
		AppTestSupport.waitFor(expected.toString(), () -> {
			List<String> got = device.received();
			return got.size() >= expected.size() && got.subList(got.size() - expected.size(), got.size()).equals(expected);
		});
	}

	/** True when a dialog on screen shows this message. */
	private boolean showing(int message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The message is looked up in resources and searched in all of the dialog's texts, so
			// it matches whichever view of the dialog shows it.
			if (dialog.isShowing() && dialogText(dialog.getWindow().getDecorView()).contains(main.getString(message))) {
				return true;
			}
		}
		return false;
	}

	private static String dialogText(View view) {
		// Texts are collected depth first with a bar after each one, so separate views do not run
		// together. Views that are not text views add only their children's texts.
		StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(dialogText(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	private String status() {
		return ((TextView) main.findViewById(R.id.connected_status_text)).getText().toString();
	}

	@Test
	public void j2ScanListsSortedDevicesAndThePickedOneIsStoredAndConnected() throws Exception {
		DeviceStandIn delta = DeviceStandIn.instrument("00:11:22:33:44:01", "MI 3309 DeltaGT", "MI 3309", "16020001");
		DeviceStandIn old = DeviceStandIn.instrument("00:11:22:33:44:02", "Ap1310 old", "Ap1310", "1");
		DeviceStandIn zebra = DeviceStandIn.printer("00:11:22:33:44:03", "Zebra QL");
		// The devices are bonded out of order, so the order of the rows must come from the list's
		// sort.
		DeviceStandIn.bond(zebra, old, delta);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:05");
		shadowOf(phone).setName("Phone");
		shadowOf(phone).setBluetoothClass(DeviceStandIn.bluetoothClass(0x0200));
		Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
		bonded.add(phone);
		// The phone joins the bonded set but must not be one of the four rows checked below.
		shadowOf(adapter).setBondedDevices(bonded);
		main = AppTestSupport.startMain().get();

		main.findViewById(R.id.button_scan_devices).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// Request code 1 is the one MainActivity uses for picking a device; j12 checks it again
		// from the menu.
		assertEquals(1, pick.requestCode);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
		BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:04");
		shadowOf(found).setName("Gamma");
		shadowOf(found).setBluetoothClass(DeviceStandIn.bluetoothClass(0x1F00));
		// A device found by discovery reaches the list as a broadcast, and the list adds it as a
		// row.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		AppTestSupport.idle();

		ListView rows = list.findViewById(R.id.paired_devices);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("MI 3309 DeltaGT\n00:11:22:33:44:01", rows.getAdapter().getItem(0));
		assertTrue(Arrays.asList(rows.getAdapter().getItem(1), rows.getAdapter().getItem(2), rows.getAdapter().getItem(3))
				.containsAll(Arrays.asList("!!!  Ap1310 old\nNOT SUPPORTED !!!", "Zebra QL\n00:11:22:33:44:03",
						"Gamma\n00:11:22:33:44:04")));
		// Picking the first row finishes the list with RESULT_OK. The list runs as its own
		// controller, so its result is passed to MainActivity by hand.
		shadowOf(rows).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

		// MainActivity stores the picked address as the last device and then connects to it.
		assertEquals("00:11:22:33:44:01", MainActivity.prefs.getString("lastDevice", null));
		AppTestSupport.waitFor("DELTAGT", () -> MainActivity.currentModel == InstrumentModel.DELTAGT);
		assertEquals(1, delta.links());
	}

	@Test
	public void j2LongListStillPutsMiDevicesFirst() {
		// from 32 rows on, the sort merges runs, where a comparator that is not symmetric loses the order
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Set<BluetoothDevice> bonded = new LinkedHashSet<>();
		// 32 devices: the first 16 are named Printer and the last 16 MI 3311, so every MI row has
		// to move ahead of all the printer rows.
		for (int i = 0; i < 32; i++) {
			BluetoothDevice device = adapter.getRemoteDevice(String.format("00:11:22:33:45:%02d", i));
			shadowOf(device).setName((i < 16 ? "Printer " : "MI 3311 ") + i);
			shadowOf(device).setBluetoothClass(DeviceStandIn.bluetoothClass(0x1F00));
			bonded.add(device);
		}
		shadowOf(adapter).setBondedDevices(bonded);
		// The list is built without an intent and reads the bonded devices when it starts.
		ListView rows = Robolectric.buildActivity(DeviceListActivity.class).setup().get().findViewById(R.id.paired_devices);
		for (int i = 0; i < 32; i++) {
			// Row i starts with MI 3311 exactly when i is below 16.
			assertEquals(rows.getAdapter().getItem(i).toString(), i < 16, rows.getAdapter().getItem(i).toString().startsWith("MI 3311"));
		}
	}

	@Test
	public void j3ConnectToLastNeedsAStoredDeviceAndConnectsToIt() throws Exception {
		DeviceStandIn gamma = DeviceStandIn.instrument("00:11:22:33:44:11", "MI 3311 GammaPAT", "MI 3311", "17020002");
		DeviceStandIn.bond(gamma);
		main = AppTestSupport.startMain().get();

		// With no lastDevice stored, the button only shows a toast and makes no link.
		main.findViewById(R.id.button_connect_last).performClick();
		assertEquals(main.getString(R.string.no_previous_devices), ShadowToast.getTextOfLatestToast());
		assertEquals(0, gamma.links());

		MainActivity.prefs.edit().putString("lastDevice", gamma.device.getAddress()).commit();
		shadowOf(main).clickMenuItem(R.id.connect_to_last);
		// The toast joins the connect string and the device name with a colon.
		assertEquals(main.getString(R.string.connect) + ":MI 3311 GammaPAT", ShadowToast.getTextOfLatestToast());
		// The reply can be handled before the connected state is posted, so wait for both.
		AppTestSupport.waitFor("GAMAPAT", () -> MainActivity.currentModel == InstrumentModel.GAMAPAT
				&& MainActivity.comService.getState() == 3);
		// One more idle lets the status text catch up with the state that was posted to the
		// looper.
		AppTestSupport.idle();
		assertEquals(1, gamma.links());
		assertEquals(main.getString(R.string.connected_status_AB_sign), status());
	}

	@Test
	public void j4RecognisedModelShowsItsScreenOthersAreRefusedSilenceIsRetriedThenReset() throws Exception {
		DeviceStandIn sigma = DeviceStandIn.instrument("00:11:22:33:44:21", "SigmaPAT", "SIGMAPAT", "18020003");
		DeviceStandIn other = DeviceStandIn.instrument("00:11:22:33:44:22", "MI 2094", "MI 2094", "18020004");
		DeviceStandIn silent = DeviceStandIn.instrument("00:11:22:33:44:23", "MI 3311", "MI 3311", "18020005");
		// This device links but never replies, which drives the detection retries further down.
		silent.setAnswering(false);
		connect(InstrumentModel.SIGMAPAT, sigma, other, silent);
		// Identification is a single MWH command, framed on the wire by carriage returns before
		// and after it.
		assertEquals(Arrays.asList("MWH"), sigma.received());
		assertEquals("\rMWH\r", sigma.rawReceived());
		KeypadFragment keypad = (KeypadFragment) main.getSupportFragmentManager().findFragmentByTag("button_fragment");
		// The keypad fragment is built for the recognised model. SigmaPAT's layout has a
		// scan-result button and no up button.
		assertEquals(InstrumentModel.SIGMAPAT, keypad.model);
		assertNotNull(keypad.getView().findViewById(R.id.button_scan_result));
		assertNull(keypad.getView().findViewById(R.id.button_up));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("embedded_dialog"));
		assertEquals(main.getString(R.string.connected_status_AB_sign), status());
		// Disconnecting frees the link before the next connection.
		shadowOf(main).clickMenuItem(R.id.dissconect);

		connectLast(other);
		// An instrument whose reply names a model the app does not support leaves the model
		// UNDEFINED.
		AppTestSupport.waitFor("refusal", () -> MainActivity.currentModel == InstrumentModel.UNDEFINED);
		assertEquals(main.getString(R.string.mdoel_not_supported), ShadowToast.getTextOfLatestToast());
		// The refused link stays up for at least 1900 ms and is closed by 2000 ms after the
		// refusal.
		AppTestSupport.advance(1900);
		assertEquals(3, MainActivity.comService.getState());
		AppTestSupport.advance(100);
		assertEquals(0, MainActivity.comService.getState());

		connectLast(silent);
		// Each request gets 15 s of looper time with no reply. After requests 1 to 3 a retry toast
		// shows and no alert appears yet, then 3 s more pass before the next request. After the
		// fourth silence the not-recognised alert shows, the link is closed 2 s later, and no
		// fifth request is sent.
		for (int request = 1; request <= 4; request++) {
			// The loop variable is copied so the lambda can capture it.
			int n = request;
			AppTestSupport.waitFor("request " + n, () -> silent.received().size() == n);
			AppTestSupport.advance(15000);
			if (n < 4) {
				assertEquals(main.getString(R.string.retry_instrument_detection), ShadowToast.getTextOfLatestToast());
				assertFalse(showing(R.string.instrument_not_recognized_alert_msg));
				AppTestSupport.advance(3000);
			}
		}
		assertTrue(showing(R.string.instrument_not_recognized_alert_msg));
		assertEquals(3, MainActivity.comService.getState());
		AppTestSupport.advance(2000);
		assertEquals(0, MainActivity.comService.getState());
		assertEquals(4, silent.received().size());
	}

	@Test
	public void j5KeypadAndDpadKeysAreSentToTheInstrument() throws Exception {
		DeviceStandIn gamma = DeviceStandIn.instrument("00:11:22:33:44:31", "MI 3311", "MI 3311", "19020006");
		connect(InstrumentModel.GAMAPAT, gamma);
		View keypad = main.getSupportFragmentManager().findFragmentByTag("button_fragment").getView();
		// Six keypad buttons are clicked in order, and each sends its own ~KEY command.
		int[] keys = {R.id.button_up, R.id.button_down, R.id.button_tab, R.id.button_ok, R.id.button_mem, R.id.button_esc};
		for (int key : keys) {
			keypad.findViewById(key).performClick();
		}
		waitForCommands(gamma, "~KEY;UP", "~KEY;DOWN", "~KEY;TAB", "~KEY;OK", "~KEY;MEM", "~KEY;ESC");

		MainActivity.testMode = true;
		// In test mode this item opens the command line screen, whose field turns D-pad presses
		// into key commands.
		shadowOf(main).clickMenuItem(R.id.item1);
		View field = main.findViewById(R.id.edit_text_out_onmain);
		for (int key : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
				KeyEvent.KEYCODE_DPAD_DOWN}) {
			// Each key is sent as a down event and an up event.
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		// The keypad's ESC still comes right before the four arrows, so each press, down and up
		// together, sent exactly one command.
		waitForCommands(gamma, "~KEY;ESC", "~KEY;LEFT", "~KEY;RIGHT", "~KEY;UP", "~KEY;DOWN");
	}

	@Test
	public void j12MenuDisconnectsShowsAboutSettingsScanAndTestScreens() throws Exception {
		DeviceStandIn gamma = DeviceStandIn.instrument("00:11:22:33:44:41", "MI 3311", "MI 3311", "20020007");
		connect(InstrumentModel.GAMAPAT, gamma);

		shadowOf(main).clickMenuItem(R.id.dissconect);
		AppTestSupport.idle();
		// Disconnecting returns comService to state 0, removes the keypad and brings back the
		// connect-last button.
		assertEquals(0, MainActivity.comService.getState());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_connect_last).getVisibility());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("button_fragment"));
		assertEquals(main.getString(R.string.disconnected_status_AB_sign), status());

		shadowOf(main).clickMenuItem(R.id.about);
		AppTestSupport.idle();
		DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("aboutdialog");
		assertEquals("1.11.10.219.2",
				((TextView) about.getDialog().findViewById(R.id.about_dialog_version)).getText().toString());
		shadowOf(main).clickMenuItem(R.id.settings);
		assertEquals(PrefsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.scan);
		// The scan menu item opens the same device list with the same request code as the scan
		// button.
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1, scan.requestCode);

		MainActivity.testMode = true;
		// A fresh menu is built with testMode set, because the test-mode items are checked for
		// there before item3 is clicked.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.item3));
		shadowOf(main).clickMenuItem(R.id.item3);
		// item3 shows a screen with an F1 button. item5 returns to the start screen and sets the
		// model to BLANK_SCREEN.
		assertNotNull(main.findViewById(R.id.button_f1));
		shadowOf(main).clickMenuItem(R.id.item5);
		assertNotNull(main.findViewById(R.id.button_scan_devices));
		assertEquals(InstrumentModel.BLANK_SCREEN, MainActivity.currentModel);
	}

	@Test
	public void j13BackgroundAndExitDisconnectAsSet() throws Exception {
		DeviceStandIn gamma = DeviceStandIn.instrument("00:11:22:33:44:51", "MI 3311", "MI 3311", "21020008");
		connect(InstrumentModel.GAMAPAT, gamma);

		controller.pause().stop();
		// With the default settings, leaving the foreground keeps the link in state 3.
		assertEquals(3, MainActivity.comService.getState());
		controller.restart().resume();
		// With disconnect_on_app_background on, the same pause and stop bring the link to state 0.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("disconnect_on_app_background", true).commit();
		controller.pause().stop();
		assertEquals(0, MainActivity.comService.getState());
		controller.restart().resume();
		// Reconnecting gives the exit path a live link to close.
		connectLast(gamma);

		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.sure_to_exit), shadowOf(exit).getMessage().toString());
		// The link is kept in a local variable because exit sets comService to null, yet its state
		// still has to be checked.
		app.bluetooth.BluetoothConnection link = MainActivity.comService;
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(main.isFinishing());
		assertNull(MainActivity.comService);
		assertEquals(0, link.getState());
	}

	@Test
	public void j14LinkLossAlertsOrReconnectsCountingUntilCancelledOrExhausted() throws Exception {
		DeviceStandIn gamma = DeviceStandIn.instrument("00:11:22:33:44:61", "MI 3311", "MI 3311", "22020009");
		connect(InstrumentModel.GAMAPAT, gamma);

		// Without auto reconnect, a dropped link shows the connection-lost alert and the status
		// turns to disconnected.
		gamma.dropLink();
		AppTestSupport.waitFor("loss alert", () -> showing(R.string.connection_lost_message));
		assertEquals(main.getString(R.string.disconnected_status_AB_sign), status());

		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("auto_reconnect_on_loss", true)
				.putString("reconnect_atempts", "2").commit();
		connectLast(gamma);
		gamma.setReachable(false);
		gamma.dropLink();
		AppTestSupport.waitFor("reconnect dialog", () -> showing(R.string.dialog_reconnect_text));
		// The progress message ends with the attempt number and the limit, here 1/2.
		AppTestSupport.waitFor("first attempt", () -> shadowOf((ProgressDialog) reconnectDialog()).getMessage().toString().endsWith("\n1/2"));
		// After the last attempt fails, the reconnect dialog closes and the unable-to-reconnect
		// alert shows.
		AppTestSupport.waitFor("exhausted", () -> showing(R.string.unable_to_reconnect_message));
		assertFalse(showing(R.string.dialog_reconnect_text));

		gamma.setReachable(true);
		connectLast(gamma);
		int links = gamma.links();
		gamma.dropLink();
		// This time the device stays reachable, and the reconnect dialog's negative button cancels
		// the attempts.
		AppTestSupport.waitFor("reconnect dialog", () -> showing(R.string.dialog_reconnect_text));
		((AlertDialog) reconnectDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		// The sleep is real time, giving any attempt running on another thread the chance to
		// happen. The unchanged link count, state 0 and mode 4 show the cancel held.
		Thread.sleep(3500);
		AppTestSupport.idle();
		assertEquals(links, gamma.links());
		assertEquals(0, MainActivity.comService.getState());
		assertEquals(4, MainActivity.comService.getMode());
	}

	/**
	 * The progressdialog fragment holds the reconnect dialog. The tests treat it as a
	 * ProgressDialog to read the attempt count and as an AlertDialog to press cancel.
	 */
	private Dialog reconnectDialog() {
		return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("progressdialog")).getDialog();
	}

	@Test
	public void j23TestModeCyclesUntilFinished() throws Exception {
		DeviceStandIn gamma = DeviceStandIn.instrument("00:11:22:33:44:71", "MI 3311", "MI 3311", "23020010");
		DeviceStandIn.bond(gamma);
		main = AppTestSupport.startMain().get();
		MainActivity.prefs.edit().putBoolean("test_mode", true).putString("num_tests", "1").commit();

		main.findViewById(R.id.button_scan_devices).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// The pick result is handed back directly with the address, without building the list
		// activity.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, gamma.device.getAddress()));
		AppTestSupport.waitFor("TEST > 0", () -> gamma.received().contains("TEST > 0"));
		AppTestSupport.waitFor("TEST > 1", () -> gamma.received().contains("TEST > 1"));
		AppTestSupport.waitFor("finished", () -> gamma.received().contains("TEST FINISHED"));
		assertEquals(Arrays.asList("TEST > 0", "TEST > 1", "TEST FINISHED"), gamma.received());
		assertEquals(3, gamma.links());
		// The run ends by showing a Test finished alert.
		AppTestSupport.waitFor("result", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing()
					&& "Test finished".equals(shadowOf((AlertDialog) dialog).getMessage().toString());
		});
		assertEquals(3, MainActivity.testCounter);

		// the finished run is over, so a normal connect recognises the instrument
		AppTestSupport.waitFor("run over", () -> !MainActivity.testRunner.isRunning());
		// With test mode off, connecting again identifies the instrument normally.
		MainActivity.prefs.edit().putBoolean("test_mode", false).commit();
		connectLast(gamma);
		AppTestSupport.waitFor("GAMAPAT", () -> MainActivity.currentModel == InstrumentModel.GAMAPAT);
		// The fourth command received is the identification MWH, after the three test commands.
		assertEquals("MWH", gamma.received().get(3));
	}
}
