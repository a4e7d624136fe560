/*
 * Parses a load-power record, taking the status from field 3 and storing field 4 as a single power
 * entry with the unit VA.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class LoadPower extends Measurement {


    public LoadPower(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.load_power));
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        addResult("P", values[4], "VA", r);
    }
}
