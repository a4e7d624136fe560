/*
 * Parses a semicolon-separated record into the functional-test name with P, S, Q and φ values.
 * Unlike FunctionalTest, it makes no mode check on fields[2].
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;
import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class ThreePhaseFunctionalTest extends Measurement {

    public ThreePhaseFunctionalTest(String dataToParse) {
        super(dataToParse);
    }

    @Override
    public void parse() {
        String[] fields = dataToParse.split(";");
        setFunctionName(ApplicationPATLink.resources().getString(R.string.functional_test));
        ResultStatus result = fromCode(Integer.parseInt(fields[3]));
        setResult(result);
        // The four values carry NoResults rather than the parsed status, and fields[4] through
        // fields[7] must all exist.
        ResultStatus resultStatus = ResultStatus.NoResults;
        addResult("P", fields[4], "<br>", resultStatus);
        addResult("S", fields[5], "<br>", resultStatus);
        addResult("Q", fields[6], "<br>", resultStatus);
        addResult("φ", fields[7], "°<br>", resultStatus);
    }
}
