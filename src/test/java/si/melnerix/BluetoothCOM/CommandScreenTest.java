package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.instrument.model.InstrumentModel;
import si.melnerix.patlink.R;
import standin.DeviceStandIn;

/** J11: the command line screens of the test-mode menu. */
@RunWith(RobolectricTestRunner.class)
public class CommandScreenTest {

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	@Test
	public void typedTextAndKeysAreSentAndTheTextIsOfferedAgain() throws Exception {
		MainActivity.testMode = true;
		DeviceStandIn instrument = DeviceStandIn.instrument("00:11:22:33:44:55", "EUROTEST", "MI 3101", "1234");
		DeviceStandIn.bond(instrument);
		MainActivity activity = AppTestSupport.startMain().get();
		// Storing the address under lastDevice gives the connect-last button a device to link to.
		activity.getSharedPreferences("PATLink", Context.MODE_PRIVATE).edit()
				.putString("lastDevice", instrument.device.getAddress()).commit();
		activity.findViewById(R.id.button_connect_last).performClick();
		// Waiting until the model is EUROTESTAT ensures identification is finished, so the typed
		// command is not mixed into that exchange.
		AppTestSupport.waitFor("identification", () -> activity.currentInstrument() == InstrumentModel.EUROTESTAT);

		shadowOf(activity).clickMenuItem(R.id.item1);
		AutoCompleteTextView input = activity.findViewById(R.id.edit_text_out_onmain);
		input.setText("MEAS;RISO");
		// The keyboard's send action submits the typed text, and the OK button then sends its key
		// command.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		activity.findViewById(R.id.button_ok).performClick();
		AppTestSupport.waitFor("the text and the key", () -> instrument.received().contains("~KEY;OK"));

		// The typed text must be the command received just before the OK key.
		assertEquals("MEAS;RISO", instrument.received().get(instrument.received().indexOf("~KEY;OK") - 1));
		assertEquals("", input.getText().toString());
		// Running the adapter's query directly with a lower-case prefix shows that the sent text
		// was stored in history and is found regardless of case.
		Cursor offered = ((androidx.cursoradapter.widget.CursorAdapter) input.getAdapter()).runQueryOnBackgroundThread("meas");
		assertEquals(1, offered.getCount());
		assertEquals("MEAS;RISO", ((androidx.cursoradapter.widget.CursorAdapter) input.getAdapter()).convertToString(offered));
	}
}
