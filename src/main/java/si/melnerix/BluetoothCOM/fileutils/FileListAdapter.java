/*
 * Adapter that renders each File of the given list as a row showing its name and its last-modified
 * time, reusing inflated rows through a RowViewHolder kept as the row's tag.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.Date;
import java.util.List;

import si.melnerix.patlink.R;

public class FileListAdapter extends ArrayAdapter {
    int layoutResId;
    Context context;

    List files = null;

    public FileListAdapter(Context context, int layoutResourceId, List items) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context    = context;
        files = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RowViewHolder holder;

        // Only a row that is not recycled is inflated; the holder caches both TextViews so reused
        // rows skip the lookups.
        if(row == null)
        {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new RowViewHolder();

            holder.nameView = row.findViewById(R.id.textViewInstrumentFileListFileName);
            holder.dateView   = row.findViewById(R.id.textViewInstrumentFileListFileDate);

            row.setTag(holder);
        }
        else
        {
            holder = (RowViewHolder)row.getTag();
        }

        File file = (File) files.get (position);

        holder.nameView.setText ( String.format(
                "%s", file.getName()));

        // lastModified() is 0 for a file that no longer exists, which shows as the epoch.
        Date date = new Date ( file.lastModified() );
        holder.dateView.setText ( String.format(
                "%s", date.toString() ) );
        return row;
    }
}
