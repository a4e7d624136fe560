/*
 * Parses a semicolon-separated clamp-current record. Field 3 is the status code, which fromCode
 * turns into the result. Field 4 is the current reading, stored as one entry in amperes.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class ClampCurrent extends Measurement {


    public ClampCurrent(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.clamp_current));
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        addResult("I", values[4], "A", r);
    }
}
