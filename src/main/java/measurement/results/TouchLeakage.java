/*
 * Parses a touch-leakage record, mapping field 3 through fromCode to the result and storing field
 * 4 as one current entry in amperes.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class TouchLeakage extends Measurement {


    public TouchLeakage(String data) {
        super(data);
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.touch_leakage));
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        addResult("I", values[4], "A", r);
    }
}
