package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.DeviceStandIn;

/** Shared steps of the app's tests: start the app, wait on its threads, put its statics back. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts MainActivity as the launcher does, with storage mounted, and lets its start-up messages run. */
	public static ActivityController<MainActivity> startMain() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup takes the activity through create, start and resume. The idle that follows runs
		// whatever those steps posted, so callers get a screen that has finished starting.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Advances the main looper's clock, running what was posted for that time. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while the app's Bluetooth threads work, until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The ten-second limit is wall-clock time because the condition depends on real threads.
		// After each 10 ms sleep the looper is idled, which delivers the handler messages those
		// threads posted and lets the condition become true.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle();
		}
	}

	/** Puts back what one test leaves in the app's statics and in the device stand-in. */
	public static void reset() throws Exception {
		DeviceStandIn.shutDown();
		MainActivity.testMode = false;
		MainActivity.comService = null;
		MainActivity.currentModel = null;
		MainActivity.connectedDevice = null;
		MainActivity.connectedName = null;
		MainActivity.printing = false;
		MainActivity.printDialog = null;
		MainActivity.testRunner = null;
		MainActivity.testCounter = 0;
		MainActivity.userDisconnected = false;
		MainActivity.disconnectRequested = false;
		ApplicationPATLink.setStatus(null);
	}
}
