package app.ui;

import android.view.View;

class ResultDismissListener implements android.view.View.OnClickListener {
    final ResultDialogFragment fragment;

    ResultDismissListener(final ResultDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Dismisses only when getDialog() returns non-null; otherwise the click does nothing.
        if (fragment.getDialog() != null) {
            fragment.getDialog().dismiss();

        }
    }
}
