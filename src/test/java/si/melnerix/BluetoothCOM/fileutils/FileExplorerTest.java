/*
 * Drives the file explorer activity in save mode. It checks the default name, what a save writes,
 * the rules that refuse a name, and rename and delete from the long-press action mode, including a
 * rename after a delete that failed. It reuses the dialog and action-mode helpers from
 * HistoryListsTest, and it reads the explorer's files list to find the row for each file.
 */
package si.melnerix.BluetoothCOM.fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import si.melnerix.BluetoothCOM.AppTestSupport;
import si.melnerix.BluetoothCOM.autocopleteLists.HistoryListsTest;
import si.melnerix.patlink.R;

/** J20: the file explorer's save rules and its long-press actions. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

	/**
	 * Runs after each test so that the files and state handled by AppTestSupport.reset do not
	 * carry over into the next test.
	 */
	@After
	public void tearDown() throws Exception {
		AppTestSupport.reset();
	}

	/**
	 * Returns the text of the latest alert and presses OK on it, so the next save attempt starts
	 * with no dialog open.
	 */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		return text;
	}

	@Test
	public void saveRulesAndLongPressDeleteAndRename() {
		Intent save = new Intent(RuntimeEnvironment.getApplication(), instrumentFileListExplorerActivity.class)
				.putExtra("OpenSaveFileDialog", 10004).putExtra("fileContentType", "Text")
				.putExtra("newFileContentToText", "Kettle\nToaster\n");
		instrumentFileListExplorerActivity explorer = Robolectric.buildActivity(instrumentFileListExplorerActivity.class, save).setup().get();
		TextView name = explorer.findViewById(R.id.editTextInstrumentFileLisSaveFilename);
		Calendar today = Calendar.getInstance();
		// Calendar months start at 0, hence the +1. The parts are joined without zero padding, so
		// a one-digit month or day gives one digit.
		String defaultName = "List_" + today.get(Calendar.YEAR) + (today.get(Calendar.MONTH) + 1) + today.get(Calendar.DAY_OF_MONTH);
		assertEquals(defaultName, name.getText().toString());

		explorer.findViewById(R.id.buttonExport).performClick();
		File saved = new File(FileManipulator.getAppDirectory(), defaultName + ".csv");
		assertEquals("Kettle\nToaster\n", FileManipulator.readText(saved));
		// A successful save empties the name box.
		assertEquals("", name.getText().toString());

		// Each row holds a name and the message it must produce. A one-letter name is too short,
		// and the default name is refused because that file now exists.
		String[][] refused = {{"a", explorer.getString(R.string.application_file_write_filename_to_short)},
				{defaultName, explorer.getString(R.string.application_file_already_exists)}};
		for (String[] attempt : refused) {
			name.setText(attempt[0]);
			explorer.findViewById(R.id.buttonExport).performClick();
			assertEquals(attempt[0], attempt[1], message());
		}
		// A save after the two refusals still works, so a refusal does not block later saves.
		name.setText("kept");
		explorer.findViewById(R.id.buttonExport).performClick();
		assertTrue(new File(FileManipulator.getAppDirectory(), "kept.csv").exists());

		android.view.ActionMode[] modes = HistoryListsTest.watchActionModes(explorer);
		// The listener is called with an index into explorer.files, so that list and the list
		// view's rows must share positions.
		int row = explorer.files.indexOf(saved);
		explorer.getListView().getOnItemLongClickListener().onItemLongClick(explorer.getListView(), null, row, row);
		modes[0].getMenu().performIdentifierAction(R.id.save_to_file_fs_rename, 0);
		AppTestSupport.idle();
		HistoryListsTest.answer("renamed");
		File renamed = new File(FileManipulator.getAppDirectory(), "renamed.csv");
		assertEquals("Kettle\nToaster\n", FileManipulator.readText(renamed));
		assertFalse(saved.exists());
		// After the rename the name box shows the default name again, even though the successful
		// save had emptied it.
		assertEquals(defaultName, name.getText().toString());

		row = explorer.files.indexOf(renamed);
		explorer.getListView().getOnItemLongClickListener().onItemLongClick(explorer.getListView(), null, row, row);
		modes[0].getMenu().performIdentifierAction(R.id.save_to_file_fs_delete, 0);
		AppTestSupport.idle();
		assertFalse(renamed.exists());
		// Delete removes the file from disk and from explorer.files, so the list no longer shows
		// it.
		assertFalse(explorer.files.contains(renamed));
	}

	@Test
	public void renameAfterAFailedDeleteStillKnowsTheFile() {
		File gone = new File(FileManipulator.getAppDirectory(), "vanished.csv");
		FileManipulator.writeText(gone, "Kettle\n");
		Intent save = new Intent(RuntimeEnvironment.getApplication(), instrumentFileListExplorerActivity.class)
				.putExtra("OpenSaveFileDialog", 10004).putExtra("fileContentType", "Text");
		instrumentFileListExplorerActivity explorer = Robolectric.buildActivity(instrumentFileListExplorerActivity.class, save).setup().get();
		android.view.ActionMode[] modes = HistoryListsTest.watchActionModes(explorer);
		int row = explorer.files.indexOf(gone);
		explorer.getListView().getOnItemLongClickListener().onItemLongClick(explorer.getListView(), null, row, row);
		gone.delete(); // removed while listed, so the delete fails and the action mode stays open
		modes[0].getMenu().performIdentifierAction(R.id.save_to_file_fs_delete, 0);
		assertEquals(explorer.getString(R.string.application_file_write_filename_cannot_be_deleted), ShadowToast.getTextOfLatestToast());

		// The same action mode is still open after the failed delete, and rename still knows its
		// file: the dialog opens with the full file name, extension included.
		modes[0].getMenu().performIdentifierAction(R.id.save_to_file_fs_rename, 0);
		AppTestSupport.idle();
		EditText input = (EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		assertEquals("vanished.csv", input.getText().toString());
	}
}
