package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Stack;
import java.util.UUID;

import app.callback.ConnectListener;
import app.callback.ResultCallback;
import si.melnerix.BluetoothCOM.MainActivity;
import si.melnerix.BluetoothCOM.MessageCodec;

/**
 * Singleton link to one Bluetooth device. State 0 is set on reset and failure, 2 when a connect
 * attempt starts, and 3 once connected() runs. Mode is 4 by default and 5 while startReconnecting()
 * is in effect.
 */
public class BluetoothConnection {

	// Connection state.
	private volatile int state;

	// Flag for user's disconnect command.
	boolean userDisconnect;
	
	// Communication mode.
	private int mode;

	BluetoothDevice device;

	// Bluetooth adapter.
	final BluetoothAdapter adapter;
	
	// Bluetooth thread that connects with a device.
	ConnectThread connectThread;
	// Bluetooth thread started by startReconnecting().
	ReconnectThread reconnectThread;
	// Bluetooth thread that performs the data transfer between devices.
	private ConnectedThread connectedThread;
	
	protected static boolean timeoutPending = false;
	
	CommandTimeoutTask timeoutTask;
	
	// Handler for communication with the UiThread.
	volatile static Handler handler;
	Handler timeoutHandler;
	
	// Callback for the response to the last command.
	ResultCallback responseCallback = null;

	// Stack of callbacks for connection events.
	Stack callbackStack = new Stack();
	
	volatile int reconnectAttemptsLeft = 0;

	// Flag that determines if secure connection is used.
	boolean secure = false;
	
	// Command terminator.
	String terminator = "\r";	

	// Used message charset
	static Charset charset;

    // Serial Port Profile UUID.
    static final UUID SPP_UUID = 
    		UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

	// Private constructor because this is singleton.
	private BluetoothConnection (Handler handler) {

		state = 0;
		setMode(4);
		userDisconnect = false;
		device = null;
		adapter = BluetoothAdapter.getDefaultAdapter();

		setHandler(handler);

		// The charset is static, so a charset already chosen by an earlier connectWithTimeout()
		// call is kept rather than reset to the default.
		if (charset == null) charset = MainActivity.defaultCharset;
	}

	// Holder for the singleton object.
	private static BluetoothConnection instance = null;

	/**
	 * Gets the unique existing object or creates it.
	 */
	public static BluetoothConnection getInstance (Handler handler) {
		if (instance == null) {
			instance = new BluetoothConnection(handler);
		}
		// The handler is static and replaced on every call, so all state and error messages go to
		// the handler passed most recently.
		instance.setHandler(handler);
		return instance;
	}

	/**
	 * Sets the state of the connection and sends the new state to the 
	 * handler.
	 * 
	 * @param	state	New state of the connection.
	 */
	private synchronized void setState (int state) {

		// Each state change reaches the UI as message 1 with the new state in arg1.
		this.state = state;

		// Give the new state to the UI that subscribed for such messages.
		handler.obtainMessage(1, state, -1).sendToTarget();

	}


	private void setDevice (BluetoothDevice device) {
		this.device = device;
	}

	/**
	 * Sets the communication mode.
	 * 
	 * @param	commMode	New communication mode.
	 */
	final synchronized void setMode (int commMode) {
		this.mode = commMode;
	}

	/**
	 * Closing is reported as state 0 plus message 7 carrying "closing" = 4.
	 */
	final void notifyClosing() {
		setState(0);
		Message m = handler.obtainMessage(7);
		Bundle b = new Bundle();
		b.putLong("closing", 4L);
		m.setData(b);
		handler.sendMessage(m);
	}

	/**
	 * Failure is reported as message 6 with "error" = 1. Only the most recently pushed listener is
	 * popped and told; older listeners stay on the stack.
	 */
	final void notifyConnectionFailed() {
		setState(0);
		
		// Send a failure message back to the Activity
		Message m = handler.obtainMessage(6);
		Bundle b = new Bundle();
		b.putLong("error", 1L);
		m.setData(b);
		handler.sendMessage(m);
		// If any callbacks are waiting, notify the last one.
		if (!callbackStack.isEmpty()) {
			ConnectListener cb = 
					(ConnectListener) callbackStack.pop();
			cb.onConnectFailed();
			Log.e("BTCOMM>",  "connectCallback - connectionFailed>");
		}
	}

