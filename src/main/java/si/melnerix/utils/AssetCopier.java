/*
 * Copies one bundled asset into a directory, creating the directory first and streaming the bytes
 * through a 1 KB buffer.
 */
package si.melnerix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

	public static void copyAsset(Context context ,String assetName, String outDir) throws IOException {
		InputStream is = context.getAssets().open(assetName);
		new File(outDir).mkdirs();

		// A name with subfolders such as a/b.txt needs a/ to already exist under outDir, because
		// only outDir itself is created.
		String fullFileName = outDir + "/" + assetName;
		OutputStream os = null;
		try {
			os = new FileOutputStream(fullFileName);

			byte[] buff = new byte[1024];
			int len;
			while ((len = is.read(buff)) > 0){
				os.write(buff, 0, len);
			}
			os.flush();
		} finally {
			if (os != null)
				os.close();
			is.close();
		}
	}
}
