/*
 * Parses a semicolon-separated earth-bond record into a status, taken from field 3 through
 * fromCode, and one resistance entry in ohms from field 4.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class EarthBond extends Measurement {


    public EarthBond(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.earth_bond));
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        addResult("R", values[4], "Ω", r);
    }
}
