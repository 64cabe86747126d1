/*
 * Crash-report consent screen. The send button starts the Uploader service with the launching
 * intent's extras, the optional user text from the feedback field, and the dump path or stack
 * trace for the crash type. Cancel and the back key both delete a native crash's minidump before
 * closing, while sending leaves the file for the uploader.
 */
package com.soltenia.er;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.huuuge.winter.R;

import java.io.File;

/**
 * Activity asking for permission to send crash report
 * to the server.
 */
public class ReportRequest extends Activity
{
	private static final String TAG = "ER::ReportRequest";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_report);
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Log.d(TAG, "User canceled report send");
				cleanup();
				finish();
			}
		});
		
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{				
				Log.d(TAG, "Sending report");				
				EditText edit = findViewById(R.id.feedback);
				String desc = edit.getText() != null ? edit.getText().toString() : null;
				Intent intent = new Intent(ReportRequest.this, Uploader.class);
				// All extras of the crash intent are forwarded, so the uploader sees everything
				// the launching intent supplied.
				intent.putExtras(getIntent().getExtras());
				// Empty feedback adds no problem_description extra.
				if (desc != null && desc.length() > 0)
					intent.putExtra("problem_description", desc);
				switch (getIntent().getIntExtra("crash_type", -1))
				{
				case 0: // native crash with minidump
					intent.putExtra("minidump_path", getIntent().getStringExtra("minidump_path"));
					break;	
				case 1: // java exception with stack trace
					intent.putExtra("stack_trace", getIntent().getStringExtra("stack_trace"));
					break;
				default:
					// A missing or unknown crash_type (-1 by default) throws from the click
					// handler.
					throw new RuntimeException("Invalid crash code");
				}
				
				Log.d(TAG, "Starting upload service");
				// startService returns null when no matching service is found, and that case is
				// turned into an exception.
				ComponentName cn = startService(intent);
				if (cn == null)
					throw new RuntimeException("Unable to start serice");
				
				Log.d(TAG, "Uploader started " + cn);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "User canceled report send (back key)");
		cleanup();
		finish();
	}

	/**
	 * Delete created minidump from the card
	 */
	private void cleanup()
	{
		// Only a native crash (type 0) has a file to delete; other types leave nothing behind.
		if (getIntent().getIntExtra("crash_type", -1) == 0)
			new File(getIntent().getStringExtra("minidump_path")).delete();
	}
}
