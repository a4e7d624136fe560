/*
 * Parses a semicolon-separated polarity record into an overall status plus a status text. No
 * measured value is read, only the code in fields[3].
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;
import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class PolarityTest extends Measurement {
    public PolarityTest(String dataToParse) {
        super(dataToParse);
    }

    /**
     * Maps codes 0 to 3 to their texts and any other integer to the visual_unknown text. A
     * non-numeric code throws NumberFormatException before the switch is reached.
     */
    private String statusText(String statusCode) {
        String statusMessage=ApplicationPATLink.resources().getString(R.string.visual_unknown);
        int code = Integer.parseInt(statusCode);
        switch (code) {
            case 0:
                statusMessage = ApplicationPATLink.resources().getString(R.string.polarity_ok);
                break;
            case 1:
                statusMessage = ApplicationPATLink.resources().getString(R.string.visual_no_results);
                break;
            case 2:
                statusMessage = ApplicationPATLink.resources().getString(R.string.visual_fail);
                break;
            case 3:
                statusMessage = ApplicationPATLink.resources().getString(R.string.visual_cancel);
                break;
        }
        return statusMessage;
    }

    @Override
    public void parse() {
        String[] fields = dataToParse.split(";");
        // POLARITY
        setFunctionName( ApplicationPATLink.resources().getString(R.string.polarity));
        ResultStatus result = fromCode(Integer.parseInt(fields[3]));
        setResult(result);
        // fields[3] is parsed a second time inside statusText, so the displayed text and the
        // ResultStatus always come from the same code.
        addResult(ApplicationPATLink.resources().getString(R.string.status_string), statusText(fields[3]), "",result);

    }


}
