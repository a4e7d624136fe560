/*
 * On a dialog click, asks the activity to request the stored permissions with request code 2900,
 * which comes back in the activity's permission result callback. Below API 23 (M) nothing is
 * requested, since runtime permission requests do not exist there.
 */
package si.melnerix.BluetoothCOM;

import android.content.DialogInterface;
import android.os.Build;

import java.util.List;

class PermissionRequestListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final List permissions;

    PermissionRequestListener(MainActivity activity, List permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] requestList = (String[]) permissions.toArray(new String[permissions.size()]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            activity.requestPermissions(requestList,
                    2900);
    }
}
