/*
 * Parses a semicolon-separated functional-test record. fields[3] sets the overall status, and
 * fields[2] chooses how many values are recorded.
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;
import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class FunctionalTest extends Measurement {

    public FunctionalTest(String dataToParse) {
        super(dataToParse);
    }

    @Override
    public void parse() {
        String[] fields = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.functional_test));
        ResultStatus result = fromCode(Integer.parseInt(fields[3]));
        setResult(result);
        // Mode "0" records one value, P, which carries the overall status and has no unit.
        if (fields[2].equalsIgnoreCase("0"))
        {
            addResult("P", fields[4], "", result);
        } else {
            // Mode "1" records P, S, Q and φ from fields[4] through fields[7] with NoResults
            // status, so it needs at least eight fields. Any other mode records no values.
            if (fields[2].equalsIgnoreCase("1"))
            {
                ResultStatus resultStatus = ResultStatus.NoResults;
                addResult("P", fields[4], "<br>", resultStatus);
                addResult("S", fields[5], "<br>", resultStatus);
                addResult("Q", fields[6], "<br>", resultStatus);
                addResult("φ", fields[7], "°<br>", resultStatus);
            }
        }
    }
}
