/*
 * Pins down three helpers with tables of inputs and expected outputs. LastNumberIncrementer drives
 * the "+" button, RangeInputFilter keeps the retest field between 1 and 64, and
 * LabelLayoutAdjuster shifts the fields of a flipped label and moves its barcode. Each row's input
 * is the assertion message, so a failure names the case.
 */
package si.melnerix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules behind the PAT form's "+" button, its retest field and the flipped label layout. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

	@Test
	public void plusRaisesTheLastNumber() {
		// As the rows show, the last run of digits goes up by one ("A9" to "A10"). A text with no
		// digits gets a "0" appended, and so does "x" followed by eleven nines, which is handled
		// like text with no number.
		String[][] table = {
				{"PC-7", "PC-8"}, {"A9", "A10"}, {"12-34", "12-35"}, {"7 of 7", "7 of 8"}, {"a09", "a010"},
				{"abc", "abc0"}, {"", "0"}, {"x99999999999", "x999999999990"},
		};
		for (String[] row : table) {
			assertEquals(row[0], row[1], LastNumberIncrementer.incrementLastNumber(row[0]));
		}
	}

	@Test
	public void retestFieldTakesOnly1To64() {
		// dest (the text so far), typed text -> kept
		String[][] table = {
				{"", "1", "true"}, {"6", "4", "true"}, {"", "64", "true"}, {"6", "5", "false"}, {"", "0", "false"},
				{"", "x", "false"}, {"1", "2", "true"}, {"12", "3", "false"},
		};
		// Both argument orders must give the same range, so the bounds are taken as a pair
		// whichever way round they come.
		for (RangeInputFilter filter : new RangeInputFilter[] {new RangeInputFilter("1", "64"), new RangeInputFilter("64", "1")}) {
			for (String[] row : table) {
				// The typed text is appended at the end of dest. A null result keeps the input, so
				// the table expects null exactly when the resulting number lies between 1 and 64.
				CharSequence out = filter.filter(row[1], 0, row[1].length(), new SpannedString(row[0]), row[0].length(), row[0].length());
				assertEquals(row[0] + "+" + row[1], Boolean.parseBoolean(row[2]), out == null);
			}
		}
	}

	@Test
	public void retestFieldJudgesTheTextAsEdited() {
		RangeInputFilter filter = new RangeInputFilter("1", "64");
		// "64" selected and "5" typed over it gives 5; "7" typed before "2" gives 72
		assertNull(filter.filter("5", 0, 1, new SpannedString("64"), 0, 2));
		assertEquals("", filter.filter("7", 0, 1, new SpannedString("2"), 0, 0));
	}

	@Test
	public void flippedLabelMovesItsFieldsAndTheBarcode() {
		// In the expected output every field in the 408 to 525 band moves down by 260. The field
		// at y 532 moves up to 415, and the one at 999 stays where it is.
		String label = "X10,408,2,310,433 A15,412,0,3,1,1,N A20,437,0,2,1,1,N A15,455,0,2,1,1,N A160,437,0,2,1,1, "
				+ "A160,455,0,2,1,1, A20,479,0,2,1,1,N A100,479,0,2,1,1, A20,503,0,3,1,1,N A200,503,0,3,1,1, X10,433,2,150,473 "
				+ "X150,433,2,310,473 X10,473,2,310,525 LO10,497,300,2 A10,532,0,2,1,1,N A99,999,0,2,1,1,N";
		assertEquals("X10,668,2,310,693 A15,672,0,3,1,1,N A20,697,0,2,1,1,N A15,715,0,2,1,1,N A160,697,0,2,1,1, "
				+ "A160,715,0,2,1,1, A20,739,0,2,1,1,N A100,739,0,2,1,1, A20,763,0,3,1,1,N A200,763,0,3,1,1, X10,693,2,150,733 "
				+ "X150,693,2,310,733 X10,733,2,310,785 LO10,757,300,2 A10,415,0,2,1,1,N A99,999,0,2,1,1,N",
				LabelLayoutAdjuster.adjustLabelLayout(label));

		// characters from the barcode to the graphic, less 25 -> where the barcode goes
		int[][] table = {{400, 450}, {375, 450}, {374, 450}, {300, 450}, {275, 460}, {200, 460}, {175, 480}, {150, 480},
				{125, 490}, {26, 490}, {25, 553}};
		for (int[] row : table) {
			// "b10,553" is 7 characters, so adding row[0] - 7 spaces puts "GG" exactly row[0]
			// characters from the start. Only the barcode's y position is then compared.
			String zpl = "b10,553" + String.join("", Collections.nCopies(row[0] - 7, " ")) + "GG10,10";
			assertEquals("distance " + row[0], "b10," + row[1], LabelLayoutAdjuster.adjustLabelLayout(zpl).substring(0, 7));
		}
		// Without a "GG" graphic after it, the barcode line comes back unchanged.
		assertEquals("b10,553 no graphic", LabelLayoutAdjuster.adjustLabelLayout("b10,553 no graphic"));
	}
}
