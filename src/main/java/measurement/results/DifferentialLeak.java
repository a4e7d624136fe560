/*
 * Parses a semicolon-separated differential-leakage record, taking the status from field 3 and an
 * optional current reading from field 4.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class DifferentialLeak extends Measurement {


    public DifferentialLeak(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.differential_leak));
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        // A record with only four fields still gets a name and a status, but no current entry.
        if (values.length >= 5) {
            addResult("I", values[4], "A", r);
        }

    }
}
