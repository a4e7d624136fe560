/*
 * Starts the app under Robolectric through the same launch intent a launcher would use, renders
 * the launcher activity's window into a PNG and prints every visible, non-empty text of that
 * window and of any dialogs still showing. The activity class is taken from the package manager,
 * so the test follows whichever activity the manifest marks as launcher. printTexts walks each
 * view tree depth first.
 */
package si.melnerix.BluetoothCOM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (README): launches the manifest's launcher activity, with its Application, under
 * Robolectric, writes target/start-screen.png and prints the texts the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Storage is reported as mounted before the activity starts, so any start-up code that
		// checks external storage sees it as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the class only as a string, so the class is loaded and narrowed
		// to Activity; a launcher that is not an Activity fails here with ClassCastException.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Messages posted during start-up run only when the main looper is idled, so without this
		// the picture and the printed texts would miss them.
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		// The decor view was measured and laid out during setup, so its size gives the bitmap's
		// size; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + launcher.getName() + " written to " + png.getPath());
		printTexts(root);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The shadow's list can also hold dialogs that were already dismissed, so only those
			// still showing are printed.
			if (dialog.isShowing()) {
				System.out.println("Dialog:");
				printTexts(dialog.getWindow().getDecorView());
			}
		}
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE hides its whole subtree, so the walk stops there; the
		// remaining texts are printed in child order, each indented by two spaces.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
