/*
 * Feeds instrument replies to the running activity's handler as message 9 and checks what they
 * leave behind: the current model, the status text, the retry counter, the toasts and the
 * not-recognised alert. Each test starts MainActivity itself and stores it in main, which reply
 * and alerted both read, so neither helper may run before startMain. tearDown resets the shared
 * static state, such as currentModel and userDisconnected, between tests.
 */
package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.AlertDialogFragment;
import common.instrument.model.InstrumentModel;
import si.melnerix.patlink.R;

/** Identification replies, detection retries and resets, and the reconnect count, as the handler runs them. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentMessageHandlerTest {

	private MainActivity main;

	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	private void reply(String text) {
		// A null text stands for no reply and sends -1 as arg1; otherwise arg1 is the text length,
		// for example 17 for "MI 3309\r16020001\r" (7 + 1 + 8 + 1).
		main.handler.obtainMessage(9, text == null ? -1 : text.length(), -1, text).sendToTarget();
		// The message is only queued, so idle has to run it before any assert can see its effect.
		AppTestSupport.idle();
	}

	private boolean alerted(int message) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			// Only alert fragments whose "msg" argument is exactly that resource's text count, so
			// other alerts on screen never match.
			if (fragment instanceof AlertDialogFragment && main.getString(message).equals(fragment.getArguments().getString("msg"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void repliesOfBothFormsSetTheModelAndStatus() {
		main = AppTestSupport.startMain().get();
		// The reply forms differ in their separators: this one splits fields with NUL characters
		// and pads with them, while the second reply ends each field with a carriage return.
		String frame = "SWH0025MI 3311\0" + "17020002\0" + "1.0\0\0\0\0\0";
		reply(frame);
		assertEquals(InstrumentModel.GAMAPAT, MainActivity.currentModel);
		assertEquals(frame, ApplicationPATLink.getStatus());
		// After recognition the embedded dialog container is in the layout.
		assertTrue(main.findViewById(R.id.embedded_dialog_frag) != null);

		reply("MI 3309\r16020001\r");
		assertEquals(InstrumentModel.DELTAGT, MainActivity.currentModel);
		assertEquals("MI 3309\r16020001\r", ApplicationPATLink.getStatus());
	}

	@Test
	public void retriesRunOutIntoAResetAndARecognisedModelOrTheResetRestoresThem() {
		main = AppTestSupport.startMain().get();
		InstrumentMessageHandler handler = main.handler;
		reply(null);
		assertEquals(main.getString(R.string.retry_instrument_detection), ShadowToast.getTextOfLatestToast());
		// Two empty replies, each followed by 3000 ms, bring the counter down to 1; a recognised
		// reply then sets it back to 3.
		AppTestSupport.advance(3000);
		reply(null);
		AppTestSupport.advance(3000);
		assertEquals(1, handler.retryCount);
		reply("SIGMAPAT\r1\r");
		assertEquals(3, handler.retryCount);

		// With userDisconnected set, an empty reply neither counts down nor toasts nor alerts,
		// even after 5000 ms.
		MainActivity.userDisconnected = true;
		ShadowToast.reset();
		reply(null);
		AppTestSupport.advance(5000);
		assertEquals(3, handler.retryCount);
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(alerted(R.string.instrument_not_recognized_alert_msg));

		MainActivity.userDisconnected = false;
		// Three more empty replies use the counter up to 0 with no alert yet; only the next empty
		// reply raises the not-recognised alert, and 2000 ms later the counter is back at 3.
		for (int retry = 3; retry > 0; retry--) {
			reply(null);
			AppTestSupport.advance(3000);
		}
		assertEquals(0, handler.retryCount);
		assertFalse(alerted(R.string.instrument_not_recognized_alert_msg));
		reply(null);
		assertTrue(alerted(R.string.instrument_not_recognized_alert_msg));
		AppTestSupport.advance(2000);
		assertEquals(3, handler.retryCount);
	}

	@Test
	public void reconnectDialogCountsAttemptsAgainstTheSetTotal() {
		main = AppTestSupport.startMain().get();
		main.showReconnectDialog();
		AppTestSupport.idle();
		// With 3 passed in, the message ends in 2/5, so the number shown is not the argument as
		// passed.
		main.updateReconnectProgress(3);
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("progressdialog");
		String text = shadowOf((ProgressDialog) dialog.getDialog()).getMessage().toString();
		assertTrue(text, text.endsWith("\n2/5"));
	}
}
