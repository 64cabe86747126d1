/*
 * Exercises the Zendesk wrapper against the stub ZendeskDialog and a LocalServer on port 8085.
 * startGame creates ClawActivity and sets the labels. showAndSend opens the dialog, idles the main
 * looper so the show takes effect, fills the three EditTexts and clicks Send. The tests check the
 * form posted to /ticket, the success toast that comes back on the UI thread, that tags are
 * cleared after a show while the other values stay, and that an empty field posts nothing.
 */
package com.norlania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetia.Android.ClawActivity;
import com.soltenia.er.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZendeskTest
{
	@Before
	public void startGame()
	{
		Robolectric.buildActivity(ClawActivity.class).setup();
		// The labels, in order, are title, email, subject, description, cancel, send, fill-all,
		// failed and sent; the tests find the toasts by these strings.
		Zendesk.addLocalizationData("Help", "Email", "Subject", "Description", "Cancel", "Send", "Fill all", "Failed", "Sent");
	}

	/** Shows the dialog as the game does, fills its fields and presses Send. */
	private static AlertDialog showAndSend(String email, String subject, String description)
	{
		Zendesk.show();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		// Children alternate label and EditText, so the fields sit at indexes 1, 3 and 5.
		assertEquals("Email", ((TextView) fields.getChildAt(0)).getText().toString());
		((EditText) fields.getChildAt(1)).setText(email);
		((EditText) fields.getChildAt(3)).setText(subject);
		((EditText) fields.getChildAt(5)).setText(description);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void sendPostsTicketAndTagsClearAfterShow() throws Exception
	{
		try (LocalServer server = new LocalServer(200))
		{
			Zendesk.addTag("a");
			Zendesk.addTag("b");
			Zendesk.addPackChecksum("c0ffee");
			Zendesk.addAppVersion("1.2");
			Zendesk.addUserId("42");
			AlertDialog dialog = showAndSend("me@example.com", "Stuck", "No coins");
			assertEquals("Help", shadowOf(dialog).getTitle().toString());
			// Each tag is appended with a leading space, so " a b" is URL-encoded as +a+b, and the
			// @ in the email becomes %40.
			assertEquals("/ticket email=me%40example.com&subject=Stuck&description=No+coins"
				+ "&tags=+a+b&pack_checksum=c0ffee&app_version=1.2&user_id=42", server.next(5));
			// The answer comes back from the sending thread through the UI thread.
			for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++)
			{
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Sent", ShadowToast.getTextOfLatestToast());

			showAndSend("me@example.com", "Again", "More");
			// The second show carries empty tags, while the checksum set earlier is still sent.
			assertTrue(server.next(5).contains("&tags=&pack_checksum=c0ffee&"));
		}
	}

	@Test
	public void sendWithEmptyFieldAsksToFillAndPostsNothing() throws Exception
	{
		try (LocalServer server = new LocalServer(200))
		{
			showAndSend("me@example.com", "", "No coins");
			assertEquals("Fill all", ShadowToast.getTextOfLatestToast());
			// Waiting a full second with nothing queued shows that no request was sent.
			assertNull(server.next(1));
		}
	}
}
