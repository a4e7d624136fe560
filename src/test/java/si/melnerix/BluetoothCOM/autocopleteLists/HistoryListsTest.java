/*
 * Runs each history-list activity under Robolectric the way a user would: it adds two entries by
 * scanning, edits one, deletes the other, exports, clears and imports back. It then checks the
 * same edit, delete and clear steps on the sent-strings list, whose rows are put straight into the
 * database. The static helpers are public so FileExplorerTest can reuse them. The helpers rely on
 * each other: watchActionModes must wrap the window before rowAction taps a row, because rowAction
 * reads the mode that the tap started. After each step that queues work, AppTestSupport.idle runs
 * so that the list is read only once that work is done.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ActionMode;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import si.melnerix.BluetoothCOM.AppTestSupport;
import si.melnerix.BluetoothCOM.AutocompleteDbHelper;
import si.melnerix.BluetoothCOM.fileutils.instrumentFileListExplorerActivity;
import si.melnerix.patlink.R;

/** J19: the four history lists of the settings. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListsTest {

	/**
	 * Runs after every test, pass or fail, so that AppTestSupport.reset always runs before the
	 * next test starts.
	 */
	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** Records the action modes the activity starts; the last one is at [0]. */
	public static ActionMode[] watchActionModes(Activity activity) {
		// A one-element array lets the lambda store the mode and the caller read it later. Each
		// new mode overwrites the slot, so read it right after the action that starts a mode.
		ActionMode[] started = new ActionMode[1];
		// The current callback is taken before it is replaced, so every call still reaches the
		// activity, onActionModeStarted included.
		Window.Callback inner = activity.getWindow().getCallback();
		activity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
				new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> {
					// Only the method name is compared, so any overload with that name is recorded
					// as well, and its first argument must be an ActionMode.
					if (method.getName().equals("onActionModeStarted")) {
						started[0] = (ActionMode) args[0];
					}
					try {
						// Reflection wraps whatever the activity throws. Unwrapping it lets the
						// test see the activity's own exception, not an InvocationTargetException.
						return method.invoke(inner, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
		return started;
	}

	/** Types into the text box of the dialog last shown (the one the app builds around its EditText) and presses OK. */
	public static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null text skips typing. This is for dialogs that only ask for confirmation, such as
		// clearing all entries.
		if (text != null) {
			// Assumes the dialog's custom view is a ViewGroup whose first child is the EditText.
			// Any other layout makes this cast fail.
			EditText box = (EditText) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
			box.setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
	}

	/**
	 * Builds every row view fresh (convertView is null) and assumes each row is a single TextView.
	 * The result is exactly the text the user would see, in adapter order.
	 */
	static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	/** Taps the row showing the text and picks the action of the action mode it opens. */
	static void rowAction(ListView list, ActionMode[] modes, String row, int action) {
		// The row is found by its text, so the caller need not know positions. The text must be on
		// screen.
		int position = shown(list).indexOf(row);
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		// modes[0] now holds the mode that this tap started, so the action runs on that row's
		// contextual menu.
		modes[0].getMenu().performIdentifierAction(action, 0);
		AppTestSupport.idle();
	}

	/** Runs the explorer the list started, as the user leaves it: saves under the name, or taps the file. */
	static Intent explorer(Intent request, String name) {
		ActivityController<instrumentFileListExplorerActivity> explorer =
				Robolectric.buildActivity(instrumentFileListExplorerActivity.class, request).setup();
		ListView files = explorer.get().getListView();
		// 10004 is the save mode of the explorer: it types the name and presses export, and no
		// result is returned. In any other mode it taps every file whose name ends in name +
		// ".csv" and returns the result intent the explorer set.
		if (request.getIntExtra("OpenSaveFileDialog", 0) == 10004) {
			((EditText) explorer.get().findViewById(R.id.editTextInstrumentFileLisSaveFilename)).setText(name);
			explorer.get().findViewById(R.id.buttonExport).performClick();
			return null;
		}
		for (int i = 0; i < files.getCount(); i++) {
			if (files.getItemAtPosition(i).toString().endsWith(name + ".csv")) {
				files.performItemClick(null, i, i);
			}
		}
		return shadowOf(explorer.get()).getResultIntent();
	}

	@Test
	public void listsAddWithScanEditDeleteClearExportAndImport() {
		// Registers an activity that answers the SCAN intent, so the add dialog's scan button has
		// something to start. The test then delivers the scan result by hand.
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
		scan.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, scan);

		// Only these three lists have the add-by-scan menu. The sent-strings list is tested after
		// the loop.
		for (Class<? extends Activity> type : Arrays.asList(AutoSuggetionListActivityApplianceID.class,
				AutoSuggetionListActivityApplianceName.class, AutoSuggetionListActivityApplianceLocation.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
			Activity activity = controller.get();
			ActionMode[] modes = watchActionModes(activity);
			ListView list = activity.findViewById(R.id.list);

			for (String entry : new String[] {"A-100", "B-200"}) {
				shadowOf(activity).clickMenuItem(R.id.action_add_entry_to_database);
				AppTestSupport.idle();
				Dialog add = ShadowDialog.getLatestDialog();
				add.findViewById(R.id.button_add_entry_scan).performClick();
				Intent scanned = new Intent().putExtra("SCAN_RESULT", entry).putExtra("SCAN_RESULT_FORMAT", "CODE_128");
				// Answers the request the scan button just started. The add dialog is still open,
				// so OK adds the scanned text as the entry.
				shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, scanned);
				((AlertDialog) add).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				AppTestSupport.idle();
			}
			assertEquals(Arrays.asList("A-100", "B-200"), shown(list));

			rowAction(list, modes, "B-200", R.id.autocomplete_contextual_edit);
			answer("B-201");
			rowAction(list, modes, "A-100", R.id.autocomplete_contextual_delete);
			assertEquals(Arrays.asList("B-201"), shown(list));

			shadowOf(activity).clickMenuItem(R.id.action_export_entries);
			// Each list exports under its own class name, so the files stay apart and the import
			// below finds the right one.
			explorer(shadowOf(activity).getNextStartedActivity(), type.getSimpleName());
			shadowOf(activity).clickMenuItem(R.id.action_delete_all_entries_database);
			answer(null);
			assertEquals(Arrays.asList(), shown(list));

			shadowOf(activity).clickMenuItem(R.id.action_import_entries);
			Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
			// The result is delivered between pause and resume, as on a device where the explorer
			// covers the list. The list is then checked once the activity is resumed.
			controller.pause();
			Intent content = explorer(request, type.getSimpleName());
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, content);
			controller.resume();
			// The class name is the assertion message, so a failure names the list that broke.
			assertEquals(type.getSimpleName(), Arrays.asList("B-201"), shown(list));
		}

		// The sent-strings rows are written directly and the database is closed before the
		// activity is built, so the activity reads both rows on setup.
		AutocompleteDbHelper db = new AutocompleteDbHelper(RuntimeEnvironment.getApplication());
		db.openDb();
		db.insertValue("~KEY;UP", AutocompleteDbHelper.TABLE_SENT_STRINGS);
		db.insertValue("MEAS;RISO", AutocompleteDbHelper.TABLE_SENT_STRINGS);
		db.closeDatabase();
		AutoSuggetionListActivity sent = Robolectric.buildActivity(AutoSuggetionListActivity.class).setup().get();
		ActionMode[] modes = watchActionModes(sent);
		rowAction(sent.getListView(), modes, "MEAS;RISO", R.id.autocomplete_contextual_edit);
		answer("MEAS;RLOW");
		rowAction(sent.getListView(), modes, "~KEY;UP", R.id.autocomplete_contextual_delete);
		assertEquals(Arrays.asList("MEAS;RLOW"), shown(sent.getListView()));
		shadowOf(sent).clickMenuItem(R.id.action_delete_all_entries_database);
		answer(null);
		assertEquals(Arrays.asList(), shown(sent.getListView()));
	}
}
