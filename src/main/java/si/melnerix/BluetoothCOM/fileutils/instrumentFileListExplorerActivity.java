/*
 * Coordinates the file list, the filename input and the result returned to the caller, with
 * FileManipulator doing the listing, reading, writing and renaming. onResume reads the request
 * code and content type from the intent and rebuilds the list. In load mode a row click returns
 * the file's content as the activity result. In save mode a row click copies the file's name, and
 * the save button or menu item writes pendingContent once checkTargetFile approves the name. Long
 * clicks, ContextActionCallback and the rename dialog share package fields: files, selectedFile,
 * filenameView and actionMode.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import si.melnerix.patlink.R;
import si.melnerix.utils.FileUtils;

/*
File explorer activity used either to pick a file whose content is returned to the caller,
or to enter a filename under which content received from the caller is saved.

-	the request type and content type are read from the intent in handleIntent(), called from onResume()
-	in save mode the filename input is filled with a default name
-	long click on a file offers deleting or renaming it
 */

public class instrumentFileListExplorerActivity extends DialogListActivity {

    // request codes received in the "OpenSaveFileDialog" extra
    public static final int CUSTOM_INTENT_FILESAVE_CODE_SAVE_FILE = 10004;
    public static final int CUSTOM_INTENT_FILESAVE_CODE_LOAD_FILE = 10005;

    // data & settings
    private FileContentType contentType;

    // data

    int requestType = -10;

    /**
     * Filled only in save mode; saveFile casts it by contentType, so Text needs a String and
     * Binary a byte[].
     */
    private Object pendingContent; // byte[] or String

    // GUI
    TextView filenameView = null;

    /**
     * Set to this in onCreate and used as the context of the rename error dialog.
     */
    private Context context;

    // view elements
    final void setSaveLayoutVisible(Boolean visible)
    {
        // filenameView is only assigned in the save branch of handleIntent, so showing the layout
        // requires that branch to have run.
        if (visible) {
            findViewById(R.id.relativeLayoutInstrumentFileListSaveLayout).setVisibility(View.VISIBLE);
            filenameView.setFocusableInTouchMode(true);
            filenameView.requestFocus();
        } else
            findViewById(R.id.relativeLayoutInstrumentFileListSaveLayout).setVisibility(View.GONE);
    }

    final void clearFilenameInput()
    {
        filenameView.setText("");
    }


    // Retrieve settings and data from intent
    private void handleIntent()
    {
        // Without both extras nothing happens: requestType stays -10, contentType stays null and
        // no list is built.
        if (getIntent().hasExtra("OpenSaveFileDialog") && getIntent().hasExtra("fileContentType"))
        {

            this.requestType =  getIntent().getIntExtra("OpenSaveFileDialog", 0);
            this.contentType = parseContentType(getIntent().getStringExtra("fileContentType"));

            if (this.requestType == CUSTOM_INTENT_FILESAVE_CODE_LOAD_FILE)
            {
                this.setSaveLayoutVisible(false);
            }
            else if (this.requestType == CUSTOM_INTENT_FILESAVE_CODE_SAVE_FILE)
            {
                // Text content comes from 'newFileContentToText', Binary from 'saveImageToFile';
                // with neither type pendingContent stays null and saveFile returns false.
                if (this.contentType == FileContentType.Text)
                    this.pendingContent = getIntent().getStringExtra("newFileContentToText");
                if (this.contentType == FileContentType.Binary)
                    this.pendingContent = getIntent().getByteArrayExtra("saveImageToFile");

                // onResume calls this every time, so returning to the activity replaces any typed
                // name with the default one.
                String filename = generateDefaultFileName();
                filenameView = findViewById(R.id.editTextInstrumentFileLisSaveFilename);
                filenameView.setText("");
                filenameView.append(filename);
                filenameView.setImeOptions(EditorInfo.IME_ACTION_NONE);
                setupLongClickListener();
            }
            refreshFileList();
        }
    }

    // write data to file

    // Methods dealing with target file


