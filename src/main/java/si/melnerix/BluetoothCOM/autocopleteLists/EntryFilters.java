/*
 * Holds the shared set of allowed characters and the single filter instance that limits entry text
 * to them.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import android.text.InputFilter;

public class EntryFilters {
    static String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789=)(., ; */-+";
    public static InputFilter filter = new AllowedCharsFilter();
}
