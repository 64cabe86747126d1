// Stand-in for the Zendesk support dialog and service: the dialog asks for email, subject and
// description, and Send posts the ticket as a form to the local stand-in server
// (stubs/ReportServer.java) at http://localhost:8085/ticket.
package com.zendesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ZendeskDialog
{
	private static final String TICKET_URL = "http://localhost:8085/ticket";
	private static String tags = "", packChecksum = "", appVersion = "", userId = "";
	private static String titleLabel = "", emailLabel = "", subjectLabel = "", descLabel = "", cancelLabel = "",
		sendLabel = "", fillLabel = "", failLabel = "", successLabel = "";

	public static void setTags(String value)
	{
		tags = value;
	}

	public static void setPackChecksum(String value)
	{
		packChecksum = value;
	}

	public static void setAppVersion(String value)
	{
		appVersion = value;
	}

	public static void setUserId(String value)
	{
		userId = value;
	}

	public static void setLocalizationData(String title, String email, String subject, String desc, String cancel,
		String send, String fill, String fail, String success)
	{
		titleLabel = title;
		emailLabel = email;
		subjectLabel = subject;
		descLabel = desc;
		cancelLabel = cancel;
		sendLabel = send;
		fillLabel = fill;
		failLabel = fail;
		successLabel = success;
	}

	public static AlertDialog.Builder Builder(final Activity activity)
	{
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText email = field(layout, emailLabel), subject = field(layout, subjectLabel),
			desc = field(layout, descLabel);
		// Taken now, as the game's next show() may change them before Send.
		final String ticketTags = tags, checksum = packChecksum, version = appVersion, user = userId,
			fill = fillLabel, fail = failLabel, success = successLabel;

		return new AlertDialog.Builder(activity).setTitle(titleLabel).setView(layout)
			.setNegativeButton(cancelLabel, null)
			.setPositiveButton(sendLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (email.length() == 0 || subject.length() == 0 || desc.length() == 0)
					{
						Toast.makeText(activity, fill, Toast.LENGTH_SHORT).show();
						return;
					}
					final String[] form = {"email", email.getText().toString(), "subject", subject.getText().toString(),
						"description", desc.getText().toString(), "tags", ticketTags, "pack_checksum", checksum,
						"app_version", version, "user_id", user};
					new Thread() {
						@Override
						public void run()
						{
							final boolean sent = post(form);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									Toast.makeText(activity, sent ? success : fail, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}.start();
				}
			});
	}

	private static EditText field(LinearLayout layout, String label)
	{
		TextView text = new TextView(layout.getContext());
		text.setText(label);
		layout.addView(text);
		EditText edit = new EditText(layout.getContext());
		layout.addView(edit);
		return edit;
	}

	/** Posts the name and value pairs as a form; true when the server takes the ticket. */
	private static boolean post(String[] fields)
	{
		try
		{
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2)
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) new URL(TICKET_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
