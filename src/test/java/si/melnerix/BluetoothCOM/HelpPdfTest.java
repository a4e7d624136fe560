/*
 * Clicks MainActivity's help button twice under a German default locale. The first time only a
 * store app is installed, so a dialog offers a search for a PDF viewer. The second time a PDF
 * viewer is installed, so the German help asset is handed to it through a content URI, and the
 * name and size read back from the content resolver must match the asset. installViewer registers
 * a fake outside activity with a VIEW filter so the package manager can resolve intents to it.
 */
package si.melnerix.BluetoothCOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.InputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import si.melnerix.patlink.R;

/** J15: the help PDF opens in a viewer app, or the install of one is offered. */
@RunWith(RobolectricTestRunner.class)
public class HelpPdfTest {

	/**
	 * The default locale is saved when the test object is created, so tearDown can restore it
	 * after the test changes it.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() throws Exception {
		Locale.setDefault(locale);
		AppTestSupport.reset();
	}

	@Test
	public void germanHelpOpensInTheViewerOrItsInstallIsOffered() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		MainActivity activity = AppTestSupport.startMain().get();
		// With activity checking on, starting an intent that no installed activity can resolve
		// throws instead of being recorded. Each launch below therefore needs a matching app
		// registered first.
		shadowOf(activity.getApplication()).checkActivities(true);

		// At this point only a handler for the market scheme exists, so nothing can view
		// application/pdf and the install offer appears.
		installViewer(activity, "market.app", null, "market");
		activity.findViewById(R.id.button_pdf_help).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		// Accepting the offer starts a market search for a PDF viewer.
		assertEquals(Uri.parse("market://search?q=pdf%20viewer"), shadowOf(activity).getNextStartedActivity().getData());

		installViewer(activity, "pdf.viewer", "application/pdf", null);
		activity.findViewById(R.id.button_pdf_help).performClick();

		// Once a viewer is installed, the click starts it directly. The intent must grant read
		// permission because the content URI belongs to this app.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/pdf", started.getType());
		assertEquals("content", started.getData().getScheme());
		assertTrue(started.getData().getPath().endsWith("help_de.pdf"));
		assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The provider must report the asset's display name and its full byte size for the URI it
		// gave the viewer.
		try (Cursor shown = activity.getContentResolver().query(started.getData(), null, null, null, null);
				InputStream asset = activity.getAssets().open("help_de.pdf")) {
			assertTrue(shown.moveToFirst());
			assertEquals("help_de.pdf", shown.getString(shown.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(asset.readAllBytes().length, shown.getLong(shown.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	/** Registers an outside app that views the given type or scheme. */
	static void installViewer(Activity activity, String packageName, String type, String scheme) throws Exception {
		// Only resolution needs the component, so its class name is just the package name plus
		// ".View".
		ComponentName component = new ComponentName(packageName, packageName + ".View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The filter matches either a MIME type or a URI scheme. The viewer case passes a type,
		// and the store case passes a null type and a scheme.
		if (type != null) {
			filter.addDataType(type);
		} else {
			filter.addDataScheme(scheme);
		}
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
	}
}
