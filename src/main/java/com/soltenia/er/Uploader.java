/*
 * Runs on the IntentService worker thread and turns one intent's extras into a single multipart
 * POST to the URL in the report_url string resource. Every extra becomes one part, in key-set
 * order, and the minidump_path extra is replaced by the bytes of the file it names. Only an HTTP
 * 200 answer leads to deleting the minidump. A failed connection, a failed write or a non-200 code
 * all end in the same catch, which logs and leaves the file in place.
 */
package com.soltenia.er;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huuuge.winter.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Service sending one crash report per intent to the crash-report server: each extra as a form
 * field and the minidump as a file part. The minidump is deleted once the server takes the report.
 */
public class Uploader extends IntentService
{
	private static final String TAG = "ER::Uploader";
	private static final String BOUNDARY = "ERReportBoundary";

	public Uploader()
	{
		super("Uploader");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		String minidump = extras.getString("minidump_path");
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(getString(R.string.report_url)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (String key : extras.keySet())
			{
				// If minidump_path is present but holds null, it falls to the else branch and is
				// sent as a plain field whose value is the text null.
				if (key.equals("minidump_path") && minidump != null)
				{
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"minidump\"; filename=\""
						+ new File(minidump).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					FileInputStream in = new FileInputStream(minidump);
					try
					{
						byte[] buffer = new byte[8192];
						// Copies the file in 8 KB chunks until read stops returning bytes.
						for (int n; (n = in.read(buffer)) > 0; )
							out.write(buffer, 0, n);
					}
					finally
					{
						in.close();
					}
				}
				else
				{
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
						+ extras.get(key));
				}
				// Ends every part with CRLF so that the next boundary, or the closing one, starts
				// on its own line.
				write(out, "\r\n");
			}
			write(out, "--" + BOUNDARY + "--\r\n");
			out.close();
			// The output must be closed before asking for the code; getResponseCode completes the
			// request and waits for the server's answer.
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("Server answered " + code);
			Log.d(TAG, "Report sent");
			// The file is deleted only after a 200, because a non-200 code has already jumped to
			// the catch.
			if (minidump != null)
				new File(minidump).delete();
		}
		catch (IOException e)
		{
			Log.e(TAG, "Unable to send report, minidump kept", e);
		}
	}

	private static void write(OutputStream out, String text) throws IOException
	{
		out.write(text.getBytes("UTF-8"));
	}
}
