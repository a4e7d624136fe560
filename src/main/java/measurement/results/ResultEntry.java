/*
 * Holds one labeled value with its unit and formats it as "label: valueunit". The measurement and
 * status passed to the constructor are not stored.
 */
package measurement.results;

class ResultEntry {

    private String label;
    private String unit;
    private String value;

    @Override
    public String toString() {
        return label + ": " + value + unit;
    }

    ResultEntry(Measurement measurement, String label, String value, String unit, ResultStatus status) {
        this.label = label;
        this.unit = unit;
        this.value = value;
    }
}
