package app.ui;

import android.view.View;

class ResultDismissListener implements android.view.View.OnClickListener {
    final ResultDialogFragment dialog;

    ResultDismissListener(final ResultDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Dismisses only when getDialog() returns non-null; otherwise the click does nothing.
        if (dialog.getDialog() != null) {
            dialog.getDialog().dismiss();

        }
    }
}
