package si.melnerix.BluetoothCOM;

import java.util.Comparator;

class DeviceModelComparator implements Comparator {

    DeviceModelComparator(DeviceListActivity activity) {
    }

    /**
     * Returns -1 if only a contains the model literal and 1 if only b does. Otherwise returns -1
     * if only a starts with "MI", 1 if only b does, else 0.
     */
    public int compareModels(String a, String b) {
        if (a.contains("MI 3309") && !b.contains("MI 3309")) {
            return -1;
        } else if (!a.contains("MI 3309") && b.contains("MI 3309")) {
            return 1;
        } else if (a.startsWith("MI") && !b.startsWith("MI")) {
            return -1;

        } else if (!a.startsWith("MI") && b.startsWith("MI")) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareModels((String) lhs, (String) rhs);
    }
}
