/*
 * Turns one semicolon-separated record into a current result named by the caller's title.
 */
package app.test.result;

import measurement.results.Measurement;
import measurement.results.ResultStatus;

public class CustomCurrentTest extends Measurement {
    private String title;
    public CustomCurrentTest(String dataToParse, String title) {
        super(dataToParse);
        this.title = title;
    }

    @Override
    public void parse() {
        String[] fields = dataToParse.split(";");
        setFunctionName(title);
        // The status comes from fields[3] and the value, in A, from fields[4]; a record with fewer
        // than five fields throws.
        ResultStatus result = fromCode(Integer.parseInt(fields[3]));
        setResult(result);
        addResult("I", fields[4], "A", result);
    }
}
