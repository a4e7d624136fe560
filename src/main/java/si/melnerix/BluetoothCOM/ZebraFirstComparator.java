/*
 * Orders device rows so that any text containing "Zebra" comes before text that does not. Two rows
 * on the same side compare as equal. For example, "Zebra ZQ" against "Printer A" gives -1, and the
 * reverse order gives 1. The match is case-sensitive, and compare casts both arguments to String.
 */
package si.melnerix.BluetoothCOM;

import java.util.Comparator;

class ZebraFirstComparator implements Comparator {

    ZebraFirstComparator(DeviceDiscoveryReceiver owner) {

    }

    public int compareZebraFirst(String bt1, String bt2) {
        int retValue = 0;


        if ((bt1.contains("Zebra")) && (bt2.contains("Zebra"))) {
            retValue = 0;
        } else if ((bt1.contains("Zebra")) && (!bt2.contains("Zebra"))) {
            retValue = -1;
        } else if (  (!bt1.contains("Zebra")) && (bt2.contains("Zebra"))) {
            retValue = 1;
        }
        else { // both non Zebra
            // Returning 0 for ties means a stable sort keeps such rows in their earlier order.
            retValue = 0;
        }


        return retValue;
    }

    public int compare(Object object1, Object object2) {
        return compareZebraFirst((String) object1, (String) object2);
    }
}
