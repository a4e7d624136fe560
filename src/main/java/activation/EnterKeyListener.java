/*
 * Submits the text field when Enter is pressed, calling TextEnterActivity.submit with the field
 * and input manager the listener was built with.
 */
package activation;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Enter in the text field submits it, as the send button does.
 */
class EnterKeyListener implements View.OnKeyListener {
	final TextEnterActivity activity;
	final EditText editText;
	final InputMethodManager inputManager;

	EnterKeyListener(TextEnterActivity activity, EditText editText, InputMethodManager inputManager) {
		this.activity = activity;
		this.editText = editText;
		this.inputManager = inputManager;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key press counts; the release of the same Enter is consumed too, so it does not
		// reach the field.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				activity.submit(editText, inputManager);
			return true;
		}
		return false;
	}
}
