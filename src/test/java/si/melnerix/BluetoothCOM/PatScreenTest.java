/*
 * Drives the PAT form of a recognised instrument through its buttons: DeviceStandIn plays the
 * bonded instrument and printer and records what each receives, and AppTestSupport starts
 * MainActivity and steps its clock. Every test but the QR result one first connects through
 * openPatScreen. The helpers fill and read the form, query the autocomplete history, and play the
 * external scanner app by answering the activity the app starts for a result. The tests check the
 * commands the instrument receives, the risk dialog's interval, how each scan format fills the
 * form, the result dialog, and the print round trip through the printer. tearDown clears
 * activated_devices before the shared reset so that activation does not carry over into the next
 * test.
 */
package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import activation.ActivatedDevicesDb;
import activation.AppDatabase;
import app.ui.ErrorDialogFragment;
import si.melnerix.patlink.R;
import standin.DeviceStandIn;

/** J6-J10: the PAT screen of a recognised MI 3311, driven through its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PatScreenTest {

	/**
	 * Addresses the instrument and the printer device answer on; every scan request must name the
	 * scanner package.
	 */
	private static final String METER = "00:11:22:33:44:55";
	private static final String PRINTER = "00:11:22:33:44:66";
	private static final String SCANNER = "com.google.zxing.client.android";

	/**
	 * Stays null until a test starts the activity, which tearDown checks before it touches the
	 * database.
	 */
	private MainActivity activity;
	private DeviceStandIn meter;
	private DeviceStandIn printer;

	@After
	public void tearDown() throws Exception {
		// The database needs a context, so the table is only cleared when a test got as far as
		// starting the activity.
		if (activity != null) {
			AppDatabase.getDatabase(activity).delete("activated_devices", null, null);
		}
		AppTestSupport.reset();
	}

	/** Connects to the last device as the blank screen's button does and waits for the PAT form. */
	private void openPatScreen(boolean activated) throws Exception {
		meter = DeviceStandIn.instrument(METER, "MI 3311", "MI 3311", "12345");
		printer = DeviceStandIn.printer(PRINTER, "Zebra QL");
		// Both devices are bonded before the activity starts, so they are already paired when it
		// looks for them.
		DeviceStandIn.bond(meter, printer);
		activity = AppTestSupport.startMain().get();
		// Activation is written before connecting, so it is already in place when the instrument
		// is recognised; without it the demo dialog appears, as the first test asserts.
		if (activated) {
			activate();
		}
		// commit is synchronous, so lastDevice is stored before the connect-last button reads it.
		activity.getSharedPreferences("PATLink", 0).edit().putString("lastDevice", METER).commit();
		click(R.id.button_connect_last);
		// The save button appears only with the PAT form, so its presence marks the form as shown.
		AppTestSupport.waitFor("PAT screen", () -> activity.findViewById(R.id.pat_save_buttonl) != null);
	}

	private void activate() {
		// The serial 12345 matches the one openPatScreen gives the instrument, and the charset is
		// Cp1252; the other fields are left empty.
		ActivatedDevicesDb.insertDevice(activity, "MI 3311", "", "12345", "", "Cp1252");
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Clicks often post their work, so idle runs it before the caller asserts.
		AppTestSupport.idle();
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	private String value(int id) {
		return text(id).getText().toString();
	}

	private void fill(String id, String name, String location, String retest, String shortcode) {
		text(R.id.autoCompleteApplianceid).setText(id);
		text(R.id.autoCompleteApplianceName).setText(name);
		text(R.id.autoCompleteApplianceLocation).setText(location);
		text(R.id.autoCompleteApplianceRetest).setText(retest);
		text(R.id.shortcode).setText(shortcode);
	}

	private Fragment fragment(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** What the history table behind an autocomplete field offers for the typed prefix. */
	private List<String> offered(int field, String prefix) {
		// Runs the adapter's filter query on the test thread instead of through the view's
		// asynchronous filtering, so the rows are there at once.
		CursorAdapter adapter = (CursorAdapter) ((android.widget.AutoCompleteTextView) activity.findViewById(field)).getAdapter();
		Cursor cursor = adapter.runQueryOnBackgroundThread(prefix);
		List<String> values = new ArrayList<>();
		// Reads every row through convertToString, which gives the same text the dropdown would
		// offer, then closes the cursor.
		for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
			values.add(adapter.convertToString(cursor).toString());
		}
		cursor.close();
		return values;
	}

	/**
	 * Lets the clock run in small steps until the condition holds (work the app's threads post with a delay comes
	 * due), then gives the link a moment so a reply already asked for is read.
	 */
	private static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Each poll moves the clock on by 20 ms before it tests the condition, so work posted with
		// a delay comes due in order.
		AppTestSupport.waitFor(what, () -> {
			AppTestSupport.advance(20);
			return condition.getAsBoolean();
		});
		// Real time is needed here because the reply comes in on the link's own thread; idle then
		// runs what that thread posted.
		Thread.sleep(200);
		AppTestSupport.idle();
	}

	private void installScanner() {
		// Registers a resolver entry for the SCAN action so the app finds a scanner; without it
		// the app shows its not-installed offer instead.
		Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = SCANNER;
		info.activityInfo.name = SCANNER + ".CaptureActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scan, info);
	}

	/** Presses a scan button; the scanner app must be started for the request code, and answers. */
	private void scan(int button, int requestCode, int resultCode, String text, String format) {
		click(button);
		// Whatever the app started for a result is taken from the queue, so a scan that started
		// nothing fails here on null.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
		assertEquals(SCANNER, started.intent.getPackage());
		assertEquals(requestCode, started.requestCode);
		// The result goes back with the started intent, so it reaches the activity under the
		// request code checked above, with the scanned text and format as extras.
		shadowOf(activity).receiveResult(started.intent, resultCode,
				new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", format));
		AppTestSupport.idle();
	}

	@Test
	public void saveAndRunSendTheFormKeepItsHistoryAndWaitOutTheDemo() throws Exception {
		openPatScreen(false);
		assertNotNull("demo dialog on a not activated instrument", fragment("demodialog"));

		fill("PC-7", "Tea urn", "Lab 2", "12", "");
		// A run with an empty shortcode only shows the warning alert.
		click(R.id.pat_run_button);
		assertEquals(activity.getString(R.string.shortcode_empty_warning),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		text(R.id.shortcode).setText("A1");
		click(R.id.pat_save_buttonl);
		// Saving on an instrument that is not activated opens the demo-expired dialog, whose OK
		// button starts out disabled.
		Button ok = ((ErrorDialogFragment) fragment("demoexpireddialog")).getView().findViewById(R.id.dialog_ok_button);
		assertFalse(ok.isEnabled());
		// After 9000 ms the instrument has still received only the identification MWH; after 10000
		// ms OK is enabled and the save command, ~QRS followed by shortcode, ID, name, location
		// and retest joined with ;, arrives.
		AppTestSupport.advance(9000);
		assertEquals(Arrays.asList("MWH"), meter.received());
		AppTestSupport.advance(1000);
		assertTrue(ok.isEnabled());
		AppTestSupport.waitFor("save", () -> meter.received().contains("~QRS;A1;PC-7;Tea urn;Lab 2;12"));

		activate();
		// Once the instrument is activated, the add button raises the ID's trailing number,
		// turning PC-7 into PC-8.
		click(R.id.id_add_button);
		assertEquals("PC-8", value(R.id.autoCompleteApplianceid));
		click(R.id.pat_run_button);
		AppTestSupport.waitFor("run", () -> meter.received().contains("~QRR;A1;PC-8;Tea urn;Lab 2;12"));
		// Run sends ~QRR with the same field order as save's ~QRS, and nothing else was sent in
		// between.
		assertEquals(Arrays.asList("MWH", "~QRS;A1;PC-7;Tea urn;Lab 2;12", "~QRR;A1;PC-8;Tea urn;Lab 2;12"), meter.received());

		// Both IDs sent are in the history, while name and location, sent twice with the same
		// value, appear once each.
		assertEquals(Arrays.asList("PC-7", "PC-8"), offered(R.id.autoCompleteApplianceid, "PC"));
		assertEquals(Arrays.asList("Tea urn"), offered(R.id.autoCompleteApplianceName, "Tea"));
		assertEquals(Arrays.asList("Lab 2"), offered(R.id.autoCompleteApplianceLocation, "La"));
		click(R.id.clear_id);
		click(R.id.clear_period);
		// Joining the two fields checks that both are empty at once.
		assertEquals("", value(R.id.autoCompleteApplianceid) + value(R.id.autoCompleteApplianceRetest));
	}

	@Test
	public void riskAnswersFillTheRetestWithTheCombinedInterval() throws Exception {
		openPatScreen(true);
		click(R.id.pat_risk_button);
		View risk = fragment("risk_dialog").getView();
		int[] answers = {3, 0, 5, 0, 0, 0, 0}; // Hotels, Trained, Portable, Protected, Class I, Infrequent, Within
		int[] spinners = {R.id.spinner, R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4, R.id.spinner5, R.id.spinner6};
		for (int i = 0; i < spinners.length; i++) {
			((Spinner) risk.findViewById(spinners[i])).setSelection(answers[i]);
		}
		// The spinner listeners run on idle; the retest field takes the testing interval as a
		// number of months, 24 here.
		AppTestSupport.idle();
		assertEquals("24", value(R.id.autoCompleteApplianceRetest));
		assertEquals("24 months", ((TextView) risk.findViewById(R.id.risk_result_inspection_testing)).getText().toString());
		assertEquals("12 months", ((TextView) risk.findViewById(R.id.risk_result_visual_inspection_checks)).getText().toString());
		assertEquals("weekly", ((TextView) risk.findViewById(R.id.risk_result_user_checks)).getText().toString());
		assertEquals("Low", ((TextView) risk.findViewById(R.id.risk_result_risk)).getText().toString());

		((Spinner) risk.findViewById(R.id.spinner2)).setSelection(2); // Hand held
		((Spinner) risk.findViewById(R.id.spinner5)).setSelection(1); // Frequent
		AppTestSupport.idle();
		assertEquals("12", value(R.id.autoCompleteApplianceRetest));
		assertEquals("High", ((TextView) risk.findViewById(R.id.risk_result_risk)).getText().toString());
	}

	@Test
	public void scansFillTheFormOrGoToTheInstrument() throws Exception {
		openPatScreen(true);
		click(R.id.pat_scan_id);
		// With no scanner installed, the app shows the not-installed offer and starts no activity
		// for a result.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.barcode_not_installed_dialog_title), shadowOf(offer).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		installScanner();
		// Each field's button uses its own request code (4 ID, 5 name, 6 location, 9 shortcode),
		// and plain text fills only that field.
		scan(R.id.pat_scan_id, 4, Activity.RESULT_OK, "PC-9", "CODE_128");
		scan(R.id.pat_scan_name, 5, Activity.RESULT_OK, "Drill", "CODE_128");
		scan(R.id.pat_scan_location, 6, Activity.RESULT_OK, "Store", "CODE_128");
		scan(R.id.scan_shortcode, 9, Activity.RESULT_OK, "K5", "CODE_128");
		assertEquals("PC-9|Drill|Store|K5", value(R.id.autoCompleteApplianceid) + "|" + value(R.id.autoCompleteApplianceName)
				+ "|" + value(R.id.autoCompleteApplianceLocation) + "|" + value(R.id.shortcode));

		text(R.id.autoCompleteApplianceRetest).setText("6");
		// Two parts split by $ fill the shortcode and the ID and empty name, location and retest,
		// even though the name button did the scan.
		scan(R.id.pat_scan_name, 5, Activity.RESULT_OK, "K7$PC-10", "CODE_128"); // barcode v1
		assertEquals("PC-10|||K7|", value(R.id.autoCompleteApplianceid) + "|" + value(R.id.autoCompleteApplianceName)
				+ "|" + value(R.id.autoCompleteApplianceLocation) + "|" + value(R.id.shortcode) + "|" + value(R.id.autoCompleteApplianceRetest));
		// Five parts split by $ are, in order, shortcode, ID, name, retest and location.
		scan(R.id.pat_scan_location, 6, Activity.RESULT_OK, "K8$PC-11$Drill$12$Lab", "CODE_128"); // barcode v2
		assertEquals("PC-11|Drill|Lab|12|K8", value(R.id.autoCompleteApplianceid) + "|" + value(R.id.autoCompleteApplianceName)
				+ "|" + value(R.id.autoCompleteApplianceLocation) + "|" + value(R.id.autoCompleteApplianceRetest) + "|" + value(R.id.shortcode));
		// The %-separated letters come out as Mixer and Shop, K9 becomes the shortcode, and the
		// number after the timestamp in the D: section becomes the retest.
		scan(R.id.pat_scan_id, 4, Activity.RESULT_OK,
				"V2/7:PC-12:M%I%X%E%R:S%H%O%P:A%N%N/A:K9:0/D:010220241030:24/M:10:0:0:0.12", "QR_CODE"); // QR v1
		assertEquals("PC-12|Mixer|Shop|K9|24", value(R.id.autoCompleteApplianceid) + "|" + value(R.id.autoCompleteApplianceName)
				+ "|" + value(R.id.autoCompleteApplianceLocation) + "|" + value(R.id.shortcode) + "|" + value(R.id.autoCompleteApplianceRetest));

		// the command screens of the test-mode menu: request 3 sends the scan, 7 puts it in the command field
		MainActivity.testMode = true;
		// testMode is static and is set before the menu item is clicked.
		shadowOf(activity).clickMenuItem(R.id.item1);
		scan(R.id.button_barcodescan, 3, Activity.RESULT_OK, "~SCAN;PC-13", "CODE_128");
		// The scan reaches the instrument over the link, so the test waits for it instead of just
		// running idle.
		AppTestSupport.waitFor("scan sent", () -> meter.received().contains("~SCAN;PC-13"));
		scan(R.id.button_barcode_editbox, 7, Activity.RESULT_OK, "~KEY;OK", "CODE_128");
		assertEquals("~KEY;OK", value(R.id.edit_text_out_onmain));
	}

	@Test
	public void scannedQrResultOpensTheResultDialog() throws Exception {
		// No connection is needed, because the result scan button is on the blank screen.
		activity = AppTestSupport.startMain().get();
		installScanner();
		// The two M: sections give the two result rows checked below.
		scan(R.id.button_scan_result, 8, Activity.RESULT_OK,
				"V2/7:PC-12:M%I%X%E%R:S%H%O%P:A%N%N/A:K9:0/D:010220241030:24/M:10:0:0:0.12/M:11:0:2:3", "QR_CODE");
		View dialog = fragment("result_dialog").getView();
		assertTrue(((TextView) dialog.findViewById(R.id.appliance_id_results)).getText().toString().endsWith("ID: PC-12"));
		assertTrue(((TextView) dialog.findViewById(R.id.appliance_name_results)).getText().toString().endsWith("Mixer"));
		assertTrue(((TextView) dialog.findViewById(R.id.appliance_location_results)).getText().toString().endsWith("Shop"));
		assertTrue(((TextView) dialog.findViewById(R.id.appliance_retest_results)).getText().toString().endsWith("24 months"));
		assertTrue(((TextView) dialog.findViewById(R.id.shortcode)).getText().toString().endsWith("K9"));
		// The expected date is built from the ddMMyyyyHHmm timestamp in the default date-time
		// format, so the check holds in any test locale.
		assertEquals(DateFormat.getDateTimeInstance().format(new SimpleDateFormat("ddMMyyyyHHmm").parse("010220241030")),
				((TextView) dialog.findViewById(R.id.test_date)).getText().toString());
		assertEquals(activity.getString(R.string.pass_text), ((TextView) dialog.findViewById(R.id.pass_faill_text)).getText().toString());
		ListView list = dialog.findViewById(R.id.results_list);
		ListAdapter rows = list.getAdapter();
		// The first row is earth bond with its resistance in Ω, and the second is a status row
		// with a polarity text.
		assertEquals(2, rows.getCount());
		assertEquals("R: 0.12Ω", ((TextView) rows.getView(0, null, list).findViewById(R.id.text2)).getText().toString());
		assertEquals(activity.getString(R.string.earth_bond), ((TextView) rows.getView(0, null, list).findViewById(R.id.text1)).getText().toString());
		assertEquals("Status: " + activity.getString(R.string.polarity_n_open),
				((TextView) rows.getView(1, null, list).findViewById(R.id.text2)).getText().toString());

		// A version the app does not handle shows UNSUPPORTED QR VERSION in the ID line.
		scan(R.id.button_scan_result, 8, Activity.RESULT_OK, "V4/7:PC-12/A:K9:0", "QR_CODE");
		dialog = fragment("result_dialog").getView();
		assertTrue(((TextView) dialog.findViewById(R.id.appliance_id_results)).getText().toString().endsWith("UNSUPPORTED QR VERSION"));

		// A plain barcode has no results, so a toast appears, and the dialog view fetched after
		// the previous scan now shows the no-results text.
		scan(R.id.button_scan_result, 8, Activity.RESULT_OK, "PC-12", "CODE_128");
		assertEquals(activity.getString(R.string.contains_no_results), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.no_results_text), ((TextView) dialog.findViewById(R.id.pass_faill_text)).getText().toString());
		// The toast is reset first, so the cancelled scan's toast cannot be mistaken for the
		// previous one.
		ShadowToast.reset();
		scan(R.id.button_scan_result, 8, Activity.RESULT_CANCELED, null, null);
		assertEquals(activity.getString(R.string.contains_no_results), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void printSendsTheInstrumentsLabelToThePrinterAndComesBack() throws Exception {
		openPatScreen(true);
		// The print flow reads printeraddress from the PATLink preferences, and it is set only
		// after the form is open.
		activity.getSharedPreferences("PATLink", 0).edit().putString("printeraddress", PRINTER).commit();
		String label = "N\nA15,412,0,3,1,1,N,\"PC-12\"\nP1\n";
		// The instrument answers the print request with this label text.
		meter.setLabel(label);
		View print = activity.findViewById(R.id.pat_print_button);
		click(R.id.pat_print_button);
		// A print drops the instrument link, sends the label to the printer and reconnects, and it
		// is done only when the printer has the label, the instrument has seen its second link,
		// the service state is 3 and printing is cleared.
		AppTestSupport.waitFor("label printed and instrument back", () -> printer.rawReceived().contains(label)
				&& meter.links() == 2 && MainActivity.comService.getState() == 3 && !MainActivity.printing);
		assertTrue(meter.received().contains("~PRINT;4;5"));
		// The print button comes back after a delay, so the clock is run until it does, and the
		// progress dialog must be gone by then.
		runUntil("print button back", print::isEnabled);
		assertFalse(MainActivity.printDialog.isShowing());

		// With flipLabel set, the same label reaches the printer with its y coordinate moved from
		// 412 to 672, over a third instrument link and a second printer link.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("flipLabel", true).commit();
		click(R.id.pat_print_button);
		AppTestSupport.waitFor("flipped label printed", () -> printer.rawReceived().contains("A15,672,0,3,1,1,N,\"PC-12\"")
				&& meter.links() == 3 && MainActivity.comService.getState() == 3 && !MainActivity.printing);
		assertEquals(2, printer.links());
	}

	@Test
	public void printEndsWithoutPrinterWithABadReplyAndWithoutReply() throws Exception {
		openPatScreen(true);
		// No printeraddress is stored in this test, so the print ends with the set-printer toast.
		meter.setLabel("N\nP1\n");
		View print = activity.findViewById(R.id.pat_print_button);
		click(R.id.pat_print_button);
		AppTestSupport.waitFor("no printer toast", () -> activity.getString(R.string.set_printer_error).equals(ShadowToast.getTextOfLatestToast()));
		runUntil("print button back", print::isEnabled);
		assertFalse(MainActivity.printDialog.isShowing());
		// the print is over, so a reconnect recognises the instrument again
		shadowOf(activity).clickMenuItem(R.id.dissconect);
		AppTestSupport.idle();
		click(R.id.button_connect_last);
		// The print request came before the reconnect, and a second MWH follows it.
		AppTestSupport.waitFor("recognised again", () -> meter.received().equals(Arrays.asList("MWH", "~PRINT;4;5", "MWH"))
				&& activity.findViewById(R.id.pat_print_button) != null);
		print = activity.findViewById(R.id.pat_print_button);

		activity.getSharedPreferences("PATLink", 0).edit().putString("printeraddress", PRINTER).commit();
		// A reply that does not parse ends the print without ever linking to the printer.
		meter.setPrintReply("PRINT;4;5\r"); // three fields, not four
		click(R.id.pat_print_button);
		// The button is disabled as soon as it is clicked.
		assertFalse(print.isEnabled());
		AppTestSupport.waitFor("bad reply handled", () -> !MainActivity.printDialog.isShowing());
		runUntil("print button back", print::isEnabled);
		assertFalse(MainActivity.printing);
		assertEquals(0, printer.links());

		// The fifth message is counted as MWH, ~PRINT, MWH, the badly answered ~PRINT and this
		// ~PRINT.
		meter.setAnswering(false);
		click(R.id.pat_print_button);
		AppTestSupport.waitFor("request sent", () -> meter.received().size() == 5);
		// With no answer, 4000 ms later the no-response toast shows, the printer has never been
		// linked, and the instrument still has only its 2 links from the two connects.
		AppTestSupport.advance(4000);
		assertEquals(activity.getString(R.string.print_instrument_no_response), ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivity.printing);
		assertFalse(MainActivity.printDialog.isShowing());
		assertEquals(0, printer.links());
		assertEquals(2, meter.links());
	}
}
