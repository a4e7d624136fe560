/*
 * Checks ChangelogDialogBuilder against its SharedPreferences file: shouldShow compares the stored
 * changelog_seen_release with the newest release, createDialog lists only unseen releases newest
 * first, the neutral button opens the full list and the positive button records the newest as
 * seen.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import si.melnerix.BluetoothCOM.AppTestSupport;

/** When the changelog shows at start, and what it lists. */
@RunWith(RobolectricTestRunner.class)
public class ChangelogDialogBuilderTest {

	@Test
	public void showsWhileTheNewestReleaseIsUnseenAndListsTheUnseenOnesFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences prefs = activity.getSharedPreferences("PATLinkVersionPref", 0);
		// the start-up file copy's marker is no seen release
		prefs.edit().putInt("87", 208).commit();
		assertTrue(new ChangelogDialogBuilder(activity).shouldShow());

		// Seen 215 still leaves 219 unseen, so the changelog shows; seen 219 or later hides it.
		Object[][] seen = {{215, true}, {219, false}, {300, false}};
		for (Object[] release : seen) {
			prefs.edit().putInt("changelog_seen_release", (Integer) release[0]).commit();
			assertEquals(release[0].toString(), release[1], new ChangelogDialogBuilder(activity).shouldShow());
		}

		prefs.edit().putInt("changelog_seen_release", 208).commit();
		ChangelogDialogBuilder builder = new ChangelogDialogBuilder(activity);
		AlertDialog dialog = builder.createDialog();
		dialog.show();
		String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// With 208 seen, the short list holds 219 before 215 and leaves out 208.
		assertTrue(text, text.indexOf("1.11.10.219") < text.indexOf("1.11.10.215") && !text.contains("1.11.10.208"));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppTestSupport.idle();
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) full.findViewById(android.R.id.message)).getText().toString().contains("1.11.10.208"));
		// The full list already shows every release, so it has no neutral button.
		assertEquals(View.GONE, full.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

		// Confirming stores the newest release as seen, so a new builder no longer shows the
		// changelog.
		full.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertFalse(new ChangelogDialogBuilder(activity).shouldShow());
	}
}
