/*
 * Parses a functional-test record and turns its status code into both the overall result and a
 * localized status text, which is the only entry.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class Functional extends Measurement {


    public Functional(String data) {
        super(data);
    }

    /**
     * Maps a numeric code string to localized text. Codes outside 0 to 3 give the unknown text,
     * and a non-numeric string makes parseInt throw NumberFormatException.
     */
    private String statusText(String status) {
        int intStatus = Integer.parseInt(status);
        switch (intStatus) {

            case 0:
                return ApplicationPATLink.resources().getString(R.string.polarity_ok);
            case 1:
                return ApplicationPATLink.resources().getString(R.string.visual_no_results);
            case 2:
                return ApplicationPATLink.resources().getString(R.string.visual_fail);
            case 3:
                return ApplicationPATLink.resources().getString(R.string.visual_cancel);
            default:
                return ApplicationPATLink.resources().getString(R.string.visual_unknown);
        }
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.functional));
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        // The text entry comes from field 3, the same field that sets the overall result, so code
        // 2 yields both Fail and the fail text.
        String status = values[3];
        addResult(ApplicationPATLink.resources().getString(R.string.status_string), statusText(status), "", r);
    }
}
