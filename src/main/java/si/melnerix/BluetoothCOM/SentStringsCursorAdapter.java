/*
 * Autocomplete adapter that turns a chosen suggestion into the text of the "sent_strings" column
 * of its cursor row, so the cursor's query must include that column.
 */
package si.melnerix.BluetoothCOM;

import android.content.Context;
import android.database.Cursor;

public class SentStringsCursorAdapter extends androidx.cursoradapter.widget.SimpleCursorAdapter {

    public SentStringsCursorAdapter(Context context, int layout, Cursor c,
                                    String[] from, int[] to) {
        super(context, layout, c, from, to);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        int columnIndexSrc = cursor.getColumnIndex("sent_strings");
        return cursor.getString(columnIndexSrc);
    }
}
