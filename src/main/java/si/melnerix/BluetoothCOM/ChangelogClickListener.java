/*
 * Preference click handler that builds the changelog dialog with the settings screen as its
 * context, shows it, and reports the click as handled.
 */
package si.melnerix.BluetoothCOM;

import android.preference.Preference;

import app.dialog.ChangelogDialogBuilder;

class ChangelogClickListener implements Preference.OnPreferenceClickListener {

    final PrefsActivity activity;

    ChangelogClickListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        new ChangelogDialogBuilder(activity).createDialog().show();
        return true;
    }
}
