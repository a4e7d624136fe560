package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import app.callback.ConnectListener;

import si.melnerix.BluetoothCOM.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 *
 * This thread runs during a connection with a remote device. It handles all
 * incoming and outgoing transmissions.
 */
class ConnectedThread extends Thread {
    final BluetoothConnection owner;
    private volatile boolean running = true;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    public ConnectedThread(BluetoothConnection connection, BluetoothSocket socket) {
        owner = connection;
        Log.i("BTCOMM>", "ConnectedThread START ");
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        this.socket = socket;
        // Get the BluetoothSocket input and output streams
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            Log.e("BTCOMM>", "temp sockets not created", e);
        }
        inputStream = tmpIn;
        outputStream = tmpOut;
        setName("++ConnectedThread++");
    }

    /** method for client callbacs */
    private StringBuilder flushBuffer(StringBuilder buffer) {
        if (owner.responseCallback == null) {
            BluetoothConnection.handler.obtainMessage(9, buffer.toString().length(), -1, buffer.toString()).sendToTarget();
            if (owner.timeoutHandler != null) owner.timeoutHandler.removeCallbacks(owner.timeoutTask);
            BluetoothConnection.timeoutPending = false;
        } else {
            if (owner.timeoutHandler != null) owner.timeoutHandler.removeCallbacks(owner.timeoutTask);
            BluetoothConnection.timeoutPending = false;
            owner.responseCallback.onMessage(buffer.toString());
            owner.responseCallback = null;
        }
        return new StringBuilder();
    }

    /** infinite read loop in the background that shoves data into our reader's buffer */
    @Override
    public void run() {
        // Socket consumer
        byte[] buffer = new byte[1024];
        int bytes;
        StringBuilder inMessage = new StringBuilder();
        ByteBuffer bb;
        // A waiting connect listener is told once, before the first read.
        if (!owner.callbackStack.isEmpty()) {
            ConnectListener callback = (ConnectListener) owner.callbackStack.pop();
            callback.onConnected();
        }
        // Keep listening to the InputStream while connected
        while (running) {
            try {
                // Read from the InputStream
                bytes = inputStream.read(buffer);
                // The end of the stream is a closed link, reported as below.
                if (bytes == -1) throw new IOException("end of stream");
                // construct a string from from response
                bb = ByteBuffer.wrap(buffer, 0, bytes);
                // Each chunk is decoded on its own, so a multi-byte character split across two
                // reads is not joined.
                String line = BluetoothConnection.charset.decode(bb).toString();
                inMessage.append(line);

                if (inMessage.toString().contains("SWH")) {
                    // wait for more data until the message is complete
                    if (inMessage.length() < 7) {
                        continue;
                    }
                    // The text after the first 7 characters counts as complete once it holds 7
                    // NUL characters; text read with them stays in the message. With 6 seen so
                    // far, another read is needed.
                    String data = inMessage.toString().substring(7);
                    int nulCount = MessageCodec.countChar(data, (char) 0x00);
                    if (nulCount < 7) {
                        continue;
                    }
                    //message complete retuning for processin current buffer contents and start new one
                    inMessage = flushBuffer(inMessage);
                }

                // After an SWH flush, inMessage is empty, so this check sees only new text.
                if (inMessage.toString().contains(owner.terminator)) {
                    // With no command pending, the text goes out as unsolicited handler message 2.
                    // With one pending, it is routed to flushBuffer as that command's response.
                    if (!BluetoothConnection.timeoutPending) /*a pending command gets the response through flushBuffer*/ {
                        //message completed
                        BluetoothConnection.handler.obtainMessage(2, inMessage.toString().length(), -1, inMessage.toString()).sendToTarget();
                        inMessage = new StringBuilder();
                    } else {
                        inMessage = flushBuffer(inMessage);
                    }
                }
            } catch (InterruptedIOException e) {
                // The loop keeps reading after an interrupted read as long as running is still
                // true.
                Log.w("BTCOMM>", "Interrupted disconnect " + e.getMessage());
            } catch (IOException e) {
                //this is connection lost
                Log.w("BTCOMM>", "Connected thread exception:  " + e.getMessage());
                // Either way the thread ends. userDisconnect only selects which owner notification
                // is sent.
                if (owner.userDisconnect) {
                    Log.d("BTCOMM>", "Connection closing on our request");
                    owner.notifyClosing();
                } else {
                    Log.d("BTCOMM>", "Remote device disconnected");
                    owner.notifyConnectionLost();
                }
                return;
            }
        }
    }

    /** Call to disconnect explicitly */
    public void cancel() {
        // running is cleared first, so when closing the streams makes the blocked read throw, the
        // loop does not continue.
        running = false;

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                Log.e("BTCOMM>", "Error Clossing input stream->" + e);
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                Log.e("BTCOMM>", "Error Clossing output stream");
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                Log.e("BTCOMM>", "Error Clossing socket");
                e.printStackTrace();
            }
            socket = null;
        }
    }

    /**
     * Write to the connected OutStream.
     *
     * @param buffer The bytes to write
     */
    public void write(byte[] buffer) {
        try {
            // An IOException is ignored, so a failed write is neither echoed as message 3 nor
            // reported.
            outputStream.write(buffer);
            // Pass the written bytes to the handler
            BluetoothConnection.handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
        } catch (IOException e) {
        }
    }
}
