/*
 * Parses an insulation record into a name, a status from field 3 and one resistance entry in ohms
 * from field 4.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class Insulation extends Measurement {


    public Insulation(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        String name;
        // Field 2 selects the name: exactly "0" gives the plain insulation name, and any other
        // value gives the alternate one.
        if (values[2].equalsIgnoreCase("0")) {
            name = ApplicationPATLink.resources().getString(R.string.insulation);
        } else {
            name = ApplicationPATLink.resources().getString(R.string.insulation_p);
        }
        setFunctionName(name);
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        addResult("R", values[4], "Ω", r);
    }
}
