package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bluetooth.BluetoothConnection;

/**
 * Stand-in for the devices the app talks to over Bluetooth SPP (test scope): a PAT instrument or a
 * label printer. It sits on Robolectric's BluetoothSocket: a watcher thread finds the socket of the
 * app's current link, and the device registered under the linked address reads what the app writes,
 * records every command ("\r" ends one) and answers from what the test told it:
 * "MWH" (identification) gets an SWH frame of its model name and serial number, "~PRINT;4;5" gets
 * the request echoed with its label as hex digits. A printer only records. dropLink() ends the
 * device's side, so the app's read fails as on a lost link. When the app closes its socket, the
 * watcher ends the app's blocked read at once, as a real socket does (Robolectric's pipe would wait).
 * setReachable(false) makes the app's connects fail; that needs the Reach shadow (see there).
 */
public class DeviceStandIn {

	private static final Map<String, DeviceStandIn> DEVICES = new ConcurrentHashMap<>();
	private static volatile Thread watcher;

	public final BluetoothDevice device;
	private final String model;
	private final String serial;
	private volatile String label = "";
	private volatile String printReply;
	private volatile boolean answering = true;
	private volatile boolean reachable = true;
	private final List<String> received = new CopyOnWriteArrayList<>();
	private final StringBuffer raw = new StringBuffer();
	private volatile Thread session;
	private volatile int links;

	private DeviceStandIn(String address, String name, String model, String serial, int deviceClass) {
		this.model = model;
		this.serial = serial;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBluetoothClass(bluetoothClass(deviceClass));
		DEVICES.put(address, this);
	}

	/** An instrument that answers the identification with this model name and serial number. */
	public static DeviceStandIn instrument(String address, String name, String model, String serial) {
		return new DeviceStandIn(address, name, model, serial, 0x1F00);
	}

	/** A label printer: it answers nothing and records what it is sent. */
	public static DeviceStandIn printer(String address, String name) {
		return new DeviceStandIn(address, name, null, null, 0x0680);
	}

