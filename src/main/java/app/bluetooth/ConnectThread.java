package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import si.melnerix.utils.DeviceInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * This thread runs while attempting to make an outgoing connection with a
 * device. It runs straight through; the connection either succeeds or fails.
 */
class ConnectThread extends Thread {
    final BluetoothConnection owner;
    private volatile boolean running = true;
    private final BluetoothSocket socket;

    /**
     * Tries sockets in order. First an insecure record-based socket when not secure on API 10+.
     * Then createInsecureRfcommSocket on channel 1 through reflection. Last, a secure or insecure
     * record-based socket, depending on what failed. socket stays null if an IOException escapes
     * every path.
     */
    public ConnectThread(BluetoothConnection connection, BluetoothDevice device, boolean secure) {
        owner = connection;
        BluetoothSocket tmp = null;
        // Get a BluetoothSocket for a connection with the
        // given BluetoothDevice

        try {
            if (!secure && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                try {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
                } catch (IOException e) {
                    Log.e("BTCOMM>", "Error creating insecure rfcomm socket, for this device:" + DeviceInfo.getDeviceInfo());
                }
            }
            // Also reached when secure was requested, so that request can still end up with the
            // reflective insecure socket.
            if (tmp == null) {
                Method m = null;
                try {
                    m = device.getClass().getMethod("createInsecureRfcommSocket", int.class);
                    try {
                        tmp = (BluetoothSocket) m.invoke(device, 1);
                    } catch (IllegalArgumentException e) {
                        Log.e("BTCOMM>", "failure creating an insecure SPP bluetooth socket using reflection!", e);
                    } catch (IllegalAccessException e) {
                        Log.e("BTCOMM>", "failure creating an insecure SPP bluetooth socket using reflection!", e);
                    } catch (InvocationTargetException e) {
                        Log.e("BTCOMM>", "failure creating an insecure SPP bluetooth socket using reflection!", e);
                        // Only an exception thrown inside the reflected call falls back to a
                        // secure socket. Argument or access failures leave tmp null.
                        tmp = device.createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
                    }
                } catch (NoSuchMethodException e1) {
                    Log.e("BTCOMM>", "failure creating an insecure SPP bluetooth socket using reflection!", e1);
                    // if creating an insecure connection using reflection fails, and we are building for gingerbread or higher
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                        Log.d("BTCOMM>", " older than gingerbread, no reflection possible: creating an insecure socket.");
                        tmp = device.createInsecureRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
                    } else {
                        // as last resort create a normal secure socket
                        Log.d("BTCOMM>", "No gingerbread, no reflection possible => fall back to standard secure socket");
                        tmp = device.createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("BTCOMM>", "create() failed", e);
            // Any IOException from the fallback calls ends here and leaves socket null.
            FirebaseCrashlytics.getInstance().log("General error creating insecure rfcomm socket, for this device:" + DeviceInfo.getDeviceInfo());
        }
        socket = tmp;
    }

    /** flip the thread's alive attribute to false and close the socket */
    public void cancel() {
        running = false;
        closeSocket(false);
    }

    /**
     * atomically close the connect socket
     */
    void closeSocket(boolean forFailure) {
        // Locks on the socket so that cancel() from another thread and the failure path in run()
        // do not close it at the same time. A socket that was never created has nothing to close.
        if (socket == null) return;
        synchronized (socket) {
            try {
                socket.close();
            } catch (IOException e) {
                if (forFailure) {
                    Log.e("BTCOMM>", "ConnectThread: unable to close() socket during connection failure", e);
                } else {
                    Log.e("BTCOMM>", "ConnectThread: close() of connect socket failed", e);
                }
            } finally {
                Log.e("BTCOMM>", "ConnectThread: socket close() finally");
            }
        }
    }


    @Override
    public void run() {
        setName("+ConnectThread+");
        boolean connected = false;
        // The flag is reset here, so only a cancel() made while connect() is blocking keeps
        // connected false.
        running = true;
        // Always cancel discovery because it will slow down a connection
        owner.adapter.cancelDiscovery();
        // Make a connection to the BluetoothSocket
        if (running) {
            try {
                // Do the blocking work
                // This is a blocking call and will only return on a
                // successful connection or an exception; a socket that was never created fails
                // the same way
                if (socket == null) throw new IOException("socket not created");
                socket.connect();
                // If cancel() ran while connect() was blocking and connect() still returned, the
                // socket is not handed to the owner.
                connected = running;
            } catch (IOException e2) {
                // On failure the thread closes its own socket and returns without clearing
                // owner.connectThread.
                closeSocket(true);
                owner.notifyConnectionFailed();
                return;
            } finally {
                if (socket == null) Log.e("BTCOMM>", "ConnectThread: BT connect socket is NULL");
            }
        }
        // Reset the ConnectThread because we're done
        synchronized (owner) {
            // Clears the owner's reference under its lock before the socket is handed over.
            owner.connectThread = null;
        }
        // Start the connected thread
        if ((socket != null) && connected) {
            owner.connected(socket);
        }
    }
}
