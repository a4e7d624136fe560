/*
 * Stateless helpers for the instrument wire format. encode turns text into bytes in the default
 * charset through encodeWithCharset, and decode turns a hex dump into bytes. The terminator and
 * suffix strings describe how commands are closed.
 */
package si.melnerix.BluetoothCOM;

import java.nio.charset.Charset;

import instrument.protocol.model.InstrumentCharsets;

/**
 * Text to bytes and back for the instrument link.
 */
public class MessageCodec {

	/**
	 * Bytes to write for s, in the instruments' default charset.
	 */
	public static byte[] encode(String s) {
		return encodeWithCharset(s, InstrumentCharsets.DEFAULT_CHARSET);
	}

	public static byte[] encodeWithCharset(String s, Charset charset) {
		return s.getBytes(charset);
	}

	/**
	 * Every command ends with a carriage return; BluetoothConnection.send appends it.
	 */
	public static String getLineTerminator() {
		return "\r";
	}

	public static int countChar(String s, char c) {
		// An empty string or no match gives 0.
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Appended to key and PAT commands ("~KEY;UP", "~QRS;..."). The protocol carries no checksum:
	 * the command goes out as it is, and send adds only the line terminator.
	 */
	public static String checksumSuffix() {
		return "";
	}

	/**
	 * Two hex digits a byte, e.g. "41420D" gives the bytes of "AB\r".
	 */
	public static byte[] decode(String hex) {
		// Integer division drops an odd final digit: "41420" gives two bytes. The cast wraps
		// values above 7F, so "FF" becomes -1, and a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
