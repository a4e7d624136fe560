/*
 * Lets the user pick the app language from a spinner. onCreate inflates the layout and moves the
 * spinner to the position of the stored "language" preference. Only then does it attach
 * LanguageSelectedListener, which handles later choices.
 */
package si.melnerix.BluetoothCOM;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import si.melnerix.patlink.R;

/**
 * Language screen opened from the settings: the spinner positions are English, Deutsch and
 * Slovenščina, as LanguageSelectedListener maps them.
 */
public class LocalizationUpdaterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localization_activity);

		Spinner spinner = findViewById(R.id.language_spinner);

		// The spinner reports its initial selection to the listener, so it starts on the stored
		// language instead of switching back to English.
		String language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("language", "en");
		if (language.equals("de"))
			spinner.setSelection(1);
		else if (language.equals("sl"))
			spinner.setSelection(2);
		else
			spinner.setSelection(0);

		spinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
	}
}
