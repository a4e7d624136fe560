/*
 * Opens the log and language screens as a user would, through the settings entry whose intent
 * names the screen class, reusing SettingsTest's helpers. The log test compares the shown text
 * with the mail intent and with the file written to the app directory. The language test changes
 * the spinner, then checks the locale, the stored preference and a fresh screen's selection.
 */
package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.melnerix.BluetoothCOM.fileutils.FileManipulator;
import si.melnerix.patlink.R;

/** J21 sending the log and J22 the language, both opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/** Taps the settings entry that opens the screen and starts it. */
	private static <T extends Activity> T openFromSettings(Class<T> screen) {
		PrefsActivity settings = SettingsTest.openSettings(AppTestSupport.startMain().get()).get();
		Map<String, Preference> entries = new HashMap<>();
		SettingsTest.collect(settings.getPreferenceScreen(), entries);
		// The lookup by class name works only because collect keys entries that have an intent by
		// their component's class name.
		SettingsTest.tap(settings, entries.get(screen.getName()));
		// The intent the tap started is used to build the screen, so it gets what the settings
		// entry passed.
		return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	@Test
	public void logScreenShowsTheLogAndSendsItByMailAndToAFile() {
		si.melnerix.utils.LogCollectActivity log = openFromSettings(si.melnerix.utils.LogCollectActivity.class);
		String shown = ((TextView) log.findViewById(R.id.log_text)).getText().toString();
		// The app's own start-up lines, as the device log holds them.
		assertTrue(shown, shown.contains("BTCOMM>"));

		// The button opens a chooser around a mail intent, and the mailed text and patlink.log
		// both equal what the screen shows.
		log.findViewById(R.id.log_button).performClick();
		Intent chooser = shadowOf(log).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(shown, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(shown, FileManipulator.readText(new File(FileManipulator.getAppDirectory(), "patlink.log")));
	}

	@Test
	public void languageScreenSetsAndStoresTheLocale() {
		LocalizationUpdaterActivity screen = openFromSettings(LocalizationUpdaterActivity.class);
		Spinner languages = screen.findViewById(R.id.language_spinner);
		// English is the first item and is selected by default.
		assertEquals("English", languages.getSelectedItem());
		// Index 1 is Deutsch, and selecting it applies de at once.
		languages.setSelection(1);
		AppTestSupport.idle();

		assertEquals("de", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(screen).getString("language", null));
		// A new screen reads the stored language and preselects Deutsch.
		screen = Robolectric.buildActivity(LocalizationUpdaterActivity.class).setup().get();
		assertEquals("Deutsch", ((Spinner) screen.findViewById(R.id.language_spinner)).getSelectedItem());
	}
}
