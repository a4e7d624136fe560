/*
 * Handles a dialog button click with no action; the fragment argument is not kept.
 */
package app.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(AlertDialogFragment alertDialogFragment) {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
