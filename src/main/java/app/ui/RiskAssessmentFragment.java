package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.inspection.schedule.RiskAssessment;
import app.inspection.schedule.TestSchedule;
import si.melnerix.patlink.R;

/**
 * Seven spinners feed one RiskAssessment; every selection recomputes the schedule, updates four
 * text views and sends the retest interval back.
 */
public class RiskAssessmentFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {

    View rootView = null;
    private Spinner spinnerFirst;
    private Spinner spinnerSecond;
    private Spinner spinnerThird;
    private Spinner spinnerFourth;
    private Spinner spinnerFifth;
    private Spinner spinnerSixth;
    private Spinner spinnerSeventh;
    private TextView inspectionResultView;
    private TextView userChecksView;
    private TextView visualInspectionView;
    private TextView riskView;

    public RiskAssessmentFragment() {
    }

    public static RiskAssessmentFragment newInstance() {
        return new RiskAssessmentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.riskassesmentlayout, container, false);

        spinnerFirst = (Spinner) rootView.findViewById(R.id.spinner);
        // All seven spinners share this listener, so a change in any one recomputes every output.
        spinnerFirst.setOnItemSelectedListener(this);
        spinnerSecond = (Spinner) rootView.findViewById(R.id.spinner1);
        spinnerSecond.setOnItemSelectedListener(this);
        spinnerThird = (Spinner) rootView.findViewById(R.id.spinner2);
        spinnerThird.setOnItemSelectedListener(this);
        spinnerFourth = (Spinner) rootView.findViewById(R.id.spinner3);
        spinnerFourth.setOnItemSelectedListener(this);
        spinnerFifth = (Spinner) rootView.findViewById(R.id.spinner4);
        spinnerFifth.setOnItemSelectedListener(this);
        spinnerSixth = (Spinner) rootView.findViewById(R.id.spinner5);
        spinnerSixth.setOnItemSelectedListener(this);
        spinnerSeventh = (Spinner) rootView.findViewById(R.id.spinner6);
        spinnerSeventh.setOnItemSelectedListener(this);

        inspectionResultView = (TextView) rootView.findViewById(R.id.risk_result_inspection_testing);
        userChecksView = (TextView) rootView.findViewById(R.id.risk_result_user_checks);
        visualInspectionView = (TextView) rootView.findViewById(R.id.risk_result_visual_inspection_checks);
        riskView = (TextView) rootView.findViewById(R.id.risk_result_risk);

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Reads all seven current selections rather than parent and position; a spinner with no
        // items returns null here and toString throws.
        String countryName = spinnerFirst.getSelectedItem()
                .toString();

        String location = spinnerSecond.getSelectedItem()
                .toString();

        String sector = spinnerThird.getSelectedItem()
                .toString();

        String exposure = spinnerFourth.getSelectedItem()
                .toString();

        String destructive = spinnerFifth.getSelectedItem()
                .toString();

        String skill = spinnerSixth.getSelectedItem()
                .toString();

        String construction = spinnerSeventh.getSelectedItem()
                .toString();

        // Argument order must match the RiskAssessment constructor; two swapped strings still
        // compile.
        RiskAssessment assessment = new RiskAssessment(countryName, location, sector,
                exposure, destructive, skill, construction);
        TestSchedule schedule = assessment.getSchedule();

        // Matching is case-sensitive. A "Not Applicable" or "N/A" interval is shown as is, without
        // the month unit, and "retest" is sent empty.
        if (schedule.getFunctionalInterval().contains("Not Applicable") || schedule.getFunctionalInterval().contains("N/A")) {
            inspectionResultView.setText(schedule.getFunctionalInterval());

            Intent intent = new Intent();
            intent.putExtra("retest", "");

            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        } else {
            inspectionResultView.setText(schedule.getFunctionalInterval() + " " + getResources().getString(R.string.unit_month));

            Intent intent = new Intent();
            // Only the word "months" is removed, so "12 months" is sent as "12 " with its space
            // kept.
            intent.putExtra("retest", schedule.getFunctionalInterval().replace("months", ""));

            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        userChecksView.setText(schedule.getVisualInterval());

        // Also case-sensitive: "Weekly" would not match and would get the month unit appended.
        if (schedule.getInsulationInterval().contains("weekly") || schedule.getInsulationInterval().contains("Not Applicable") || schedule.getInsulationInterval().contains("N/A")) {
            visualInspectionView.setText(schedule.getInsulationInterval());
        } else {
            visualInspectionView.setText(schedule.getInsulationInterval() + " " + getResources().getString(R.string.unit_month));
        }

        riskView.setText(schedule.getRiskLevel());

    }

    /**
     * Nothing is recomputed; the views keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
