/*
 * Tests ReportRequest together with Uploader. Each test writes a temp minidump, opens the activity
 * with crash_type, build, minidump_path and stack_trace extras, and types the feedback. send
 * clicks Send, takes the service intent the activity started and runs Uploader.onHandleIntent on
 * it on the test thread, so the POST has finished by the time it returns. The tests check the
 * multipart body, that the file is deleted only after a 200, which extras a Java crash carries,
 * and deletion on cancel or back.
 */
package com.soltenia.er;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.huuuge.winter.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportRequestTest
{
	private File minidump;

	@Before
	public void makeMinidump() throws Exception
	{
		minidump = File.createTempFile("crash", ".dmp");
		Files.write(minidump.toPath(), "MDMP-bytes".getBytes());
	}

	private ReportRequest open(int crashType, String feedback)
	{
		Intent intent = new Intent().putExtra("crash_type", crashType).putExtra("build", "1.2")
			.putExtra("minidump_path", minidump.getPath()).putExtra("stack_trace", "at Foo.bar");
		ReportRequest activity = Robolectric.buildActivity(ReportRequest.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.feedback)).setText(feedback);
		return activity;
	}

	/** Presses Send and hands the started service's intent to Uploader, as Android would. */
	private Intent send(ReportRequest activity)
	{
		activity.findViewById(R.id.send).performClick();
		assertTrue(activity.isFinishing());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Uploader.class.getName(), started.getComponent().getClassName());
		// Calling onHandleIntent directly makes the upload synchronous, so the server queue and
		// the file state can be checked right after.
		Robolectric.buildService(Uploader.class, started).create().get().onHandleIntent(started);
		return started;
	}

	@Test
	public void sendPostsReportWithMinidumpThenDeletesIt() throws Exception
	{
		try (LocalServer server = new LocalServer(200))
		{
			send(open(0, "it froze"));
			String request = server.next(5);
			assertTrue(request, request.startsWith("/report "));
			// The typed feedback reaches the report as the problem_description field.
			assertTrue(request.contains("name=\"problem_description\"\r\n\r\nit froze\r\n"));
			assertTrue(request.contains("name=\"crash_type\"\r\n\r\n0\r\n"));
			assertTrue(request.contains("name=\"build\"\r\n\r\n1.2\r\n"));
			assertTrue(request.contains("filename=\"" + minidump.getName() + "\""));
			// The file's bytes follow the blank line after the part headers and end with the
			// part's CRLF.
			assertTrue(request.contains("\r\n\r\nMDMP-bytes\r\n"));
			assertFalse(minidump.exists());
		}
	}

	@Test
	public void failedPostKeepsMinidump() throws Exception
	{
		try (LocalServer server = new LocalServer(500))
		{
			send(open(0, "it froze"));
			// The request still arrives, but because the answer is 500, Uploader must keep the
			// file.
			assertTrue(server.next(5) != null);
			assertTrue(minidump.exists());
		}
	}

	@Test
	public void javaCrashWithEmptyFeedbackSendsStackTraceOnly() throws Exception
	{
		// No server is running here, so the upload fails and is only logged; the test checks the
		// started intent alone.
		Intent started = send(open(1, ""));
		assertEquals("at Foo.bar", started.getStringExtra("stack_trace"));
		// Empty feedback must add no problem_description extra.
		assertNull(started.getStringExtra("problem_description"));
	}

	@Test
	public void cancelAndBackDeleteMinidump() throws Exception
	{
		ReportRequest activity = open(0, "");
		activity.findViewById(R.id.cancel).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(minidump.exists());

		// A new minidump is needed because the cancel above deleted the first one.
		makeMinidump();
		activity = open(0, "");
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertFalse(minidump.exists());
	}
}
