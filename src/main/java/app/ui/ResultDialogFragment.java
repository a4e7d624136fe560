/*
 * Shows one appliance test result decoded from scanned text. newInstance stores the raw content in
 * the arguments; onCreateView inflates the layout, finds every field view and fills them with the
 * texts left from earlier, and onViewCreated then parses the content and calls showResults,
 * showNoResults or an unsupported-version display. Those methods rewrite the header texts, the
 * status label and image, and the per-test list. Header texts are built as small HTML strings
 * rendered with Html.fromHtml, and each list row is drawn by ResultListAdapter from a map holding
 * name and results keys.
 */
package app.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.fragment.app.DialogFragment;

import app.pat.BarcodeParser;
import app.pat.FormatVersion;
import measurement.results.ResultStatus;
import si.melnerix.patlink.R;

public class ResultDialogFragment extends DialogFragment {
    /**
     * Static, so these texts are shared by every instance and survive until showResults overwrites
     * them; onCreateView shows whatever is left.
     */
    private static String nameText = "";
    private static String locationText = "";
    private static String periodText = "";
    private static String dateText = "";
    /**
     * Shared list of row maps; each row's results entry must hold 'text;status' for the adapter.
     */
    static ArrayList results;
    private static String idText = "";
    /**
     * Null until onCreateView runs, so every show method needs the view created first.
     */
    TextView statusView = null;
    /**
     * Paired by index with resultViewIds: the name entry goes to text1 and the results entry to
     * text2; createResultItem uses the same keys.
     */
    String[] resultKeys = {"name", "results"};
    int[] resultViewIds = {R.id.text1, R.id.text2};
    View rootView = null;
    /**
     * Per instance, unlike the static texts, so a new instance starts with these empty.
     */
    private String userText = "";
    private String shortcodeText = "";
    private TextView retestView;
    private TextView applianceNameView;
    private TextView applianceLocationView;
    private TextView applianceIdView;
    private TextView testDateView;
    private TextView userView;
    private TextView shortcodeView;
    private ListView resultsList;
    private ImageView statusImage;
    /**
     * Starts as Fail, so onCreateView shows the fail status until showResults replaces it.
     */
    private ResultStatus status = ResultStatus.Fail;

    public static ResultDialogFragment newInstance(String qrcode) {
        ResultDialogFragment fragment = new ResultDialogFragment();
        Bundle args = new Bundle();
        // The raw scanned text, parsed later in onViewCreated.
        args.putString("content", qrcode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, light theme; set in onCreate so it applies before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.result_fragment_dialog, container, false);

        statusView = rootView.findViewById(R.id.pass_faill_text);
        // Overwritten a few lines later by applyStatus, which sets the text for the current
        // status.
        statusView.setText(rootView.getResources().getString(R.string.pass_text));

        applianceIdView = rootView.findViewById(R.id.appliance_id_results);
        applianceNameView = rootView.findViewById(R.id.appliance_name_results);
        applianceLocationView = rootView.findViewById(R.id.appliance_location_results);
        retestView = rootView.findViewById(R.id.appliance_retest_results);
        testDateView = rootView.findViewById(R.id.test_date);
        userView = rootView.findViewById(R.id.appliance_user);
        shortcodeView = rootView.findViewById(R.id.shortcode);

        // Restores the texts from the previous showResults; onViewCreated then replaces them for
        // this instance's content.
        applianceIdView.setText(idText);
        applianceNameView.setText(nameText);

        applianceLocationView.setText(locationText);
        retestView.setText(periodText);
        testDateView.setText(dateText);
        userView.setText(userText);
        shortcodeView.setText(shortcodeText);

        statusImage = rootView.findViewById(R.id.status_image);
        // Must follow the statusView and statusImage lookups, since applyStatus writes to both.
        applyStatus(status);

        resultsList = rootView.findViewById(R.id.results_list);

        // results stays null until some showResults has run, so the first view starts with an
        // empty list.
        if (results != null) {
            ResultListAdapter listAdapter = new ResultListAdapter(rootView.getContext(), results, R.layout.result_list_item_2,
                    resultKeys, resultViewIds, status);
            resultsList.setAdapter(listAdapter);
        }

        Button dismissButton = rootView.findViewById(R.id.dialog_ok_button);
        dismissButton.setOnClickListener(new ResultDismissListener(this));

        return rootView;
    }

