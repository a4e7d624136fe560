package si.melnerix.BluetoothCOM.autocopleteLists;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Returning null keeps the source as typed. If any char is rejected, only the allowed chars are
 * returned.
 */
class AllowedCharsFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean keepOriginal = true;
        // Every typed or pasted char is kept when allowed.
        for (int i = start; i < end; i++) {
            String s = String.valueOf(source.charAt(i));
            if (EntryFilters.allowedChars.contains(s)) {
                sb.append(source.charAt(i));
            } else {
                keepOriginal = false;
            }
        }

        if (keepOriginal)
            return null;
        else
            return sb;
    }
}
