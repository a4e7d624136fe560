/*
 * Holds one list row's name and date TextViews, stored as the row's tag.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.widget.TextView;

class RowViewHolder{

    TextView nameView;
    TextView dateView;
}
