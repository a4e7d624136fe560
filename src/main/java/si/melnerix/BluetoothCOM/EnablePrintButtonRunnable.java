/*
 * Re-enables the print button on the owning callback's activity; PrintCallback posts it with a
 * short delay once a print attempt ends, so the button becomes usable again.
 */
package si.melnerix.BluetoothCOM;

import android.widget.Button;

import si.melnerix.patlink.R;

class EnablePrintButtonRunnable implements Runnable {

    final PrintCallback owner;

    EnablePrintButtonRunnable(PrintCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Button printButton = owner.activity.findViewById(R.id.pat_print_button);
        printButton.setEnabled(true);
    }
}
