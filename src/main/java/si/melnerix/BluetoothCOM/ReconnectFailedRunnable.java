/*
 * Posted by ConnectCallback half a second after a failed reconnect. It re-enables the print button
 * on the activity reached through the chain of owners.
 */
package si.melnerix.BluetoothCOM;

import android.widget.Button;

import si.melnerix.patlink.R;

class ReconnectFailedRunnable implements Runnable {

    final ConnectCallback owner;

    ReconnectFailedRunnable(ConnectCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Button printButton;

        printButton = owner.owner.owner.activity.findViewById(R.id.pat_print_button);
        printButton.setEnabled(true);
    }
}
