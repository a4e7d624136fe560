/*
 * Runs BarcodeParser over every scanned-code layout it tells apart and over single measurement
 * lines. fields flattens a parse into version, plain text, shortcode, appliance id, name, retest
 * period, location, user, outcome and row count, so one string per case shows the whole result.
 * The second test drives decodeQrPayload, which turns a QR payload into the newline layout, and
 * the third feeds lines to processRecord one at a time and checks the rows getTestRecord collects.
 */
package app.pat;

import static org.junit.Assert.assertEquals;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

/** The scanned-code formats BarcodeParser tells apart, and the measurement lines of a QR result. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeParserTest {

	private static String fields(BarcodeParser p) {
		return p.getVersion() + "|" + p.getPlainText() + "|" + p.getShortcode() + "|" + p.getApplianceId() + "|" + p.getApplianceName()
				+ "|" + p.getRetestPeriod() + "|" + p.getLocation() + "|" + p.getUser() + "|" + p.getOutcome()
				+ "|" + p.getTestRecord().toMapList().size();
	}

	@Test
	public void eachFormatGivesItsFields() throws Exception {
		// the same record in every QR layout: id PC-2, name Kettle, location Lab, user Joe, shortcode K2, outcome pass (0),
		// date 01.02.2024 12:30, retest 24 months, one earth bond and one visual line
		String qr = "QRCODE_VER1|null|K2|PC-2|Kettle|24|Lab|Joe|Ok|2";
		// Without $ or > the scan is plain text; a version 1 barcode splits shortcode from id at $
		// or >, and a ? splits first, so K7$PC-10?X gives shortcode K7$PC-10 and id X; version 2
		// needs five $ fields and ignores a sixth. QR layouts differ in separators: V2 uses / and
		// :, % lowers the next letter, and V33 adds $ hex escapes. A lost /A: section or a short
		// V31 header falls back to plain text, while a date that does not parse only drops the
		// date.
		String[][] table = {
				{"PC-1", "PLAIN_TEXT|PC-1|null|null|null|null|null|null|Fail|0"},
				{"K7$PC-10", "BARCODE_VERSION1|null|K7|PC-10|null|null|null|null|Fail|0"},
				{"K7>PC-10", "BARCODE_VERSION1|null|K7|PC-10|null|null|null|null|Fail|0"},
				{"K7$PC-10?X", "BARCODE_VERSION1|null|K7$PC-10|X|null|null|null|null|Fail|0"},
				{"K8$PC-11$Drill$12$Lab", "BARCODE_VERSION2|null|K8|PC-11|Drill|12|Lab|null|Fail|0"},
				{"K8$PC-11$Drill$12$Lab$X", "BARCODE_VERSION2|null|K8|PC-11|Drill|12|Lab|null|Fail|0"},
				{"K8$PC-11$Drill", "UNKNOWN_VERSION|null|null|null|null|null|null|null|Fail|0"},
				{"K8$", "UNKNOWN_VERSION|null|null|null|null|null|null|null|Fail|0"},
				{"V1\n7;PC-2;Kettle;Lab;Joe\nA;K2;0\nD;010220241230;24\nM;10;0;2;1.5\nM;12;0;0", qr},
				{"V2/7:PC-2:K%E%T%T%L%E:L%A%B:J%O%E/A:K2:0/D:010220241230:24/M:10:0:2:1.5/M:12:0:0", qr},
				{"V33/7:PC$2D2:K%E%T%T%L%E:L%A%B:J%O%E/A:K2:0/D:010220241230:24/M:10:0:2:1.5/M:12:0:0", qr},
				{"V31/PC-2:K%E%T%T%L%E:L%A%B:J%O%E:K2:0:010220241230:24/M:10:0:2:1.5/M:12:0:0", qr},
				{"V3/42:PC-2:K%E%T%T%L%E:L%A%B:J%O%E:K2:0:010220241230:24/M:10:0:2:1.5/M:12:0:0", qr},
				{"V3/54:PC-2:K%E%T%T%L%E:L%A%B:J%O%E:K2:0:010220241230:24/M:10:0:2:1.5/M:12:0:0", qr},
				{"V32/7:PC-2:K%E%T%T%L%E:L%A%B:J%O%E:K2:0:24/A:0:0", "QRCODE_VER32|null|K2|PC-2|Kettle|24|Lab|Joe|Fail|0"},
				{"V4/7:PC-2:KETTLE/A:K2:0", "UNSUPPORTED_VERSION|null|null|null|null|null|null|null|Fail|0"},
				{"V5/7:PC-2:KETTLE/A:K2:0", "UNSUPPORTED_VERSION|null|null|null|null|null|null|null|Fail|0"},
				// error paths: no "/A:" section, a header shorter than the V3 layout, a date line without "D"
				{"V2/7:PC-2:KETTLE", "PLAIN_TEXT|V2/7:PC-2:KETTLE|null|null|null|null|null|null|Fail|0"},
				{"V31/PC-2:KETTLE/M:10:0:0:1", "PLAIN_TEXT|V31/PC-2:KETTLE/M:10:0:0:1|null|null|null|null|null|null|Fail|0"},
				{"V2/7:PC-2:KETTLE:LAB:JOE/A:K2:0/X:010220241230:24/M:10:0:0:1",
						"UNKNOWN_VERSION|null|K2|PC-2|KETTLE|null|LAB|JOE|Ok|0"},
				{"V7/7:PC-2:KETTLE/A:K2:0", "UNKNOWN_VERSION|null|null|null|null|null|null|null|Fail|0"},
				// too short for the layout: no date line, a header of three fields
				{"V2/7:PC-2:KETTLE:LAB:JOE/A:K2:0", "UNKNOWN_VERSION|null|null|null|null|null|null|null|Fail|0"},
				{"V2/7:PC-2:KETTLE/A:K2:0/D:010220241230:24", "UNKNOWN_VERSION|null|null|null|null|null|null|null|Fail|0"},
				// a date that does not parse: the result without a date
				{"V2/7:PC-2:KETTLE:LAB:JOE/A:K2:0/D:X:24", "QRCODE_VER1|null|K2|PC-2|KETTLE|24|LAB|JOE|Ok|0"},
		};
		for (String[] row : table) {
			assertEquals(row[0], row[1], fields(new BarcodeParser(row[0])));
		}
		// The date field is read as ddMMyyyyHHmm and shown in the default date-time format;
		// table[9] is the V2 layout.
		assertEquals(DateFormat.getDateTimeInstance().format(new SimpleDateFormat("ddMMyyyyHHmm").parse("010220241230")),
				new BarcodeParser(table[9][0]).getDateText());
		// The V2 and V31 layouts of the same lines must build equal rows, not just equal counts.
		assertEquals(new BarcodeParser(table[9][0]).getTestRecord().toMapList(), new BarcodeParser(table[11][0]).getTestRecord().toMapList());
		// The last row's unparsable date leaves the date text empty rather than null.
		assertEquals("", new BarcodeParser(table[table.length - 1][0]).getDateText());
	}

	@Test
	public void decodingTurnsSectionsIntoLinesAndEscapesIntoCharacters() {
		// Sections become lines and : becomes ;, % lowers the next letter, and $3A gives a colon
		// that stays inside the field.
		assertEquals("V2\na;B:\nA;C", BarcodeParser.decodeQrPayload("V2/%A:B$3A/A:C"));
		// A / that does not start a letter-and-colon section stays in the field, so X/Y survives.
		assertEquals("V3\n42;X/Y\nA;1\nD;2", BarcodeParser.decodeQrPayload("V3/42:X/Y/A:1/D:2"));
		// Without any section the payload decodes to an empty string.
		assertEquals("", BarcodeParser.decodeQrPayload("V2/no sections"));
	}

	private static String text(int id) {
		// Expected names are read from the app's resources, so the table follows whatever text
		// they hold.
		return ApplicationPATLink.resources().getString(id);
	}

	@Test
	public void eachMeasurementLineGivesOneRowWithItsStatus() {
		String status = text(R.string.status_string);
		// Each M line is type, subtype, status code, then values; status 0 is Ok, 1 NoResults, 2
		// Fail, 3 Cancel and 7 Unknown, written after the last ;. The subtype picks variants such
		// as the 0°/180° RCD pair or the P-only versus P, S, Q, φ functional test, and an unknown
		// type such as 99 gives the not-recognized row with Fail.
		String[][] table = {
				{"M;1;0;0;230;229;1;50", text(R.string.voltage), "Uln: 230V   Ulpe: 229V   Unpe: 1V   f: 50Hz;Ok"},
				{"M;4;0;2;1;25", text(R.string.rcd_0),
						"<font color='black'>Mul</font>: 1   <br><font color='black'>t</font>: 25   <br>;Fail"},
				{"M;4;2;0;1;20;22", text(R.string.rcd_0_180), "<font color='black'>Mul</font>: 1   <br>"
						+ "<font color='black'>t </font><font color='grey'>0°</font>: 20   <br>"
						+ "<font color='black'>t </font><font color='grey'>180°</font>: 22   <br>;Ok"},
				{"M;4;7;3", text(R.string.rcd), ";Cancel"},
				{"M;5;0;0;>299", text(R.string.insulation), "R: >299Ω;Ok"},
				{"M;5;1;2;0.4", text(R.string.insulation_p), "R: 0.4Ω;Fail"},
				{"M;8;0;1;0.5", text(R.string.clamp_current), "I: 0.5A;NoResults"},
				{"M;9;5;0;0.2", text(R.string.substiture_leakage), "I: 0.2A;Ok"},
				{"M;9;6;0;0.2", text(R.string.substiture_leakage_p), "I: 0.2A;Ok"},
				{"M;10;0;7;0.12", text(R.string.earth_bond), "R: 0.12Ω;Unknown"},
				{"M;11;0;2;3", text(R.string.polarity), status + ": " + text(R.string.polarity_n_open) + ";Fail"},
				{"M;11;0;0;0", text(R.string.polarity), status + ": " + text(R.string.not_tested) + ";Ok"},
				{"M;11;0;2;13", text(R.string.polarity), status + ": " + text(R.string.polarity_unknown) + ";Fail"},
				{"M;12;0;3", text(R.string.visual), status + ": " + text(R.string.visual_cancel) + ";Cancel"},
				{"M;13;0;2", text(R.string.functional), status + ": " + text(R.string.visual_fail) + ";Fail"},
				{"M;15;0;0", text(R.string.differential_leak), ";Ok"},
				{"M;15;0;2;3.5", text(R.string.differential_leak), "I: 3.5A;Fail"},
				{"M;16;0;0;0.1", text(R.string.touch_leakage), "I: 0.1A;Ok"},
				{"M;17;0;0;1500", text(R.string.load_power), "P: 1500VA;Ok"},
				{"M;51;0;1", text(R.string.visual), status + ": " + text(R.string.visual_no_results) + ";NoResults"},
				{"M;52;0;0;0.1", text(R.string.earth_bond), "R: 0.1Ω;Ok"},
				{"M;53;0;0;200", text(R.string.insulation), "R: 200Ω;Ok"},
				{"M;54;5;0;0.3", text(R.string.substiture_leakage), "I: 0.3A;Ok"},
				{"M;56;0;0;0.3", text(R.string.leakage), "I: 0.3A;Ok"},
				{"M;57;0;0;0.1", text(R.string.touch_leakage), "I: 0.1A;Ok"},
				{"M;58;0;0", text(R.string.polarity), status + ": " + text(R.string.polarity_ok) + ";Ok"},
				{"M;59;0;0;2.1", text(R.string.power), "P: 2.1KVA;Ok"},
				{"M;60;0;0;4", text(R.string.clamp_current), "I: 4A;Ok"},
				{"M;61;0;0;0.2", text(R.string.earth_bond), "R: 0.2Ω;Ok"},
				{"M;62;0;0;1;30", text(R.string.rcd_0), "<font color='black'>Mul</font>: 1   <br><font color='black'>t</font>: 30   <br>;Ok"},
				{"M;63;0;0;150", text(R.string.insulation_probe), "R: 150Ω;Ok"},
				{"M;64;0;0;0.25", text(R.string.substiture_leakage_probe), "I: 0.25A;Ok"},
				{"M;65;0;0;1.2", text(R.string.functional_test), "P: 1.2;Ok"},
				{"M;65;1;0;1.2;1.3;0.4;12", text(R.string.functional_test), "P: 1.2<br>S: 1.3<br>Q: 0.4<br>φ: 12°<br>;Ok"},
				{"M;150;0;0;300", text(R.string.riso_ln_pe), "R: 300Ω;Ok"},
				{"M;151;0;0;301", text(R.string.riso_w_pe), "R: 301Ω;Ok"},
				{"M;152;0;0;302", text(R.string.riso_ln_w), "R: 302Ω;Ok"},
				{"M;153;0;0;303", text(R.string.riso_ln_p), "R: 303Ω;Ok"},
				{"M;154;0;0;0.4", text(R.string.i_leak_w), "I: 0.4A;Ok"},
				{"M;155;0;0;0.5", text(R.string.i_diff), "I: 0.5A;Ok"},
				{"M;156;0;0;0.6", text(R.string.i_touch), "I: 0.6A;Ok"},
				{"M;157;0;0;230;231", text(R.string.u_no_load), "Uac: 230 <br>Urms: 231 <br>;Ok"},
				{"M;157;1;2;12", text(R.string.u_no_load), "Udc: 12 <br>;Fail"},
				{"M;158;0;0;7", text(R.string.i), "I: 7A;Ok"},
				{"M;159;0;0;1;2;3;4", text(R.string.functional_test), "P: 1<br>S: 2<br>Q: 3<br>φ: 4°<br>;Ok"},
				{"M;160;0;0;0.05", text(R.string.rpe), "R: 0.05Ω;Ok"},
				{"M;99;0;0;1", text(R.string.not_recognized), ": ;Fail"},
		};
		// Parsing an empty scan gives a parser with no rows, so the rows collected below come only
		// from processRecord.
		BarcodeParser parser = new BarcodeParser("");
		List<HashMap<String, String>> expected = new ArrayList<>();
		for (String[] row : table) {
			// Each line is fed with a trailing carriage return, and each call appends one row in
			// input order.
			parser.processRecord(row[0] + "\r");
			HashMap<String, String> entry = new HashMap<>();
			entry.put("name", row[1]);
			entry.put("results", row[2]);
			expected.add(entry);
		}
		// Rows are compared index by index with the line as message, then by size, so a missing or
		// extra row is caught.
		ArrayList<?> rows = parser.getTestRecord().toMapList();
		for (int i = 0; i < table.length; i++) {
			assertEquals(table[i][0], expected.get(i), rows.get(i));
		}
		assertEquals(table.length, rows.size());
	}
}
