/*
 * Parses a polarity-test record in which field 3 gives the overall status and field 4 a fault
 * code. The localized description of that fault code becomes the only result entry, with no unit.
 */
package measurement.results;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

public class Polarity extends Measurement {


    public Polarity(String data) {
        super(data);
    }

    /**
     * Maps fault codes 0 to 11 and 15 to their localized texts. Codes 12 to 14 and any other
     * number fall through to the unknown text, and a non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private String polarityText(String polarity) {
        Integer intPolarity = Integer.parseInt(polarity);

        switch (intPolarity) {

            case 0:  return ApplicationPATLink.resources().getString(R.string.not_tested);
            case 1:  return ApplicationPATLink.resources().getString(R.string.polarity_ok);
            case 2:  return ApplicationPATLink.resources().getString(R.string.polariti_l_open);
            case 3:  return ApplicationPATLink.resources().getString(R.string.polarity_n_open);
            case 4:  return ApplicationPATLink.resources().getString(R.string.polarity_p_open);
            case 5:  return ApplicationPATLink.resources().getString(R.string.polarity_ln_cross);
            case 6:  return ApplicationPATLink.resources().getString(R.string.polarity_adapter);
            case 7:  return ApplicationPATLink.resources().getString(R.string.polarity_lpe_cross);
            case 8:  return ApplicationPATLink.resources().getString(R.string.polarity_npe_cross);
            case 9:  return ApplicationPATLink.resources().getString(R.string.polarity_ln_short);
            case 10: return ApplicationPATLink.resources().getString(R.string.polarity_lpe_short);
            case 11: return ApplicationPATLink.resources().getString(R.string.polarity_npe_short);
            case 15: return ApplicationPATLink.resources().getString(R.string.polarity_multiple_faults);
            default: return ApplicationPATLink.resources().getString(R.string.polarity_unknown);
        }
    }

    @Override
    public void parse() {
        String[] values = dataToParse.split(";");

        setFunctionName(ApplicationPATLink.resources().getString(R.string.polarity));
        ResultStatus r = fromCode(Integer.parseInt(values[3]));
        setResult(r);

        // Unlike Visual and Functional, the displayed text comes from field 4, not from the status
        // field. For example, a record whose fields 3 and 4 are "0" and "5" gives an Ok result
        // with the L-N cross text.
        String polarity = values[4];
        addResult(ApplicationPATLink.resources().getString(R.string.status_string), polarityText(polarity), "", r);
    }
}
