/*
 * Checks how FileManipulator reads extensions from a name, whether it matches an extension
 * regardless of case, and which files in the app directory count as list files.
 */
package si.melnerix.BluetoothCOM.fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** File names and extensions the explorer goes by. */
@RunWith(RobolectricTestRunner.class)
public class FileManipulatorTest {

	@Test
	public void extensionsAreReadFromTheNameAndOnlyListFilesAreListed() throws Exception {
		// The extension is read from the last dot, whatever directory comes before it. An unlisted
		// one such as jpeg gives an empty string, the same as a name with no dot.
		String[][] names = {{"data.csv", "csv"}, {"/sdcard/patlink/list.txt", "txt"}, {"old.list.csv", "csv"},
				{"data.jpeg", ""}, {"datacsv", ""}};
		for (String[] name : names) {
			assertEquals(name[0], name[1], FileManipulator.getExtension(name[0]));
		}
		// The comparison ignores case on both sides, the file name's and the wanted extension's.
		Object[][] has = {{"report.CSV", "csv", true}, {"report.csv", "CSV", true}, {"report", "csv", false},
				{"report.txt", "csv", false}};
		for (Object[] name : has) {
			assertEquals((String) name[0], name[2], FileManipulator.hasExtension((String) name[0], (String) name[1]));
		}

		File dir = new File(FileManipulator.getAppDirectory());
		// Only files whose extension is allowed are listed, in any case. A log, a pdf, a dot-file
		// and a directory that ends in .csv are all left out.
		for (String name : new String[] {"ids.csv", "names.TXT", "patlink.log", "help_en.pdf", ".hidden.csv"}) {
			assertTrue(FileManipulator.writeText(new File(dir, name), name));
		}
		assertTrue(new File(dir, "folder.csv").mkdir());
		List<String> listed = new ArrayList<>();
		for (Object file : FileManipulator.listFilesByExtension(FileManipulator.allowedExtensions)) {
			listed.add(((File) file).getName());
		}
		assertEquals(new HashSet<>(Arrays.asList("ids.csv", "names.TXT")), new HashSet<>(listed));
	}
}
