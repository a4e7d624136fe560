/*
 * Starts MainActivity fresh and checks the disconnected blank screen, the files and autocomplete
 * data put in place on first start, and the dialogs shown then. The dialogs are searched among all
 * those ever shown, so the permission explanation counts even if it has closed, while the
 * changelog must still be showing.
 */
package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import si.melnerix.BluetoothCOM.fileutils.FileManipulator;
import si.melnerix.patlink.R;

/** J1: starting the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	@Test
	public void firstStartShowsTheBlankScreenAndSetsUpTheAppDirectory() {
		MainActivity activity = AppTestSupport.startMain().get();

		for (int id : new int[] {R.id.button_scan_devices, R.id.button_connect_last, R.id.button_scan_result,
				R.id.button_pdf_help, R.id.button_settings}) {
			// All five blank-screen buttons must be visible.
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(activity.getString(R.string.disconnected_status_AB_sign),
				((TextView) activity.findViewById(R.id.connected_status_text)).getText().toString());

		File appDir = new File(FileManipulator.getAppDirectory());
		for (String name : new String[] {"help_en.pdf", "default_list_uk.csv", "default_list_de.csv"}) {
			// length() gives 0 for a missing file, so this one check covers both that the file
			// exists and that it has content.
			assertTrue(name, new File(appDir, name).length() > 0);
		}
		AutocompleteDbHelper db = new AutocompleteDbHelper(activity);
		db.openDb();
		// On first start the sent-names table already offers Kettle.
		List<String> names = Arrays.asList(db.getValues(AutocompleteDbHelper.TABLE_SENT_APP_NAME));
		db.closeDatabase();
		assertTrue(names.toString(), names.contains("Kettle"));

		boolean permissionAsked = false;
		boolean changelogShown = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(android.R.id.message);
			// The permission dialog is matched on its text alone, not on isShowing.
			if (message != null && message.getText().toString().equals(activity.getString(R.string.permission_explanation))) {
				permissionAsked = true;
			}
			changelogShown |= dialog.isShowing() && message != null && message.getText().toString().contains("1.11.10.219");
		}
		assertTrue(permissionAsked);
		assertTrue(changelogShown);
	}
}
