/*
 * Checks that ListFileFormat writes entries as text and reads the same entries back, keeping
 * punctuation and non-ASCII letters.
 */
package si.melnerix.BluetoothCOM.autocopleteLists;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The text form of the lists: export then import gives the same entries. */
public class ListFileFormatTest {

	@Test
	public void exportedListReadsBackAndForeignLineEndsAndBlankLinesAreSkipped() {
		List<String> entries = Arrays.asList("Kettle", "A-100/2 (old)", "Desk lamp, 60 W", "Ölradiator", "Kuhinja; Slovenščina");
		assertEquals(entries, ListFileFormat.parseEntries(ListFileFormat.formatEntries(entries.toArray(new String[0]))));
		assertEquals(Arrays.asList(), ListFileFormat.parseEntries(ListFileFormat.formatEntries(new String[0])));
		// Shows the read rules: CRLF line ends are accepted, empty lines are dropped and spaces
		// around an entry are trimmed.
		assertEquals(Arrays.asList("Kettle", "Toaster"), ListFileFormat.parseEntries("Kettle\r\n\r\n  Toaster \r\n"));
	}
}
