/*
 * On creation, runs logcat once, reads all of its output line by line into logBuffer and shows it,
 * then hands the activity to SendLogClickListener, which reads logBuffer when the button is
 * pressed.
 */
package si.melnerix.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import si.melnerix.patlink.R;

public class LogCollectActivity extends Activity {

	TextView logView = null;
	StringBuilder logBuffer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_window);

		try {
			// With -d, logcat prints the current log and exits, so the read loop ends; -v time
			// adds timestamps to each line.
			Process logcat = Runtime.getRuntime().exec("logcat -v time -d");	
			BufferedReader in = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
			logBuffer = new StringBuilder();
			String line = "";
			try {
				while ((line = in.readLine()) != null) {	
					logBuffer.append(line+"\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				logcat.destroy();
				in.close();
			}
			logView = findViewById(R.id.log_text);
			logView.setText( logBuffer.toString());
		} catch (IOException e) {
		}
		final Button sendLog = findViewById(R.id.log_button);
		sendLog.setOnClickListener(new SendLogClickListener(this));
	}



}