	/**
	 * Unlike a failed connect, a lost connection (error 2) pops no listener.
	 */
	final void notifyConnectionLost() {
		setState(0);
		// Send a failure message back to the Activity
		Message m = handler.obtainMessage(6);
		Bundle b = new Bundle();
		b.putLong("error", 2L);
		m.setData(b);
		handler.sendMessage(m);
	}

	// ===== G E T T E R S =======================================
	public static BluetoothConnection getExistingInstance () {
		return instance;
	}

	/**
	 * Gets the current connection state.
	 * 
	 * @return	Current connection state.
	 */
	public synchronized int getState() { return state; }

	/**
	 * Returns current device we are connected to.
	 * 
	 * @return	Device we are connected to.
	 */
	public BluetoothDevice getDevice() { return device; }

	public synchronized int getReconnectAttemptsLeft() { return reconnectAttemptsLeft; }	

	/**
	 * Returns current communication mode.
	 * 
	 * @return	Current communication mode.
	 */
	public synchronized int getMode() { return mode; }


	/**
	 * The reconnect thread targets the device from the last connect(), which is null if connect()
	 * was never called.
	 */
	public synchronized void startReconnecting (int maxAttempts) {

		setMode(5);

		// Cancel any running reconnect thread
		if (reconnectThread != null) {reconnectThread.cancel(); reconnectThread = null;}

		// Start a new reconnect thread
		reconnectThread = new ReconnectThread(this, maxAttempts, getDevice());
		reconnectThread.start();

	}

	/**
	 * When not connected, this sends message 6 with error 0 and writes nothing. An empty string
	 * writes nothing, not even the terminator. A null string throws NullPointerException.
	 */
	public void send (String s) {

		// 3 is the connected state.
		if (state != 3) {

			Message m = handler.obtainMessage(6);
			Bundle b = new Bundle();            
			b.putLong("error", 0L);
			m.setData(b);
			handler.sendMessage(m);
			return;
		}
		if (s.length() > 0) {

			// The line end comes from MessageCodec, not from the terminator field.
			writeBytes(MessageCodec.encode(s + MessageCodec.getLineTerminator()));

		}


	}

	public void send (String s, Charset ch) {

		// 3 is the connected state.
		if (state != 3) {

			Message m = handler.obtainMessage(6);
			Bundle b = new Bundle();            
			b.putLong("error", 0L);
			m.setData(b);
			handler.sendMessage(m);
			return;
		}
		if (s.length() > 0) {

			writeBytes(MessageCodec.encodeWithCharset(s + MessageCodec.getLineTerminator(), ch));

		}


	}	


	public void connectWithTimeout (final String command, 
			final String termChar, Charset ch, int timeout)
	{	
		connectWithTimeout(command, termChar, ch, timeout, null);
	}


	/**
	 * A previous timeout task is only flagged as cancelled here, not removed from the handler. The
	 * new task is posted after the command is sent, so the delay in milliseconds counts from the
	 * write.
	 */
	public void connectWithTimeout (final String command, final String termChar, 
			Charset ch, int timeout, final ResultCallback onCompleteCallback) {

		setTerminator(termChar);

		// The charset is static, so it applies to every later command, not only this one.
		if (ch == null) charset =  MainActivity.defaultCharset;
		else charset = ch;

		// Set this to run on completion, or null if not set.
		responseCallback = onCompleteCallback;

		// The handler that will run the timeout task; 
		// defaults to the main handler.
		if (timeoutHandler == null) timeoutHandler = handler;

		if (timeoutTask != null) {

			Log.e("BTCOMM>",  "There is existing timeout task> " 
					+ timeoutTask.toString());
			timeoutTask.cancelled = true;
			timeoutTask = null;	
		}


		timeoutPending = true;
		send(command);

		timeoutTask = new CommandTimeoutTask(command, onCompleteCallback);

		// Run timeout task delayed by timeout
		timeoutHandler.postDelayed(timeoutTask, timeout); 

	}

