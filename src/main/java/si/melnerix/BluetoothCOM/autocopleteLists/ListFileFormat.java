/*
 * Converts between a list of entries and its newline-separated text; parseEntries reads and
 * formatEntries writes.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import java.util.ArrayList;

/**
 * Text form of an autocomplete list, used for import, export and the bundled default lists: one
 * entry per line.
 */
public class ListFileFormat {

	/**
	 * Splits the text into lines ("\n" or "\r\n"), trims each one and drops empty lines.
	 */
	public static ArrayList<String> parseEntries(String text) {
		ArrayList<String> entries = new ArrayList<String>();
		for (String line : text.split("\n")) {
			// trim also removes the "\r" left by a "\r\n" line end.
			String entry = line.trim();
			if (entry.length() > 0)
				entries.add(entry);
		}
		return entries;
	}

	/**
	 * Writes each entry on its own line, so parseEntries gives the same entries back.
	 */
	public static String formatEntries(String[] entries) {
		StringBuilder text = new StringBuilder();
		// Only non-empty, trimmed entries without line breaks survive a round trip through
		// parseEntries.
		for (String entry : entries) {
			text.append(entry).append("\n");
		}
		return text.toString();
	}
}
