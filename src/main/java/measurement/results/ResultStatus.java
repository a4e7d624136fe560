package measurement.results;

/**
 * Used status values:
 * 0 - OK
 * 1 - No results
 * 2 - Fail
 * 3 - Cancelled
 */
public enum ResultStatus {

    /**
     * fromCode maps codes 0-3 to the first four constants; any other code gives Unknown.
     */
    Ok,
    NoResults,
    Fail,
    Cancel,
    Unknown

}
