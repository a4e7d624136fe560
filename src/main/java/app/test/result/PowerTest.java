/*
 * Parses a semicolon-separated power record into one value, named by a resource lookup.
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;
import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class PowerTest extends Measurement {
    public PowerTest(String dataToParse) {
        super(dataToParse);
    }

    @Override
    public void parse() {
        String[] fields = dataToParse.split(";");
        setFunctionName(ApplicationPATLink.resources().getString(R.string.power));
        ResultStatus result = fromCode(Integer.parseInt(fields[3]));
        setResult(result);
        // The unit string "KVA" is passed exactly as written, together with the fields[3] status.
        addResult("P", fields[4], "KVA", result);
    }
}
