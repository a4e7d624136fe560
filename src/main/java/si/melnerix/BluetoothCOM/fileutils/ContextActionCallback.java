/*
 * Runs the contextual action bar that a long click on a file opens, inflating the delete and
 * rename menu and acting on the activity's selectedFile. Delete removes the file and rebuilds the
 * list. Rename only opens a dialog, and that dialog's OK handler renames later. When an action is
 * handled or the mode closes, the save layout that the long click hid is shown again with a
 * default filename.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import si.melnerix.patlink.R;

final class ContextActionCallback implements android.view.ActionMode.Callback
	{
		final instrumentFileListExplorerActivity activity;

        /**
         * position is unused; the file comes from activity.selectedFile, which the long-click
         * listener sets before building this callback.
         */
        public ContextActionCallback(instrumentFileListExplorerActivity activity, int position)
        {
            this.activity = activity;
        }

        private void updateSaveState()
        {
                // in save mode show the save layout again and fill in the default filename

                if (this.activity.requestType == instrumentFileListExplorerActivity.CUSTOM_INTENT_FILESAVE_CODE_SAVE_FILE)
                {
                    // Only save mode is restored; the default name overwrites whatever the long
                    // click copied into the input.
                    this.activity.setSaveLayoutVisible(true);
                    String filename = this.activity.generateDefaultFileName();

                    TextView textView = this.activity.findViewById(R.id.editTextInstrumentFileLisSaveFilename);

                    textView.setText(filename);
                }
        }

        @Override
		public boolean onActionItemClicked(android.view.ActionMode mode,
				MenuItem item) {



            switch (item.getItemId()) {

				case R.id.save_to_file_fs_delete:

                    if (this.activity.selectedFile == null) {
                        mode.finish();
                        return true;
                    }

                    Boolean deleted = FileManipulator.deleteFile(this.activity.selectedFile);

                    // On success clearFilenameInput empties the default name updateSaveState just
                    // wrote, but closing the mode calls onDestroyActionMode, which writes it
                    // again.
                    if (deleted) {
                        this.activity.selectedFile = null;
                        this.activity.refreshFileList();
                        updateSaveState();
                        this.activity.clearFilenameInput();
                        mode.finish();
                        return true;
                    } else {
                        Toast.makeText(this.activity.getApplicationContext(), R.string.application_file_write_filename_cannot_be_deleted, Toast.LENGTH_LONG).show();
                        // On failure the mode stays open and the file stays listed and selected.
                        return false;
                    }

				case R.id.save_to_file_fs_rename:

                    // selectedFile stays set here so the dialog's OK handler can still rename it
                    // after the mode closes.
                    this.activity.showRenameDialog(this.activity.selectedFile.getName());
                    updateSaveState();
                    this.activity.clearFilenameInput();
                    mode.finish();
				    return true;

				default:
					// Unknown items drop the selection; returning false without finish() leaves
					// the mode open.
					updateSaveState();
                    this.activity.selectedFile = null;
                    this.activity.clearFilenameInput();
					return false;
			}

		}

		@Override
		public boolean onCreateActionMode(android.view.ActionMode mode,
				Menu menu) {
			mode.getMenuInflater().inflate(R.menu.filelist_contextual_menu, menu);

			return true;
		}

		@Override
		public void onDestroyActionMode(android.view.ActionMode mode) {

			updateSaveState();
		}

		@Override
		public boolean onPrepareActionMode(android.view.ActionMode mode,
				Menu menu) {
			
			// false reports that the menu was not changed.
			return false;
		}
	}
