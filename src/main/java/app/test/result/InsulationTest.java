/*
 * Parses a semicolon-separated insulation record into one resistance value, named by a resource
 * lookup.
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;
import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class InsulationTest extends Measurement {

    public InsulationTest(String dataToParse) {
        super(dataToParse);
    }

    @Override
    public void parse() {
        String[] fields = dataToParse.split(";");
        setFunctionName(ApplicationPATLink.resources().getString(R.string.insulation_probe));
        // fields[3] is the integer status used both for the whole result and for the fields[4]
        // value.
        ResultStatus result = fromCode(Integer.parseInt(fields[3]));
        setResult(result);
        addResult("R", fields[4], "Ω", result);
    }
}
