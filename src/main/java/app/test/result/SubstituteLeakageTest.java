package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;
import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class SubstituteLeakageTest extends Measurement {
    public SubstituteLeakageTest(String DataToParse) {
        super(DataToParse);
    }

    @Override
    public void parse() {
        String[] homeResult = dataToParse.split(";");
        setFunctionName(ApplicationPATLink.resources().getString(R.string.substiture_leakage_probe));
        ResultStatus result = fromCode(Integer.parseInt(homeResult[3]));
        setResult(result);
        addResult("I", homeResult[4], "A", result);
    }
}
