/*
 * Applies the language picked in a spinner. Positions 0, 1 and 2 map to "en", "de" and "sl", and
 * any other position falls back to "en". The code is passed to LocaleUtils.setLanguage together
 * with the default shared preferences. Clearing the selection leaves the language unchanged.
 */
package si.melnerix.BluetoothCOM;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import si.melnerix.utils.LocaleUtils;

class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {

    /**
     * Fetched once in the constructor and reused for every selection.
     */
    SharedPreferences prefs;
    final LocalizationUpdaterActivity activity;

    LanguageSelectedListener(LocalizationUpdaterActivity activity) {
        this.activity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity
                .getApplicationContext());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // The mapping depends only on the position, so the spinner's entries must stay in the
        // order English, German, Slovenian.
        switch (pos) {
            case 0:
                LocaleUtils.setLanguage(activity.getApplicationContext(),
                        "en", prefs);
                break;
            case 1:
                LocaleUtils.setLanguage(activity.getApplicationContext(),
                        "de", prefs);
                break;
            case 2:
                LocaleUtils.setLanguage(activity.getApplicationContext(),
                        "sl", prefs);
                break;
            default:
                LocaleUtils.setLanguage(activity.getApplicationContext(),
                        "en", prefs);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Ignore
    }
}
