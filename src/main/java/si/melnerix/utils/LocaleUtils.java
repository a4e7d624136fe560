/*
 * Switches the app's resource locale to a language code and records the code under the "language"
 * key, using commit so the write finishes before the method returns.
 */
package si.melnerix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class LocaleUtils {

	public static void setLanguage(Context context, String language, SharedPreferences preferences){
		Configuration config = new Configuration();
		config.locale = new Locale(language);
		preferences.edit().putString("language", language).commit();
		Log.i("BTCOMM Language change","Changed language to : "+language);
		context.getResources().updateConfiguration(config, null);
	}

}
