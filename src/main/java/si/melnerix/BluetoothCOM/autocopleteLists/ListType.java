/*
 * Selects which list the add-entry Ok handler adds to; LIST_UNKNOWN adds to none.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

enum ListType {
    LIST_UNKNOWN,
    LIST_ID,
    LIST_NAME,
    LIST_LOCATION,
}
