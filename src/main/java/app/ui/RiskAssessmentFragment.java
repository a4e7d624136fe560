/*
 * Lets the user pick seven risk factors from spinners and, on every selection, builds a
 * RiskAssessment from the selected texts, shows the resulting schedule and sends the inspection
 * interval to the target fragment as a retest extra. The caller must set the target fragment and
 * request code, since each selection calls getTargetFragment() directly. Numeric-looking intervals
 * get a month unit appended; marker texts are shown as they are.
 */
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

public class RiskAssessmentFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {

    View rootView = null;
    private Spinner locationSpinner;
    private Spinner trainingSpinner;
    private Spinner equipmentTypeSpinner;
    private Spinner protectionSpinner;
    private Spinner equipmentClassSpinner;
    private Spinner usageSpinner;
    private Spinner parametersSpinner;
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
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.riskassesmentlayout, container, false);

        locationSpinner = rootView.findViewById(R.id.spinner);
        // The fragment itself listens to all seven spinners, so a change in any one recomputes the
        // whole assessment.
        locationSpinner.setOnItemSelectedListener(this);
        trainingSpinner = rootView.findViewById(R.id.spinner1);
        trainingSpinner.setOnItemSelectedListener(this);
        equipmentTypeSpinner = rootView.findViewById(R.id.spinner2);
        equipmentTypeSpinner.setOnItemSelectedListener(this);
        protectionSpinner = rootView.findViewById(R.id.spinner3);
        protectionSpinner.setOnItemSelectedListener(this);
        equipmentClassSpinner = rootView.findViewById(R.id.spinner4);
        equipmentClassSpinner.setOnItemSelectedListener(this);
        usageSpinner = rootView.findViewById(R.id.spinner5);
        usageSpinner.setOnItemSelectedListener(this);
        parametersSpinner = rootView.findViewById(R.id.spinner6);
        parametersSpinner.setOnItemSelectedListener(this);

        inspectionResultView = rootView.findViewById(R.id.risk_result_inspection_testing);
        userChecksView = rootView.findViewById(R.id.risk_result_user_checks);
        visualInspectionView = rootView.findViewById(R.id.risk_result_visual_inspection_checks);
        riskView = rootView.findViewById(R.id.risk_result_risk);

        return rootView;
    }

    /**
     * Reads every spinner's current item rather than just the changed one; parent, view, position
     * and id are not used.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Each spinner needs at least one item, since getSelectedItem() returns null on an empty
        // one.
        String location = locationSpinner.getSelectedItem()
                .toString();

        String training = trainingSpinner.getSelectedItem()
                .toString();

        String equipmentType = equipmentTypeSpinner.getSelectedItem()
                .toString();

        String protection = protectionSpinner.getSelectedItem()
                .toString();

        String equipmentClass = equipmentClassSpinner.getSelectedItem()
                .toString();

        String usage = usageSpinner.getSelectedItem()
                .toString();

        String parameters = parametersSpinner.getSelectedItem()
                .toString();

        // Passes the seven selections as display strings, in the order of the spinners above.
        RiskAssessment assessment = new RiskAssessment(location, training, equipmentType,
                protection, equipmentClass, usage, parameters);
        TestSchedule schedule = assessment.getSchedule();

        // Either marker text means no numeric interval: it is shown unchanged and an empty retest
        // value is sent.
        if (schedule.getInspectionTestingInterval().contains("Not Applicable") || schedule.getInspectionTestingInterval().contains("N/A")) {
            inspectionResultView.setText(schedule.getInspectionTestingInterval());

            Intent intent = new Intent();
            intent.putExtra("retest", "");

            // Delivers the result by calling the target's onActivityResult directly, on every
            // selection, not only when the dialog closes.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        } else {
            inspectionResultView.setText(schedule.getInspectionTestingInterval() + " " + getResources().getString(R.string.unit_month));

            Intent intent = new Intent();
            // Strips the word 'months'; for example '12months' gives '12', while '12 months' gives
            // '12 ' with the space kept.
            intent.putExtra("retest", schedule.getInspectionTestingInterval().replace("months", ""));

            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        // Shown as it is, with no unit added.
        userChecksView.setText(schedule.getUserCheckInterval());

        // Values containing 'weekly' or a marker text are shown unchanged; any other gets the
        // month unit. contains is case-sensitive, so 'Weekly' would get the unit.
        if (schedule.getVisualInspectionInterval().contains("weekly") || schedule.getVisualInspectionInterval().contains("Not Applicable") || schedule.getVisualInspectionInterval().contains("N/A")) {
            visualInspectionView.setText(schedule.getVisualInspectionInterval());
        } else {
            visualInspectionView.setText(schedule.getVisualInspectionInterval() + " " + getResources().getString(R.string.unit_month));
        }

        riskView.setText(schedule.getRiskLevel());

    }

    /**
     * Nothing to do: the last shown schedule stays until a new selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
