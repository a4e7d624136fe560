package activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import si.melnerix.BluetoothCOM.AppTestSupport;
import si.melnerix.patlink.R;

/** The rules J18 rests on: the code check's refusals, the table of activated devices, the task runner, the reply parser. */
@RunWith(RobolectricTestRunner.class)
public class ActivationRulesTest {

	@Before
	public void setUp() throws Exception {
		ActivationTest.resetDatabase();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
		ActivationTest.resetDatabase();
	}

	@Test
	public void passwordCheckerRefusesNonNumericAndWrongCodes() {
		String[][] refused = {
				{"16250123", "abc"}, // not a number
				{"16250123", ""},
				{"16250123", null},
				{"16250123", "12345"}, // a number the check refuses
				{"16250123", "-12345"}, // the check never accepts a negative number
				{"AB250123", "12345"}, // serial not a number
				{"", "12345"},
		};
		for (String[] c : refused)
			assertFalse(c[0] + " / " + c[1], PasswordChecker.checkPassword(c[0], c[1]));
	}

	@Test
	public void activatedDevicesAreStoredListedOldestFirstFoundBySerialAndDeletedById() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		for (String serial : new String[] {"300", "100", "200"}) {
			ActivatedDevicesDb.insertDevice(c, "MI " + serial, "i" + serial, serial, null, "Cp1250");
			Thread.sleep(5);
		}
		ArrayList<ActivatedDevice> devices = ActivatedDevicesDb.getDevices(c);
		assertEquals(3, devices.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(new String[] {"300", "100", "200"}[i], devices.get(i).serialNumber);
			assertEquals("MI " + devices.get(i).serialNumber, devices.get(i).model);
		}
		assertTrue(ActivatedDevicesDb.containsSerial(c, "100"));
		assertFalse(ActivatedDevicesDb.containsSerial(c, "10"));
		assertFalse(ActivatedDevicesDb.containsSerial(c, ""));

		ActivatedDevicesDb.deleteDevice(c, devices.get(1));
		assertFalse(ActivatedDevicesDb.containsSerial(c, "100"));
		devices = ActivatedDevicesDb.getDevices(c);
		assertEquals(2, devices.size());
		assertEquals("300", devices.get(0).serialNumber);
		assertEquals("200", devices.get(1).serialNumber);
	}

	/** A row the load cannot read: TaskRunner hands the exception to the UI thread, which shows it and closes the progress. */
	@Test
	public void aFailedLoadReachesTheScreenAsAnError() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		ActivatedDevicesDb.insertDevice(c, "MI 3311", null, "100", null, "no-such-charset");
		ActivatedDevicesActivity act = Robolectric.buildActivity(ActivatedDevicesActivity.class).setup().get();
		String expected = String.format(act.getString(R.string.error_format), "no-such-charset");
		AppTestSupport.waitFor("the error", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		assertEquals(null, ((android.widget.ListView) act.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void deviceInfoParserReadsModelAndSerial() {
		String[][] cases = { // reply, model, serial
				{"SWH0025MI 3309\u000016250123\u00001.0\u0000\u0000\u0000\u0000\u0000", "MI 3309", "16250123"},
				{"SWH0012\u0000555\u00001.0\u0000\u0000\u0000\u0000\u0000", "", "555"}, // empty model keeps its place
				{"\rMI 3311\r 12345 \rSER\r", "MI 3311", "12345"},
				{"MI 3311\r", "MI 3311", ""},
				{"", "", ""},
		};
		for (String[] c : cases) {
			assertEquals(c[0], c[1], DeviceInfoParser.getModel(c[0]));
			assertEquals(c[0], c[2], DeviceInfoParser.getSerial(c[0]));
		}
	}
}
