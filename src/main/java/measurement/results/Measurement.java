package measurement.results;

import android.util.Log;

import java.util.ArrayList;

/**
 * Abstract class from which all measurement results inherits.
 */

public abstract class Measurement {

    /**
     * String representation of original measurement data
     */
    protected String dataToParse;

    private String functionName    = "";
    private String subFunctionName = "";
    /**
     * Stays null until a subclass calls setResult; getResultString then appends ";null".
     */
    ResultStatus result;

    /**
     * Raw list. Only addResult puts ResultEntry objects into it, and getResultString casts them
     * back.
     */
    private ArrayList<ResultEntry> items = new ArrayList<ResultEntry>();

    /**
     * Abstract measurement data parsing method
     */
    public abstract void parse();


    // # MEMBERS
    public Measurement(String data) {
        // Kept unparsed; each subclass splits it in parse().
        dataToParse = data;
    }

    public String getFunctionName() {
        return functionName;
    }

    /**
     * Entries are joined with no separator, then ";" and the status name follow, e.g. "I:
     * 0.3A;Ok".
     */
    public String getResultString() {
        StringBuilder sb = new StringBuilder();
        for (ResultEntry a : items) {
            sb.append(a);
        }
        sb.append(";" + result);

        return sb.toString();
    }

    protected void setFunctionName(String name) {
        functionName = name;
    }

    /**
     * Adds a result entry (label + value + unit) to report entries list.
     *
     * @param label  Entry label (name of the measured value)
     * @param value  Entry value
     * @param unit   Entry unit (V, Ohm, s, ...)
     * @param status Result status
     * @return True if Result entry was successfully added, otherwise false.
     */

    public boolean addResult(String label, String value, String unit, ResultStatus status) {
        // Any exception is logged and reported as false rather than thrown.
        try {
            ResultEntry entry = new ResultEntry(this, label, value, unit, status);
            items.add(entry);
        } catch (Exception e) {
            Log.e("BTCOMM>", e.getMessage());
            return false;
        }

        return true;
    }

    protected void setResult(ResultStatus result) {
        this.result = result;
    }

    // # UTILS
    @Override
    public String toString() {
        return "AbstractMeasurement{" +
                "dataToParse='" + dataToParse + '\'' +
                ", subFunctionName='" + subFunctionName + '\'' +
                ", functionName='" + functionName + '\'' +
                '}';
    }


    /**
     * Maps a numeric status code to ResultStatus; anything outside 0-3, negatives included, gives
     * Unknown.
     */
    public static ResultStatus fromCode(int i) {
        switch (i) {
            case 0:
                return ResultStatus.Ok;
            case 1:
                return ResultStatus.NoResults;
            case 2:
                return ResultStatus.Fail;
            case 3:
                return ResultStatus.Cancel;
            default:
                return ResultStatus.Unknown;
        }
    }
}
