/*
 * Restarts the test runner on the shared service and connected device, with the run count read
 * from the "num_tests" preference, stored as text with a default of 100.
 */
package si.melnerix.BluetoothCOM;

import bttest.BluetoothTester;

class StartTestsRunnable implements Runnable {

    StartTestsRunnable(InstrumentMessageHandler owner) {
    }

    @Override
    public void run() {
        int nTests = Integer.valueOf(MainActivity.prefs.getString("num_tests", "100"));
        MainActivity.testRunner = BluetoothTester.getInstance(MainActivity.comService, MainActivity.connectedDevice);
        MainActivity.testRunner.startTest(nTests);
    }
}
