package app.ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import measurement.results.ResultStatus;
import si.melnerix.patlink.R;

public class ResultListAdapter extends SimpleAdapter {

    public ResultListAdapter(Context context, ArrayList data, int layout, String[] from, int[] to, ResultStatus status) {
        super(context, data, layout, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row view
        View v = super.getView(position, convertView, parent);

        // Status image
        ImageView statusImage = v.findViewById(R.id.single_result_status_image);

        // Single Result Name
        TextView secondLine = v.findViewById(R.id.text2);

        // The "results" entry holds the result text and its status, separated by ';'.
        // Status "ok" shows pass, "fail" or "cancel" show fail, anything else the other image.
        HashMap currentItem = (HashMap) getItem(position);
        // A ';' inside the result text shifts the status: "a;b;ok" shows "a" with status "b". A
        // value without ';' or with nothing after it throws ArrayIndexOutOfBoundsException at
        // index 1.
        String result = ((String) currentItem.get("results")).split(";")[0];
        String status = ((String) currentItem.get("results")).split(";")[1];

        // Set status/results line here, images next.
        secondLine.setText(Html.fromHtml(result));
        // Matching ignores case, so "OK" and "Ok" also show pass.
        if (status.equalsIgnoreCase("ok")) {
            statusImage.setImageResource(R.drawable.pass);
        } else if (status.equalsIgnoreCase("fail")) {
            statusImage.setImageResource(R.drawable.fail);
        } else if (status.equalsIgnoreCase("cancel")) {
            statusImage.setImageResource(R.drawable.fail);
        } else {
            statusImage.setImageResource(R.drawable.testresult_other);
        }

        return v;
    }
}
