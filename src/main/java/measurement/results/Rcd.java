/*
 * Parses an RCD record in which field 2 selects one of four test layouts and field 3 sets the
 * overall result. Each layout adds a different set of entries whose labels carry font-color
 * markup. The units carry spacing or <br> because getResultString joins entries with no separator,
 * so these suffixes decide where lines break when the text is shown as HTML.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class Rcd extends Measurement {


    public Rcd(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        String rcdFunctionName = "";
        // Mode "0" adds two entries, from fields 4 and 5, each followed by a line break.
        if (values[2].equalsIgnoreCase("0")) {
            rcdFunctionName = ApplicationPATLink.resources().getString(R.string.rcd_0);

            String v1 = "Mul";
            String u1 = "   <br>";

            String v2 = "t";
            String u2 = "   <br>";

            // Entries in every mode get the NoResults status; the overall status is set separately
            // after the branches.
            ResultStatus r = ResultStatus.NoResults;
            addResult("<font color='black'>" + v1 + "</font>", values[4], u1, r);
            addResult("<font color='black'>" + v2 + "</font>", values[5], u2, r);
        } else if (values[2].equalsIgnoreCase("1")) {
            rcdFunctionName = "RCD 180°";

            String v1 = "Mul";
            String u1 = "   <br>";

            String v2 = "t";
            String u2 = "   <br>";

            ResultStatus r = ResultStatus.NoResults;
            addResult("<font color='black'>" + v1 + "</font>", values[4], u1, r);
            addResult("<font color='black'>" + v2, values[5], u2, r);
        } else if (values[2].equalsIgnoreCase("2")) {
            // Mode "2" adds a multiplier and two times: the 0° time from field 5 and the 180° time
            // from field 6. The record therefore needs at least seven fields.
            rcdFunctionName = ApplicationPATLink.resources().getString(R.string.rcd_0_180);

            String v1 = "Mul";
            String v2_1 = "t ";
            String v2_2 = "0°";
            String u1 = "   <br>";

            String v3_1 = "t ";
            String v3_2 = "180°";
            String u2 = "   <br>";

            ResultStatus r = ResultStatus.NoResults;
            addResult("<font color='black'>" + v1 + "</font>", values[4], u1, r);
            addResult("<font color='black'>" + v2_1 + "</font><font color='grey'>" + v2_2 + "</font>", values[5], u2, r);
            addResult("<font color='black'>" + v3_1 + "</font><font color='grey'>" + v3_2 + "</font>", values[6], u2, r);
        } else if (values[2].equalsIgnoreCase("3")) {
            rcdFunctionName = ApplicationPATLink.resources().getString(R.string.rcd_auto);

            // Polarity
            String p1_1 = "tx1 ";
            String p1_2 = "\u00a0 \u00a0 0°";

            String p2 = "180°";

            String p3_1 = "tx5 ";
            String p3_2 = "\u00a0 \u00a0 0°";

            String p4 = "180°";

            String p5_1 = "tx1/2 ";
            String p5_2 = "0°";

            String p6 = "180°";

            ResultStatus r = ResultStatus.NoResults;
            // Each 0° entry ends with spaces only and its 180° partner ends with <br>, so each
            // pair renders on one line.
            addResult("<font color='black'>" + p1_1 + "</font><font color='grey'>" + p1_2 + "</font>", values[4], "   ", r);
            addResult("<font color='black'>" + "\u00a0 " + "</font><font color='grey'>" + p2 + "</font>", values[5], "   <br>", r);
            addResult("<font color='black'>" + p3_1 + "</font><font color='grey'>" + p3_2 + "</font>", values[6], "   ", r);
            addResult("<font color='black'>" + "\u00a0 " + "</font><font color='grey'>" + p4 + "</font>", values[7], "   <br>", r);
            addResult("<font color='black'>" + p5_1 + "</font><font color='grey'>" + p5_2 + "</font>", values[8], "   ", r);
            addResult("<font color='black'>" + "\u00a0 " + "</font><font color='grey'>" + p6 + "</font>", values[9], "   <br>", r);
        } else {
            rcdFunctionName = ApplicationPATLink.resources().getString(R.string.rcd);
        }

        setFunctionName(rcdFunctionName);
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

    }


}