	public void setHandler (Handler handler) {
		BluetoothConnection.handler = handler;
		Log.i("BTCOMM>",  "Create handler" + handler.toString());
	}

	public synchronized void setTerminator (String terminator) {
		this.terminator = terminator;
	}

	/**
	 * Cancel all threads.
	 */
	public synchronized void cancelThreads () {

		if (connectThread != null) {connectThread.cancel(); connectThread = null;}
		if (reconnectThread != null) {reconnectThread.cancel(); reconnectThread = null;}
		if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}	
	}

	/**
	 * Write to the ConnectedThread unsynchronized.
	 * 
	 * @param	bytes	Byte data to write.
	 */
	public void writeBytes(byte[] bytes) {
		// The thread reference is read under the same lock as the state check. This lets a slow
		// write run without holding the monitor.
		ConnectedThread r;

		// Synchronize a copy of the ConnectedThread
		synchronized (this) {
			if (state != 3) {
				return;
			}
			r = connectedThread;
		}

		// Perform the write unsynchronized
		r.write(bytes);  
	} 

	/**
	 * Start the ConnectThread to initiate a connection to a remote device.
	 * 
	 * @param	device	The BluetoothDevice to connect.
	 */
	public synchronized void connect (BluetoothDevice device, 
			ConnectListener callback, boolean secure) {


		this.secure = secure;

		// The listener is pushed before the thread starts, so a quick failure can still pop it.
		if (callback != null) callbackStack.add(callback);

		// Cancel any thread attempting to make a connection
		if (connectThread != null) {connectThread.cancel(); connectThread = null;}

		// Cancel any thread currently running a connection
		if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}

		// Start the thread to connect with the given device
		connectThread = new ConnectThread(this, device, secure);
		connectThread.start();

		setDevice(device);
		setState(2);

	}

	public synchronized void connect (BluetoothDevice device, boolean secure) {
		connect(device, null, secure);
	}


	/**
	 * Start the ConnectedThread to begin managing a Bluetooth connection.
	 * 
	 * @param	socket		The BluetoothSocket on which the connection was made.
	 */
	public synchronized void connected (BluetoothSocket socket) {

		// Cancel any reconnect thread.
		if (reconnectThread != null) {reconnectThread.cancel(); reconnectThread = null;}

		// Cancel any thread currently running a connection.
		if (connectThread != null) {connectThread.cancel(); connectThread = null;}
		if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}

		// Start the thread to manage the connection and perform transmissions.
		connectedThread = new ConnectedThread(this, socket);
		connectedThread.start();

		setMode(4);
		setState(3);

		// This sleep holds the object's lock, so other synchronized calls wait up to one second.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Stop all threads.
	 */
	public synchronized void reset() {

		// Cancel any thread currently running a connection.
		if (connectedThread != null) {connectedThread.cancel(); connectedThread = null;}

		// Cancel any thread attempting to make a connection.
		if (connectThread != null) {connectThread.cancel(); connectThread = null;}

		// Cancel any reconnect thread.
		if (reconnectThread != null) {reconnectThread.cancel(); reconnectThread = null;}

		// This ends with state 0 and mode 4, the same values as after construction.
		setState(0);
		setMode(4);
		userDisconnect = false;	  
	}

	/**
	 * Stop all threads.
	 */
	public void disconnect() {

		// User pressed disconnect.
		userDisconnect = true;	 
		// Stop all threads.
		reset();


		// Unlike connectWithTimeout(), this also removes the posted task, so its callback cannot
		// run after a disconnect.
		if (timeoutTask != null) {

			Log.e("BTCOMM>",  "Disconnect: There is existing timeout task> " 
					+ timeoutTask.toString());
			timeoutTask.cancelled = true;
			if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeoutTask);
			timeoutTask = null;	
		}
	}
}