    /**
     * Only the views are cleared; the static texts keep their last values. The single placeholder
     * row ends in ';0', a status the adapter draws with the neutral image.
     */
    public void showNoResults() {
        applianceIdView.setText("");
        applianceNameView.setText("");
        applianceLocationView.setText("");
        retestView.setText("");
        testDateView.setText("");
        userView.setText("");
        shortcodeView.setText("");
        // Sets the fail image; the fail label is replaced next with the no-results text.
        this.applyStatus(ResultStatus.Fail);
        statusView.setText(R.string.no_results_text);

        ArrayList resultsData = new ArrayList();
        String text = getActivity().getString(R.string.result_none);
        // A result text T gives the entry 'T;0', which the adapter splits into the shown text T
        // and status 0.
        HashMap row = createResultItem(text, text + ";0");
        resultsData.add(row);

        ResultListAdapter listAdapter = new ResultListAdapter(rootView.getContext(), resultsData, R.layout.result_list_item_2,
                resultKeys, resultViewIds, status);
        resultsList.setAdapter(listAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Parsing happens here rather than in onCreateView because showResults needs rootView and
        // every field view already found.
        String content = getArguments().getString("content");
        showQrContent(content);
    }

    public void showQrContent(String content) {

        BarcodeParser parser = new BarcodeParser(content);

        // Three format values are handled; any other version value falls through to showNoResults.
        if (parser.getVersion() == FormatVersion.QRCODE_VER1) {

            showResults(
                    parser.getApplianceId(),
                    parser.getApplianceName(),
                    parser.getLocation(),
                    parser.getRetestPeriod(),
                    parser.getUser(),
                    parser.getOutcome(),
                    parser.getDateText(),
                    parser.getShortcode(),
                    parser.getTestRecord().toMapList());

        } else if (parser.getVersion() == FormatVersion.QRCODE_VER32) {
            // Status is fixed to NoResults and the date left empty instead of reading them from
            // the parser.
            showResults(
            /* Id */                   parser.getApplianceId(),
            /* Name */                 parser.getApplianceName(),
            /* Location */             parser.getLocation(),
            /* Retest period */        parser.getRetestPeriod(),
            /* User */                 parser.getUser(),
            /* Status */               ResultStatus.NoResults,
            /* Test date */            "",
            /* Shortcode */            parser.getShortcode(),
            /* Results */              parser.getTestRecord().toMapList());
        } else if (parser.getVersion() == FormatVersion.UNSUPPORTED_VERSION) {
            // The id line shows a marker text and the retest period shows 0, yet the parser's test
            // record is still listed.
            showResults(
            /* Id */                   "UNSUPPORTED QR VERSION",
            /* Name */                 "",
            /* Location */             "",
            /* Retest period */        "0",
            /* User */                 "",
            /* Status */               ResultStatus.NoResults,
            /* Test date */            "",
            /* Shortcode */            "",
            /* Results */              parser.getTestRecord().toMapList());
        } else {
            showNoResults();
        }
    }

    /**
     * Returns a raw map keyed by resultKeys; result must hold 'text;status', since the adapter
     * splits it on ';' and reads both parts.
     */
    public HashMap createResultItem(String name, String result) {
        HashMap item = new HashMap();
        item.put("name", name);
        item.put("results", result);

        return item;
    }

    /**
     * Needs onCreateView's views in place. A null status throws NullPointerException at the switch; a value
     * with no case changes nothing.
     */
    void applyStatus(ResultStatus status) {
        switch (status) {
            case Ok:
                statusView.setText(rootView.getResources().getString(R.string.pass_text));
                statusImage.setImageResource(R.drawable.pass);
                break;
            case NoResults:
                statusView.setText(rootView.getResources().getString(R.string.noresult_text));
                statusImage.setImageResource(R.drawable.testresult_other);
                break;
            case Fail:
                statusView.setText(rootView.getResources().getString(R.string.fail_text));
                statusImage.setImageResource(R.drawable.fail);
                break;
            case Cancel:
                statusView.setText(rootView.getResources().getString(R.string.cancel_text));
                statusImage.setImageResource(R.drawable.testresult_other);
                break;
        }
    }

    /**
     * Same clearing as showNoResults, but with a literal "None;0" row and setStyle called with 0
     * first.
     */
    public void showError(String err, String msg) {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);

        applianceIdView.setText("");
        applianceNameView.setText("");
        applianceLocationView.setText("");
        retestView.setText("");
        testDateView.setText("");
        userView.setText("");
        shortcodeView.setText("");
        this.applyStatus(ResultStatus.Fail);
        statusView.setText(R.string.no_results_text);

        ArrayList resultsData = new ArrayList();
        // The adapter splits 'None;0' into the text 'None' and status '0', which gets the neutral
        // image.
        HashMap row = createResultItem("None", "None" + ";0");
        resultsData.add(row);

        ResultListAdapter listAdapter = new ResultListAdapter(rootView.getContext(), resultsData, R.layout.result_list_item_2,
                resultKeys, resultViewIds, status);
        resultsList.setAdapter(listAdapter);
    }

