/*
 * Drives the activation screens through Robolectric: the settings entry (after the Bluetooth
 * enable request), ActivatedDevicesActivity with its list of stored devices, the instrument pick
 * in DeviceListActivity under request code 1 and code entry in TextEnterActivity under request
 * code 2. Robolectric does not route results between activities, so each child's result is handed
 * back with receiveResult before the parent can act on it. Loads, deletes and code entry arrive
 * asynchronously, which is why each step waits with AppTestSupport.waitFor. The app's database
 * helper is a static, so it is forgotten before and after every test; ActivationRulesTest reuses
 * resetDatabase for the same reason.
 */
package activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.bluetooth.BluetoothConnection;
import si.melnerix.BluetoothCOM.AppTestSupport;
import si.melnerix.BluetoothCOM.DeviceListActivity;
import si.melnerix.BluetoothCOM.MainActivity;
import si.melnerix.BluetoothCOM.PrefsActivity;
import si.melnerix.patlink.R;
import standin.DeviceStandIn;

/** J18: activating an instrument, and the list of activated instruments. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	/**
	 * pickInstrument clicks the paired row whose text ends with this value, so the bond made in a
	 * test and the pick must use the same one.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";
	/**
	 * The serial the bonded instrument reports; the code entry prompt must name it, and the
	 * activated-serial checks look it up.
	 */
	static final String SERIAL = "16250123";

	@Before
	public void setUp() throws Exception {
		resetDatabase();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
		// Cleared after the test too, so no later test class starts on this test's rows.
		resetDatabase();
	}

	/** Forgets the app's database helper (a static), which would keep a database of an earlier test. */
	static void resetDatabase() throws Exception {
		// Reflection on a private field: renaming it in AppDatabase makes getDeclaredField throw
		// NoSuchFieldException, failing set-up of every test in both activation classes.
		Field f = AppDatabase.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void settingsActivationAddsNothingForAWrongCodeAndRefusesAnActivatedSerial() throws Exception {
		MainActivity main = AppTestSupport.startMain().get();
		DeviceStandIn.bond(DeviceStandIn.instrument(ADDRESS, "MI 3309 BT", "MI 3309", SERIAL));
		// One device is already activated, so the list must show exactly one row, serial 111,
		// before anything is picked.
		ActivatedDevicesDb.insertDevice(main, "MI 3311", null, "111", null, "Cp1252");

		main.findViewById(R.id.button_settings).performClick();
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Bluetooth off: the enable request comes first, the activation screen once it is granted
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// The activation preference is found by its key rather than a fixed position, by walking
		// every row of the preference list.
		ListView prefList = prefs.getListView();
		for (int i = 0; i < prefList.getAdapter().getCount(); i++) {
			Object item = prefList.getAdapter().getItem(i);
			if (item instanceof Preference && "activation".equals(((Preference) item).getKey()))
				prefList.performItemClick(prefList.getAdapter().getView(i, null, prefList), i, i);
		}
		ShadowActivity.IntentForResult enable = shadowOf(prefs).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		// The adapter is enabled before RESULT_OK arrives, so the activity handling the result
		// sees Bluetooth on and starts the activation screen.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(prefs).receiveResult(enable.intent, Activity.RESULT_OK, null);
		Intent started = shadowOf(prefs).getNextStartedActivity();
		assertEquals(ActivatedDevicesActivity.class.getName(), started.getComponent().getClassName());

		shadowOf(prefs).clearNextStartedActivities();
		ActivatedDevicesActivity act = Robolectric.buildActivity(ActivatedDevicesActivity.class, started).setup().get();
		ListView list = act.findViewById(R.id.list);
		// The devices load off the UI thread and the adapter is set only once they arrive, so
		// counting earlier would see none.
		AppTestSupport.waitFor("the list", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("111", ((ActivatedDevice) list.getAdapter().getItem(0)).serialNumber);

		// not yet activated: code entry, which refuses empty text and takes Enter
		pickInstrument(act);
		// Code entry is started asynchronously after the pick, so the test waits until the request
		// is queued.
		AppTestSupport.waitFor("code entry", () -> shadowOf(act).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult entry = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(2, entry.requestCode);
		// The prompt text carries the model and serial of the picked instrument.
		assertTrue(entry.intent.getStringExtra("html_text").contains("MI 3309 (serial number " + SERIAL));
		TextEnterActivity te = Robolectric.buildActivity(TextEnterActivity.class, entry.intent).setup().get();
		EditText text = te.findViewById(R.id.textentry);
		te.findViewById(R.id.sendButton).performClick();
		assertEquals(te.getString(R.string.empty_text_not_allowed), ShadowToast.getTextOfLatestToast());
		assertFalse(te.isFinishing());
		String wrong = "12345";
		// Proves the code is one the checker refuses, so the toast below comes from the check and
		// not from the empty-text rule.
		assertFalse(PasswordChecker.checkPassword(SERIAL, wrong));
		text.setText(wrong);
		// Enter submits like the send button, and with non-empty text it finishes the entry
		// activity.
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(te.isFinishing());
		shadowOf(act).receiveResult(entry.intent, shadowOf(te).getResultCode(), shadowOf(te).getResultIntent());
		AppTestSupport.idle();
		// A refused code shows the invalid-code message with the typed code in it, stores nothing
		// and leaves the one earlier row.
		assertEquals(String.format(act.getString(R.string.invalid_password_format), wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(ActivatedDevicesDb.containsSerial(act, SERIAL));
		assertEquals(1, ActivatedDevicesDb.getDevices(act).size());

		// already activated: the error, no code entry
		ActivatedDevicesDb.insertDevice(act, "MI 3309", null, SERIAL, null, "Cp1252");
		// With the serial now stored, the pick stops at the already-activated message and no code
		// entry is requested.
		pickInstrument(act);
		AppTestSupport.waitFor("already activated", () ->
				act.getString(R.string.device_already_activated).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(act).getNextStartedActivityForResult());
	}

	@Test
	public void longPressSelectsTapTogglesDeleteRemovesTheSelectedAndXClears() throws Exception {
		// Built before the rows are inserted, so its own load finds none; loadDevices then reloads
		// all three.
		ActivatedDevicesActivity act = Robolectric.buildActivity(ActivatedDevicesActivity.class).setup().get();
		for (String serial : new String[] {"101", "102", "103"})
			ActivatedDevicesDb.insertDevice(act, "MI 3311", null, serial, null, "Cp1252");
		act.loadDevices();
		ListView list = act.findViewById(R.id.list);
		AppTestSupport.waitFor("the rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View delete = act.findViewById(R.id.deleteConnectedDevice);
		View add = act.findViewById(R.id.addConnectedDevice);
		View bar = act.findViewById(R.id.top_menubar_select);
		TextView info = act.findViewById(R.id.selection_info);

		list.performItemClick(null, 0, 0); // a tap with nothing selected selects nothing
		assertEquals(View.GONE, delete.getVisibility());
		// A long press enters select mode with row 0 selected; the tap on row 2 then adds it,
		// giving two selected.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		list.performItemClick(null, 2, 2);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.GONE, add.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(String.format(act.getString(R.string.selected_items_format), 2), info.getText().toString());
		list.performItemClick(null, 2, 2); // tapped again: no longer selected
		assertEquals(String.format(act.getString(R.string.selected_items_format), 1), info.getText().toString());

		// The X leaves select mode and drops the selection without deleting anything, so all three
		// rows remain.
		act.findViewById(R.id.exit_select_mode).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals(3, ActivatedDevicesDb.getDevices(act).size());

		// Selects only row 1, serial 102; the delete runs asynchronously, so the test waits for
		// the list to shrink to two.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		delete.performClick();
		AppTestSupport.waitFor("the delete", () -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(ActivatedDevicesDb.containsSerial(act, "102"));
		assertTrue(ActivatedDevicesDb.containsSerial(act, "101") && ActivatedDevicesDb.containsSerial(act, "103"));
	}

	@Test
	public void withNoLinkYetTheScreenMakesOneIgnoresUnsolicitedLinesAndGoesBack() throws Exception {
		// Clearing the connection singleton makes the screen open its own link when an instrument
		// is picked.
		Field instance = BluetoothConnection.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // opened straight from the settings, before the main screen made a link
		DeviceStandIn.bond(DeviceStandIn.instrument(ADDRESS, "MI 3309 BT", "MI 3309", SERIAL));
		ActivatedDevicesActivity act = Robolectric.buildActivity(ActivatedDevicesActivity.class).setup().get();
		pickInstrument(act);
		AppTestSupport.waitFor("code entry", () -> shadowOf(act).peekNextStartedActivityForResult() != null);
		// a line the instrument sends on its own reaches the screen as handler message 2
		act.connectionHandler.obtainMessage(2, "TEST > 1\r").sendToTarget();
		AppTestSupport.idle();
		// Back must still finish the screen after the unsolicited line has been handled.
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	/** Add, then the instrument's row in DeviceListActivity; the pick goes back to the activity. */
	private static void pickInstrument(ActivatedDevicesActivity act) {
		act.findViewById(R.id.addConnectedDevice).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		DeviceListActivity dl = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
		ListView rows = dl.findViewById(R.id.paired_devices);
		// Rows are plain TextViews; the one whose text ends with ADDRESS is clicked, which
		// finishes DeviceListActivity with the pick as its result.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row).getText().toString().endsWith(ADDRESS))
				rows.performItemClick(row, i, i);
		}
		assertTrue(dl.isFinishing());
		// Without handing the result back, the activated-devices screen never learns which
		// instrument was chosen.
		shadowOf(act).receiveResult(pick.intent, shadowOf(dl).getResultCode(), shadowOf(dl).getResultIntent());
	}
}
