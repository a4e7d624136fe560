/*
 * Send-button handler that passes the text field and input manager to TextEnterActivity.submit,
 * which checks the entry, returns it as the result and closes the screen.
 */
package activation;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SendButtonListener implements View.OnClickListener {
	final TextEnterActivity activity;
	final EditText editText;
	final InputMethodManager inputManager;

	SendButtonListener(TextEnterActivity activity, EditText editText, InputMethodManager inputManager) {
		this.activity = activity;
		this.editText = editText;
		this.inputManager = inputManager;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.submit(editText, inputManager);
	}
}
