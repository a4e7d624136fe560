/*
 * Writes a log dump to one fixed file in the app directory through FileManipulator.writeText.
 */
package si.melnerix.utils;

import android.util.Log;

import java.io.File;

import si.melnerix.BluetoothCOM.fileutils.FileManipulator;

public class LogFileWriter {

	/**
	 * Writes the log text to patlink.log in the app directory, replacing the previous log. The
	 * ".log" extension keeps it out of the import file list, which shows csv and txt files only.
	 */
	public static void writeLog(String log) {
		File logFile = new File(FileManipulator.getAppDirectory(), "patlink.log");
		// A failed write is only logged; the caller gets no error.
		if (!FileManipulator.writeText(logFile, log)) {
			Log.e("BTCOMM>", "Cannot write the log file " + logFile.getAbsolutePath());
		}
	}
}
