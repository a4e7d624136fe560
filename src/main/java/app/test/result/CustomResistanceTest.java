/*
 * Turns one semicolon-separated record into a resistance result named by the caller's title.
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;

public class CustomResistanceTest extends Measurement {
    private String title;
    public CustomResistanceTest(String dataToParse,String title) {
        super(dataToParse);
        this.title = title;
    }

    @Override
    public void parse() {
        String[] fields = dataToParse.split(";");
        setFunctionName(title );
        // The status comes from fields[3] and the value, in Ω, from fields[4]; a record with fewer
        // than five fields throws.
        ResultStatus result = fromCode(Integer.parseInt(fields[3]));
        setResult(result);
        addResult("R", fields[4], "Ω", result);
    }
}
