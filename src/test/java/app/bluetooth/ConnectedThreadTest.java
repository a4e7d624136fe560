/*
 * Feeds bytes into a Robolectric Bluetooth socket read by a real ConnectedThread and records every
 * message it posts to the main-looper handler as "what:obj". connect must run first in each test,
 * since it creates the thread and the input feeder that send writes to. tearDown cancels the
 * thread and clears the static timeoutPending flag, which decides whether a finished line is an
 * answer or unsolicited.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import app.callback.ResultCallback;
import si.melnerix.BluetoothCOM.AppTestSupport;

/** How ConnectedThread cuts what the instrument sends into messages: SWH frames, answers, unsolicited lines. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedThreadTest {

	private final List<String> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what + ":" + msg.obj);
		}
	};
	private ConnectedThread thread;
	private OutputStream instrument;

	private void connect() {
		// timeoutPending is static and shared with BluetoothConnection, so a value left by an
		// earlier test would turn unsolicited lines into answers.
		BluetoothConnection.timeoutPending = false;
		BluetoothConnection link = BluetoothConnection.getInstance(handler);
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		instrument = shadowOf(socket).getInputStreamFeeder();
		thread = new ConnectedThread(link, socket);
		thread.start();
	}

	/** Sends a piece and lets the thread read it on its own. */
	private void send(String piece) throws Exception {
		// ISO-8859-1 maps each char to one byte, so the NUL separators and every piece reach the
		// stream byte for byte.
		instrument.write(piece.getBytes(StandardCharsets.ISO_8859_1));
		instrument.flush();
		// The reader runs on its own thread: the pause lets it read, and idle then delivers what
		// it posted on the main looper.
		Thread.sleep(100);
		AppTestSupport.idle();
	}

	@After
	public void tearDown() throws Exception {
		thread.cancel();
		thread.interrupt();
		BluetoothConnection.timeoutPending = false;
		AppTestSupport.reset();
	}

	@Test
	public void swhFrameIsOneMessageOnlyOnceItsSevenFieldsAreIn() throws Exception {
		connect();
		String frame = "SWH0025MI 3311\0" + "17020002\0" + "1.0\0\0\0\0\0";
		send(frame.substring(0, 2));
		send(frame.substring(2, 12));
		// Everything but the last NUL is in, and still no message, since the frame is not
		// complete.
		send(frame.substring(12, frame.length() - 1));
		assertEquals(new ArrayList<>(), messages);
		send(frame.substring(frame.length() - 1));
		assertEquals(List.of("9:" + frame), messages);

		// the next frame starts afresh
		send(frame);
		assertEquals(List.of("9:" + frame, "9:" + frame), messages);

		// a frame with more text after it goes out whole, and later lines still arrive
		send(frame + "\0");
		send("TEST > 1\r");
		assertEquals(List.of("9:" + frame, "9:" + frame, "9:" + frame + "\0", "2:TEST > 1\r"), messages);
	}

	@Test
	public void theEndOfTheStreamIsALostConnection() throws Exception {
		connect();
		instrument.close();
		Thread.sleep(100);
		AppTestSupport.idle();
		// The closed stream ends the read loop with message 1 then message 6, both without
		// payload.
		assertEquals(List.of("1:null", "6:null"), messages);
	}

	@Test
	public void linesAreAnswersWhileACommandWaitsElseUnsolicited() throws Exception {
		connect();
		send("TEST > 1");
		send("\r");
		assertEquals(List.of("2:TEST > 1\r"), messages);

		// While a command waits, the next line is posted as message 9 and the flag is cleared.
		BluetoothConnection.timeoutPending = true;
		send("ab;cd\r");
		assertEquals("9:ab;cd\r", messages.get(1));
		assertFalse(BluetoothConnection.timeoutPending);

		List<String> answers = new ArrayList<>();
		thread.owner.responseCallback = new ResultCallback() {
			public void onMessage(String message) {
				answers.add(message);
			}

			public void onError(String error) {
			}

			public void onComplete() {
			}
		};
		// With a response callback set, the answer goes to it instead of the handler, and the
		// callback is cleared once used.
		BluetoothConnection.timeoutPending = true;
		send("PRINT;4;5;4142\r");
		assertEquals(List.of("PRINT;4;5;4142\r"), answers);
		assertEquals(2, messages.size());
		assertTrue(thread.owner.responseCallback == null);
	}
}
