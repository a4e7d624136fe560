/*
 * Parses a substitute-leakage record into a name, a status from field 3 and a current entry in
 * amperes from field 4.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class SubstituteLeakage extends Measurement {


    public SubstituteLeakage(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        String name;
        // Field 2 equal to "5" selects the plain name; every other value selects the alternate
        // name.
        if (values[2].equalsIgnoreCase("5")) {
            name = ApplicationPATLink.resources().getString(R.string.substiture_leakage);
        } else {
            name = ApplicationPATLink.resources().getString(R.string.substiture_leakage_p);
        }
        setFunctionName(name);
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        addResult("I", values[4], "A", r);

    }
}
