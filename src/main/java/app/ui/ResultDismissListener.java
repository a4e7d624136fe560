package app.ui;

import android.view.View;

class ResultDismissListener implements android.view.View.OnClickListener {
    final ResultDialogFragment dialog;

    ResultDismissListener(final ResultDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Dismisses only when l1() returns non-null; otherwise the click does nothing.
        if (dialog.l1() != null) {
            dialog.l1().dismiss();

        }
    }
}