    final Boolean saveFile()
    {
        // A missing payload fails silently, without a message dialog.
        if (null == this.pendingContent)
            return false;

        // The name is completed and checked before anything is written; the list is refreshed only
        // after a successful write.
        File file = getTargetFile();
        if (!checkTargetFile(file))
            return false;

        if (this.contentType == FileContentType.Text)
            if (!FileManipulator.writeText(file, (String) this.pendingContent)) {
                showMessageDialog(this.getResources().getString(R.string.application_file_write_error), this);
                return false;
            }
        if (this.contentType == FileContentType.Binary)
            if (!FileManipulator.writeBytes(file, (byte[]) this.pendingContent)) {
                showMessageDialog(this.getResources().getString(R.string.application_file_write_error), this);
                return false;
            }
        clearFilenameInput();
        refreshFileList();
        return true;
    }

    private String getDefaultExtension()
    {
        // Text maps to 'csv', Binary to 'png'; a null content type gives an empty extension.
        String defaultExtension = "";
        if (this.contentType == FileContentType.Text)
        {
            defaultExtension = "csv";
        }
        else if (this.contentType == FileContentType.Binary)
        {
            defaultExtension = "png";
        }

        return defaultExtension;
    }

    private File getTargetFile()
    // build the target file in the app directory from the entered name
    {
        // Example in text mode: 'report' becomes 'report.csv', 'data.CSV' is kept, and 'notes.txt'
        // becomes 'notes.txt.csv' because only the default extension counts.
        String filenameStr = filenameView.getText().toString();

        // append the default extension if the filename does not already have it
        if (!FileManipulator.hasExtension(filenameStr, getDefaultExtension()))
            filenameStr+= "." + this.getDefaultExtension();

        return new File(FileManipulator.getAppDirectory(), filenameStr);
    }

    private FileContentType parseContentType(String str)
    {
        // Matching is exact and case-sensitive; any other string, such as 'text', is logged and
        // gives null.
        if (str.equals("Binary")) return FileContentType.Binary;
        if (str.equals("Text")) return FileContentType.Text;

        Log.e("BTCOMM>F.ListExplorer", String.format("%s is not valid fileRWManipulationType enum!", str));

        return null;
    }

    private Boolean checkTargetFile(File file)
    {
        // The length includes the extension: 'a.csv' (5 characters) is refused, 'ab.csv' (6)
        // accepted.
        if (file.getName().length() < 6)
        {
            this.showMessageDialog(getResources().getString(R.string.application_file_write_filename_to_short), this);
            return false;
        }

        // A file that FileUtils reports as readable is refused with a dialog rather than
        // overwritten.
        if (FileUtils.isFileReadable(file))
        {
            this.showMessageDialog(getResources().getString(R.string.application_file_already_exists), this);
            return false;
        }

        return true;
    }


    /**
     * Applies the same naming rules as saving; a refused name keeps selectedFile set, while any
     * rename attempt that passes the check clears it.
     */
    final boolean renameSelectedFile(String filenameInput) {
        if (!FileManipulator.hasExtension(filenameInput, this.getDefaultExtension()))
            filenameInput+= "." + this.getDefaultExtension();

        File file = new File(FileManipulator.getAppDirectory(), filenameInput);

        if (!checkTargetFile(file))
            return false;

        Boolean renamed = FileManipulator.renameFile(selectedFile, file);
        selectedFile = null;

        if (renamed) {
            refreshFileList();

            return true;
        } else {
                showMessageDialog(getResources().getString(R.string.application_file_write_filename_cannot_be_renamed), context);
                return false;
        }

    }

    /**
     * Only Text rescans the directory, listing csv and txt files; for Binary the existing files
     * list is shown again.
     */
    final void refreshFileList()
    {
        switch(this.contentType)
        {
            case Text:
                files = FileManipulator.listFilesByExtension(FileManipulator.allowedExtensions);
                break;
            case Binary:
            default: break;
        }

        // Each call builds a new adapter over the current files list, replacing the old one.
        adapter	= new FileListAdapter(this, R.layout.row_listview_activity_instrument_file_list, files);
        this.setListAdapter(adapter);
    }

    // copy the name of the file at the given position into the filename input
    final void selectFileForName(int position)
    {
        // position must index the same files list the current adapter shows.
        File file = (File)files.get(position);
        this.filenameView.setText("");
        this.filenameView.append(file.getName());
    }