	/** Turns the adapter on, pairs the given devices with it and starts watching the app's link. */
	public static void bond(DeviceStandIn... devices) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Set<BluetoothDevice> bonded = new HashSet<>();
		for (DeviceStandIn d : devices) {
			shadowOf(d.device).setBondState(BluetoothDevice.BOND_BONDED);
			bonded.add(d.device);
		}
		shadowOf(adapter).setBondedDevices(bonded);
		if (watcher == null) {
			watcher = new Thread(DeviceStandIn::watch, "device stand-in watcher");
			watcher.setDaemon(true);
			watcher.start();
		}
	}

	/** Stops the watcher and every device, disconnects the app's link and forgets the singleton. */
	public static void shutDown() throws Exception {
		BluetoothConnection link = BluetoothConnection.getExistingInstance();
		if (link != null) {
			link.disconnect();
		}
		// The link's threads report to the handler the next test's activity sets, so they must end here,
		// also those the link has already let go that still wait on their closed socket.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith("app.bluetooth.")) {
				t.interrupt();
				t.join(2000);
			}
		}
		Thread w = watcher;
		watcher = null;
		if (w != null) {
			w.interrupt();
			w.join(2000);
		}
		for (DeviceStandIn d : DEVICES.values()) {
			d.dropLink();
		}
		DEVICES.clear();
		Field instance = BluetoothConnection.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The label the instrument returns for a print request. */
	public void setLabel(String label) {
		this.label = label;
	}

	/** The whole reply to the next print requests, as the instrument sends it; null: the request echoed with the label. */
	public void setPrintReply(String reply) {
		this.printReply = reply;
	}

	/** false: the instrument stays silent, as one that does not understand the request. */
	public void setAnswering(boolean answering) {
		this.answering = answering;
	}

	/** false: the device is out of reach, so the app's attempts to connect to it fail. */
	public void setReachable(boolean reachable) {
		this.reachable = reachable;
	}

	/** Commands received so far, in order, without their terminator. */
	public List<String> received() {
		return new ArrayList<>(received);
	}

	/** Everything received so far, as sent. */
	public String rawReceived() {
		return raw.toString();
	}

	/** How many links the app has opened to this device. */
	public int links() {
		return links;
	}

	/**
	 * Ends the device's side of the current link. Robolectric's pipe lets the app notice this only
	 * once the device has sent something on that link.
	 */
	public void dropLink() {
		Thread s = session;
		session = null;
		if (s != null) {
			s.interrupt();
		}
	}

	/** The SWH frame: 7 header characters holding "SWH" and the body length, then seven NUL-ended fields. */
	static String identification(String model, String serial) {
		String[] fields = {model, serial, "1.0", "", "", "", ""};
		StringBuilder body = new StringBuilder();
		for (String f : fields) {
			body.append(f).append('\0');
		}
		return "SWH" + String.format("%04d", body.length()) + body;
	}

	private String answer(String command) {
		if (model == null || !answering) {
			return null;
		}
		if (command.equals("MWH")) {
			return identification(model, serial);
		}
		if (command.startsWith("~PRINT;") && printReply != null) {
			return printReply;
		}
		if (command.startsWith("~PRINT;")) {
			StringBuilder hex = new StringBuilder();
			for (byte b : label.getBytes(StandardCharsets.UTF_8)) {
				hex.append(String.format("%02X", b));
			}
			return command.substring(1) + ";" + hex + "\r";
		}
		return null;
	}

	private static void watch() {
		BluetoothSocket current = null;
		Thread reader = null;
		while (watcher == Thread.currentThread()) {
			try {
				BluetoothConnection link = BluetoothConnection.getExistingInstance();
				Thread thread = link == null ? null : (Thread) field(link, "connectedThread");
				BluetoothSocket socket = thread == null ? null : (BluetoothSocket) field(thread, "socket");
				if (socket != null && socket != current && socket.isConnected()) {
					current = socket;
					reader = thread;
					DeviceStandIn d = DEVICES.get(link.getDevice().getAddress());
					if (d != null) {
						d.serve(socket);
					}
				}
				// When a real socket is closed, a blocked read fails with an IOException.
				// Robolectric's pipe would keep blocking, so the app's reader thread is
				// interrupted instead.
				if (reader != null && !current.isConnected()) {
					reader.interrupt();
					reader = null;
				}
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				// the link changed while it was read; look again
			}
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private void serve(BluetoothSocket socket) {
		dropLink();
		links++;
		Thread s = new Thread(() -> talk(socket), "device stand-in " + device.getAddress());
		s.setDaemon(true);
		session = s;
		s.start();
	}

	/** Reads what the app writes and answers it, until the socket closes (after what was written before) or the link is dropped. */
	private void talk(BluetoothSocket socket) {
		PipedInputStream in = shadowOf(socket).getOutputStreamSink();
		PipedOutputStream out = shadowOf(socket).getInputStreamFeeder();
		StringBuilder pending = new StringBuilder();
		byte[] buffer = new byte[1024];
		try {
			while (session == Thread.currentThread()) {
				boolean open = socket.isConnected();
				int available = in.available();
				if (available == 0) {
					if (!open) {
						break;
					}
					Thread.sleep(5);
					continue;
				}
				int n = in.read(buffer, 0, Math.min(available, buffer.length));
				String text = new String(buffer, 0, n, StandardCharsets.ISO_8859_1);
				raw.append(text);
				pending.append(text);
				int end;
				while ((end = pending.indexOf("\r")) >= 0) {
					String command = pending.substring(0, end);
					pending.delete(0, end + 1);
					if (command.isEmpty()) {
						continue;
					}
					String reply = answer(command);
					if (reply != null) {
						out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
						out.flush();
					}
					// recorded once answered, so a test that sees the command also finds the answer sent
					received.add(command);
				}
			}
		} catch (InterruptedException | IOException e) {
			// the link ended
		}
	}

	/**
	 * Robolectric's socket, but connecting to a device the stand-in holds out of reach fails as a real
	 * connect does. Tests that use setReachable(false) run with @Config(shadows = DeviceStandIn.Reach.class).
	 */
	@Implements(BluetoothSocket.class)
	public static class Reach extends ShadowBluetoothSocket {
		@RealObject
		private BluetoothSocket socket;

		@Implementation
		@Override
		protected void connect() throws IOException {
			BluetoothDevice remote = socket.getRemoteDevice();
			DeviceStandIn d = remote == null ? null : DEVICES.get(remote.getAddress());
			if (d != null && !d.reachable) {
				throw new IOException("device out of reach");
			}
			super.connect();
		}
	}

	public static android.bluetooth.BluetoothClass bluetoothClass(int deviceClass) {
		try {
			java.lang.reflect.Constructor<android.bluetooth.BluetoothClass> c =
					android.bluetooth.BluetoothClass.class.getDeclaredConstructor(int.class);
			c.setAccessible(true);
			return c.newInstance(deviceClass);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
