package si.melnerix.utils;

import android.content.Intent;
import android.view.View;

/**
 * Mails the text collected by the owning LogCollectActivity.
 */
class SendLogClickListener implements View.OnClickListener{

		final LogCollectActivity context;
		SendLogClickListener(LogCollectActivity context){
			this.context = context;
		}

		@Override
		public void onClick(View arg0) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to mail apps.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@vendor.example", "support.backup@mail.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT , "PATLINK log");
			emailIntent.putExtra(Intent.EXTRA_TEXT    , context.logBuffer.toString());
			// The log is also written to a file before the chooser opens.
			LogFileWriter.writeLog(context.logBuffer.toString());
			context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
		}
		
	}
