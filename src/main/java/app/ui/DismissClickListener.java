package app.ui;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
    final AboutDialogFragment dialogFragment;

    DismissClickListener(final AboutDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(final View v) {
        // Calls dismiss on whatever getDialog() of the owning fragment returns.
        dialogFragment.getDialog().dismiss();

    }
}
