/*
 * Single-field entry screen configured by Intent extras: preset text, length limit, HTML intro,
 * input type and multi-line mode. The keyboard is forced open on start; submit returns the typed
 * text under comment_text with RESULT_OK and finishes, and ActivatedDevicesActivity reads it for
 * request 2.
 */
package activation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import si.melnerix.patlink.R;

/** 
 * a dialog for entering a text string
 *
 */
public class TextEnterActivity extends Activity {

	final void submit(EditText textentry, InputMethodManager mgr) {
		final Intent data = getIntent();

		// Whitespace-only text counts as empty unless allow_empty_string is true, but the text
		// returned is not trimmed.
		if (!data.getBooleanExtra("allow_empty_string", false) && textentry.getText().toString().trim().length() == 0) {
			ErrorDialogs.showError2(TextEnterActivity.this, getString(R.string.empty_text_not_allowed));
			return;
		}
		
		final Intent result = new Intent();
		result.putExtra("comment_text", textentry.getText().toString());
		setResult(RESULT_OK, result);
		
		// Hides the keyboard that onCreate forced open, before finishing.
		mgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		finish();		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_textenter);
		
		final EditText textentry = (EditText)findViewById(R.id.textentry);
		if (getIntent().hasExtra("existing_text")) {
			textentry.setText(getIntent().getStringExtra("existing_text"));
		}
		if (getIntent().hasExtra("max_length")) {
			// The -1 default is never used, since this runs only when max_length is present.
			textentry.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getIntent()
					.getIntExtra("max_length", -1)) });
		}
		
		// Without html_text the intro is made INVISIBLE, so it still takes up its space.
		if (getIntent().hasExtra("html_text")) {
			TextView introText = (TextView) findViewById(R.id.introText);
			introText.setVisibility(View.VISIBLE);
			introText.setText(Html.fromHtml(getIntent().getStringExtra("html_text")));
		} else {
			((TextView) findViewById(R.id.introText)).setVisibility(View.INVISIBLE);
		}
		
		
		if (getIntent().hasExtra("text_input_type")) {
			textentry.setInputType(getIntent().getIntExtra("text_input_type", InputType.TYPE_CLASS_TEXT));
		}

		// Single line unless multi_line is true.
		textentry.setSingleLine(!getIntent().getBooleanExtra("multi_line", false));
		textentry.requestFocus();

		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
    textentry.setOnKeyListener(new EnterKeyListener(this,textentry, mgr));

		final View sendButton = findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new SendButtonListener(this, textentry, mgr));
	}
}
