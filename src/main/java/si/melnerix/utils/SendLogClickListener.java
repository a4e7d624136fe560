/*
 * Builds an email intent carrying the collected log as its body, saves the same text through
 * LogFileWriter, then opens a chooser so the user picks the mail app.
 */
package si.melnerix.utils;

import android.content.Intent;
import android.view.View;

class SendLogClickListener implements View.OnClickListener{

		final LogCollectActivity activity;
		SendLogClickListener(LogCollectActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle email.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@vendor.example", "support.backup@mail.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT , "PATLINK log");
			emailIntent.putExtra(Intent.EXTRA_TEXT    , activity.logBuffer.toString());
			LogFileWriter.writeLog(activity.logBuffer.toString());
			activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
		}
		
	}