    public void showResults(String applianceId, String name, String location, String retestPeriod, String user,
                            ResultStatus status, String testDate, String shortcode, ArrayList results) {
        // Stored on the instance before applyStatus, so the adapter below receives the same
        // status.
        this.status = status;
        this.applyStatus(status);

        // The date is stored and rendered without a label, unlike the other fields.
        dateText = testDate;

        // Each field is a grey label in a font tag followed by the value; for example id A17 with
        // label 'ID:' gives "<font color='#585858'> ID:</font>A17".
        idText = "<font color='#585858'> " + rootView.getResources().getString(R.string.id_label) + "</font>" + applianceId;
        nameText = "<font color='#585858'> " + rootView.getResources().getString(R.string.name_label) + "</font>" + name;
        locationText = "<font color='#585858'> " + rootView.getResources().getString(R.string.location_label) + "</font>" + location;
        // The retest period also gets a space and the unit string, so a period of 12 renders as
        // the label, 12, a space and the unit.
        periodText = "<font color='#585858'> " + rootView.getResources().getString(R.string.period_label) + "</font>" + retestPeriod
                + " " + rootView.getResources().getString(R.string.period_unit);
        userText = "<font color='#585858'> " + rootView.getResources().getString(R.string.user_label) + "</font>" + user;
        shortcodeText = "<font color='#585858'> " + rootView.getResources().getString(R.string.shortcode_label) + "</font>" + shortcode;

        // Html.fromHtml turns the markup into styled text, so the label shows grey and the value
        // keeps the view's own colour.
        applianceIdView.setText(Html.fromHtml(idText));
        applianceNameView.setText(Html.fromHtml(nameText));
        applianceLocationView.setText(Html.fromHtml(locationText));
        retestView.setText(Html.fromHtml(periodText));
        testDateView.setText(Html.fromHtml(dateText));
        userView.setText(Html.fromHtml(userText));
        shortcodeView.setText(Html.fromHtml(shortcodeText));
        // Writes the static field, so the next instance's onCreateView rebuilds its list from these results.
        this.results = results;

        // A fresh adapter replaces any earlier list, such as the placeholder row from
        // showNoResults.
        ResultListAdapter listAdapter = new ResultListAdapter(rootView.getContext(), this.results, R.layout.result_list_item_2,
                resultKeys, resultViewIds, this.status);

        resultsList.setAdapter(listAdapter);
    }
}
