/*
 * Parses a semicolon-separated no-load voltage record, using fields[2] to decide which voltages
 * are recorded.
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;
import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class VoltageNoLoadTest extends Measurement {
    public VoltageNoLoadTest(String dataToParse) {
        super(dataToParse);
    }

    @Override
    public void parse() {
        String[] fields = this.dataToParse.split(";");
        setFunctionName(ApplicationPATLink.resources().getString(R.string.u_no_load));
        ResultStatus status = Measurement.fromCode(Integer.parseInt(fields[3]));
        setResult(status);
        // Mode "0" records two values from fields[4] and fields[5], and mode "1" records one from
        // fields[4]. Any other mode leaves only the overall status from fields[3].
        if (fields[2].equalsIgnoreCase("0")) // AC
        {
            addResult("Uac", fields[4], " <br>", status);
            addResult("Urms", fields[5], " <br>", status);
        } else if (fields[2].equalsIgnoreCase("1")) // DC
        {
            addResult("Udc", fields[4], " <br>", status);
        }
    }
}
