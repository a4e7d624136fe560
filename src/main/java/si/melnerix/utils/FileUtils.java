/*
 * Tests whether a file opens, and drains a stream into a String.
 */
package si.melnerix.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static Boolean isFileReadable(File f) {
		try {
			// Any exception on opening, such as a missing file, yields false.
			new FileInputStream(f).close();
		} catch (Exception e) {
			return false;
		} 
		return true;
	}

	public static String readStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len;
		while ((len = is.read(buff)) != -1) {
			bo.write(buff, 0, len);
		}
		// Bytes decode with the platform default charset, and the caller closes the stream.
		return new String(bo.toByteArray());
	}

}
