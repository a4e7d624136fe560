/*
 * Parses a voltage record with the status in field 3 and four readings in fields 4 to 7, so the
 * record needs at least eight fields.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class Voltage extends Measurement {


    public Voltage(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.voltage));
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        // The voltage units end in spaces because getResultString joins entries directly. For
        // example, "230" in field 4 reads "Uln: 230V   " before the next entry.
        addResult("Uln", values[4], "V   ", r);
        addResult("Ulpe", values[5], "V   ", r);
        addResult("Unpe", values[6], "V   ", r);
        addResult("f", values[7], "Hz", r);
    }
}
