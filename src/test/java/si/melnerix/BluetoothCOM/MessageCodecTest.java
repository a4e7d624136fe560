/*
 * Checks MessageCodec's conversions without any device: commands become bytes in its default
 * charset or in a given one, hex text turns back into bytes, and a character is counted in a
 * reply.
 */
package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;

import org.junit.Test;

/** Bytes written to and read back from the instrument. */
public class MessageCodecTest {

	@Test
	public void commandsAreEncodedInTheInstrumentCharsetAndLabelsDecodedFromHex() {
		assertArrayEquals(new byte[] {'~', 'K', 'E', 'Y', ';', 'O', 'K', '\r'},
				MessageCodec.encode("~KEY;OK" + MessageCodec.checksumSuffix() + MessageCodec.getLineTerminator()));
		// € as the single byte 0x80 shows a single-byte Windows code page as the default rather
		// than a multi-byte encoding.
		assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0xE4, (byte) 0x9A}, MessageCodec.encode("€äš"));
		assertArrayEquals(new byte[] {(byte) 0xE8, (byte) 0x9A}, MessageCodec.encodeWithCharset("čš", Charset.forName("Cp1250")));

		assertArrayEquals(new byte[] {'A', 'B', '\r'}, MessageCodec.decode("41420D"));
		// Hex digits may be in either case, and an empty string gives an empty array.
		assertArrayEquals(new byte[] {(byte) 0xFF, 0x00, 0x7F}, MessageCodec.decode("ff007f"));
		assertArrayEquals(new byte[0], MessageCodec.decode(""));

		// 1 NUL after the model, 1 after the serial and 5 after the version make 7.
		assertEquals(7, MessageCodec.countChar("SWH0025MI 3311\0" + "1\0" + "1.0\0\0\0\0\0", '\0'));
		assertEquals(0, MessageCodec.countChar("", '\0'));
	}
}
