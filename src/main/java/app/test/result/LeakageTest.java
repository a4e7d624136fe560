/*
 * Parses a semicolon-separated leakage record into one current value in A, named by a resource
 * lookup.
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;
import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class LeakageTest extends Measurement {
    public LeakageTest(String dataToParse) {
        super(dataToParse);
    }

    @Override
    public void parse() {
        String[] fields = dataToParse.split(";");
        // LEAKAGE
        setFunctionName(ApplicationPATLink.resources().getString(R.string.leakage));
        // fields[3] gives the status used both overall and for the fields[4] value; a record with
        // fewer than five fields throws.
        ResultStatus result = fromCode(Integer.parseInt(fields[3]));
        setResult(result);
        addResult("I", fields[4], "A", result);

    }
}
