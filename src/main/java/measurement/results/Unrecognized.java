/*
 * Stands for a record without its own parser. It never reads its data, always reports Fail, and
 * adds one empty entry that formats as ": ".
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class Unrecognized extends Measurement {


    public Unrecognized(String data) {
        super(data);
    }

    @Override
    public void parse() {

        setFunctionName(ApplicationPATLink.resources().getString(R.string.not_recognized));
        ResultStatus r = ResultStatus.Fail;
        setResult(r);

        addResult("", "", "", r);
    }
}
