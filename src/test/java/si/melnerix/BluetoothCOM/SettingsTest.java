/*
 * Opens PrefsActivity from MainActivity's settings button and checks its entries, the printer
 * picker through DeviceListActivity, and the changelog dialog. openSettings, tap and collect are
 * static so ToolsTest can reuse them to reach other screens. collect flattens nested groups into a
 * map keyed by the started class name for entries with an intent and by the key for the rest, and
 * the first test empties that map to prove every entry is accounted for.
 */
package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import si.melnerix.patlink.R;
import standin.DeviceStandIn;

/** J16 settings, J17 the label printer, J24 the changelog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** Opens the settings from the blank screen's button, as the user does. */
	static ActivityController<PrefsActivity> openSettings(MainActivity main) {
		main.findViewById(R.id.button_settings).performClick();
		// The intent the button started is passed to buildActivity, so the settings screen gets
		// its extras.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PrefsActivity> settings = Robolectric.buildActivity(PrefsActivity.class, intent).setup();
		AppTestSupport.idle();
		return settings;
	}

	/** Taps the entry as the settings list does. */
	@SuppressWarnings("deprecation")
	static void tap(PrefsActivity settings, Preference entry) {
		// Finds the row by identity in the root adapter and sends the click the list would, so the
		// entry's own click handling and intent run.
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == entry) {
				screen.onItemClick(settings.getListView(), null, i, rows.getItemId(i));
				AppTestSupport.idle();
				return;
			}
		}
		// Fails when no row of the root list holds this exact entry object.
		throw new AssertionError("no row for " + entry);
	}

	@SuppressWarnings("deprecation")
	static void collect(PreferenceGroup group, Map<String, Preference> entries) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p instanceof PreferenceGroup) {
				collect((PreferenceGroup) p, entries);
			} else {
				// Entries with the same class name or key overwrite each other in the map, and the
				// last one wins.
				entries.put(p.getIntent() != null ? p.getIntent().getComponent().getClassName() : p.getKey(), p);
			}
		}
	}

	@Test
	public void settingsShowEverySettingTheCodeReadsAndOpenTheirScreens() {
		PrefsActivity settings = openSettings(AppTestSupport.startMain().get()).get();
		Map<String, Preference> entries = new HashMap<>();
		collect(settings.getPreferenceScreen(), entries);

		// the default each setting has where the code reads it
		Object[][] read = {{"oldbtconnectionmethod", false}, {"auto_reconnect_on_loss", false},
				{"disconnect_on_app_background", false}, {"disconnect_on_app_exit", true}, {"flipLabel", false},
				{"show_add_appid", true}, {"allowrotation", false}, {"reconnect_atempts", "5"}};
		// Each setting found is removed from the map; checkbox entries compare isChecked, all
		// others are cast to EditTextPreference and compare their text, so the default 5 is the
		// string "5".
		for (Object[] setting : read) {
			Preference p = entries.remove(setting[0]);
			assertNotNull((String) setting[0], p);
			Object shown = p instanceof CheckBoxPreference ? (Object) ((CheckBoxPreference) p).isChecked() : ((EditTextPreference) p).getText();
			assertEquals((String) setting[0], setting[1], shown);
		}
		String lists = "si.melnerix.BluetoothCOM.autocopleteLists.AutoSuggetionListActivity";
		// Entries that open a screen are tapped, and each must start its own component and resolve
		// in the package manager; entries without an intent are only checked to be present.
		for (String key : new String[] {"activation", "changelog", DeviceListActivity.class.getName(),
				LocalizationUpdaterActivity.class.getName(), lists, lists + "ApplianceID", lists + "ApplianceName",
				lists + "ApplianceLocation", "si.melnerix.utils.LogCollectActivity"}) {
			Preference p = entries.remove(key);
			assertNotNull(key, p);
			if (p.getIntent() != null) {
				tap(settings, p);
				Intent started = shadowOf(settings).getNextStartedActivity();
				assertEquals(p.getIntent().getComponent(), started.getComponent());
				assertNotNull(key, settings.getPackageManager().resolveActivity(started, 0));
			}
		}
		// Anything left is an entry that no setting read and no screen accounts for.
		assertTrue("entries nothing reads: " + entries.keySet(), entries.isEmpty());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void printerEntryPicksTheZebraPrinterFirstAndShowsIt() {
		// Only the instrument is bonded, and both printers are announced later as found devices.
		DeviceStandIn instrument = DeviceStandIn.instrument("00:11:22:33:44:55", "MI 3309 DeltaGT", "MI 3309", "1");
		DeviceStandIn.bond(instrument);
		DeviceStandIn other = DeviceStandIn.printer("00:11:22:33:44:66", "Label printer");
		DeviceStandIn zebra = DeviceStandIn.printer("AC:3F:A4:00:00:01", "Zebra ZQ520");
		ActivityController<PrefsActivity> settings = openSettings(AppTestSupport.startMain().get());
		Preference printer = settings.get().findPreference("bt_printer");
		// The summary shows result_none until a printer is chosen.
		assertEquals(settings.get().getString(R.string.result_none), printer.getSummary());

		tap(settings.get(), printer);
		Intent pick = shadowOf(settings.get()).getNextStartedActivity();
		// Paused as it would be behind the picker, so the later resume brings the new summary.
		settings.pause();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
		// The other printer is announced first, yet the printer named second must still get the
		// earlier row.
		for (DeviceStandIn found : new DeviceStandIn[] {other, zebra}) {
			list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found.device));
			AppTestSupport.idle();
		}
		ListView rows = list.findViewById(R.id.paired_devices);
		int zebraRow = -1;
		int otherRow = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			String row = (String) rows.getItemAtPosition(i);
			// Each index stays -1 when no row matches, which the assert below rejects.
			zebraRow = row.startsWith("Zebra") ? i : zebraRow;
			otherRow = row.startsWith("Label printer") ? i : otherRow;
		}
		assertTrue("Zebra first", zebraRow >= 0 && zebraRow < otherRow);
		// Picking a row stores its address under printeraddress in PATLink and returns RESULT_OK.
		rows.performItemClick(rows.getAdapter().getView(zebraRow, null, rows), zebraRow, zebraRow);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("AC:3F:A4:00:00:01", list.getSharedPreferences("PATLink", Context.MODE_PRIVATE).getString("printeraddress", null));

		settings.resume();
		// The summary gives the name and the address on two lines.
		assertEquals("Zebra ZQ520\nAC:3F:A4:00:00:01", printer.getSummary().toString());
	}

	/** The changelog dialog on screen, or null. */
	static AlertDialog changelog() {
		// The changelog is known by a marker in its message text, and it counts only while
		// showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(android.R.id.message);
			if (dialog.isShowing() && message != null && message.getText().toString().contains("1.11.10.219")) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	@SuppressWarnings("deprecation")
	public void changelogOkIsRememberedAndTheSettingsEntryShowsItAgain() {
		AppTestSupport.startMain();
		// Confirming the dialog is remembered, so a second start shows none.
		changelog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertNull(changelog());

		MainActivity again = AppTestSupport.startMain().get();
		assertNull(changelog());

		PrefsActivity settings = openSettings(again).get();
		// The settings entry shows the changelog whether or not it was confirmed.
		tap(settings, settings.findPreference("changelog"));
		assertNotNull(changelog());
	}
}
