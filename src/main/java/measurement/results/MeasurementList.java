/*
 * Collects measurements in insertion order and converts them into a list with one map per
 * measurement, keyed "name" and "results".
 */
package measurement.results;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Measurement list utilities
 */

public class MeasurementList {

    private List<Measurement> measurements = null;

    public MeasurementList() {
        measurements = new ArrayList<>();
    }

    /**
     * Logs the failure and returns false instead of throwing if the underlying add fails. A null
     * element is stored, and toMapList then throws on it.
     */
    public boolean add(Measurement element) {
        try {
            measurements.add(element);
        } catch (Exception e) {
            Log.e("BTCOMM>", e.getMessage());
            return false;
        }

        return true;
    }


    /**
     * Builds the maps in list order from each measurement's function name and result string. An
     * empty list gives an empty result.
     */
    public ArrayList toMapList() {
        ArrayList list = new ArrayList();
        for (Measurement measurement : measurements) {
            HashMap entry = toEntryMap(measurement.getFunctionName(),
                    measurement.getResultString());
            list.add(entry);
        }

        return list;
    }

    public HashMap toEntryMap(String functionName, String functionResult) {
        HashMap entry = new HashMap();
        entry.put("name", functionName);
        entry.put("results", functionResult);

        return entry;
    }
}