    private void setupLongClickListener()
    {
        this.getListView().setOnItemLongClickListener(new FileLongClickListener(this));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, or the window throws.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_file_list);

        this.context = this;
        setupActionBar();

        // An empty list lets refreshFileList build an adapter in Binary mode, which never fills
        // files.
        if (null == files)
            files = new ArrayList();

        Button saveButton = findViewById(R.id.buttonExport);
        saveButton.setOnClickListener (new SaveButtonListener(this));
    }

    // ActionBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (this.requestType == CUSTOM_INTENT_FILESAVE_CODE_SAVE_FILE)
            getMenuInflater().inflate(R.menu.activity_file_list, menu);
        // Returns true so the menu is shown even when nothing was inflated in load mode.
        return true;
    }

    @SuppressWarnings("unused")
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File clickedFile;

        // Load mode returns the clicked file's content with RESULT_OK and closes: an unreadable
        // text file yields empty text, an unreadable binary file a null extra.
        if (this.requestType == CUSTOM_INTENT_FILESAVE_CODE_LOAD_FILE) {
            clickedFile = (File) files.get(position);
            // Create intent to deliver the file content as result data
            Intent result = new Intent();

            if (this.contentType == FileContentType.Text)
                result.putExtra("newFileContentFromText", FileManipulator.readText(clickedFile));
            else if (this.contentType == FileContentType.Binary)
                result.putExtra("savedImageFromFile", FileManipulator.readBytes(clickedFile));

            setResult(Activity.RESULT_OK, result);
            finish();
        }
        else if (this.requestType == CUSTOM_INTENT_FILESAVE_CODE_SAVE_FILE)
        {
            // Save mode only copies the clicked name into the input; nothing is written until save
            // is pressed.
            this.selectFileForName(position);
        }
    }

    // context actionbar
    ActionMode actionMode;
    /**
     * Shared with the adapter, the long-click listener and selectFileForName; replaced on each
     * Text rescan.
     */
    List files;

    /**
     * Set by a long click; cleared by delete, by a rename that passes the name check, and by
     * unknown action items.
     */
    File selectedFile; // file only selected at this event

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The same save path as the save button; false is returned for every item, so the event is
        // never reported as consumed.
        if (itemId == R.id.save_content_to_file_on_fs)
        {
            if (this.saveFile())
            {
                Toast.makeText(this,"File saved", Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        // handleIntent runs on every resume, so the list is rebuilt each time the activity comes
        // back.
        super.onResume();

        // Retrieve settings and data from the 'intent' bundle
        handleIntent();
    }

    public String generateDefaultFileName()
    {
        StringBuilder filename = new StringBuilder();

        if (this.contentType == FileContentType.Text)
            filename.append("List");
        else if (this.contentType == FileContentType.Binary)
            filename.append("Image");

        // Date suffix: year, month and day without zero padding
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence +1; without zero padding, month 1 day 11 and month 11
        // day 1 give the same digits.
        filename.append(String.format("_%s%s%s", c.get(Calendar.YEAR), c.get(Calendar.MONTH) +1, c.get(Calendar.DAY_OF_MONTH)));

        return filename.toString();
    }

    public void showRenameDialog(String filename) {
        // Rename file on FS

        // Input dialog
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setPadding(30, 0, 30, 0);

        final EditText input = new EditText(this);
        input.setText("");
        // The current name, extension included, is prefilled; renameSelectedFile adds the default
        // extension only when it is missing.
        input.append(filename);
        input.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_filename);

        layout.addView(input);
        builder.setView(layout);

        // OK button listener
        builder.setPositiveButton("Ok", new RenameClickListener(this, input));

        builder.setNegativeButton("Cancel", new CancelClickListener(this));

        AlertDialog dialog = builder.create();
        // Tracked so DialogListActivity dismisses it in onStop.
        addDialog(dialog);
        dialog.show();

    }

    protected void setupActionBar()
    {
        ActionBar actionbar = getActionBar();

        // getActionBar returns null when the window has no action bar; the custom display options
        // are then skipped.
        if (actionbar != null)
        {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Replaced by every refreshFileList call.
     */
    private FileListAdapter adapter	= null;
}
