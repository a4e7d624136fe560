/*
 * Runs a delayed retry of instrument detection: each run uses up one of the handler's retries,
 * then restarts the detector only while a communication service still exists.
 */
package si.melnerix.BluetoothCOM;

import instrument.detect.core.InstrumentDetector;

class DetectRetryRunnable implements Runnable {

    final InstrumentMessageHandler owner;
    final InstrumentDetector detector;

    DetectRetryRunnable(InstrumentMessageHandler owner, InstrumentDetector detector) {
        this.owner = owner;
        this.detector = detector;
    }

    @Override
    public void run() {
        owner.retryCount--;
        if (MainActivity.comService != null) {
            detector.start();
        }
    }
}
