/*
 * Drives ClawVideoView under Robolectric, using a temp file as the video, passed as the intent
 * data with the VIDEO_CONTROLS and VIDEO_ISHIDDEN extras. start runs setup and then gives the
 * window focus, videoOf finds the VideoView inside the content frame, and touch sends one
 * ACTION_DOWN. The tests check the URI or path the player was given, the playback state after
 * onPrepared, how completion and touch finish the activity, and that playback needs both a resumed
 * activity and window focus.
 */
package com.Nornetia.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

// Each test ends the player by completion or touch, which resets its static flags for the next.
@RunWith(RobolectricTestRunner.class)
public class ClawVideoViewTest
{
	private File video;

	private ActivityController<ClawVideoView> start(boolean controls, boolean hidden) throws Exception
	{
		// Three arbitrary bytes are enough, because the tests only compare the file's location and
		// content.
		video = File.createTempFile("video", ".mp4");
		Files.write(video.toPath(), new byte[] {1, 2, 3});
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(video))
			.putExtra("VIDEO_CONTROLS", controls).putExtra("VIDEO_ISHIDDEN", hidden);
		// Focus is given after setup because, as the last test shows, playback starts only when
		// the activity is both resumed and focused.
		return Robolectric.buildActivity(ClawVideoView.class, intent).setup().windowFocusChanged(true);
	}

	private static VideoView videoOf(Activity activity)
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Relies on the activity's layout placing the VideoView as the first child of the first
		// child of the content frame.
		return (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static boolean touch(View view)
	{
		long now = SystemClock.uptimeMillis();
		// Returns whether the view, or a listener on it, consumed the down event.
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void playsFullScreenAndFinishesOkOnCompletion() throws Exception
	{
		ClawVideoView activity = start(false, false).get();
		VideoView view = videoOf(activity);
		ShadowVideoView shadow = shadowOf(view);
		assertEquals(Uri.fromFile(video).toString(), shadow.getVideoURIString());
		assertTrue((view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

		// Calling the listener the activity registered stands for the player becoming ready, and
		// it must start playback.
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		shadow.getOnCompletionListener().onCompletion(null);
		// Completion must finish the activity with RESULT_OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void hiddenVideoPlaysFromTempCopyDeletedOnTouch() throws Exception
	{
		ClawVideoView activity = start(false, true).get();
		VideoView view = videoOf(activity);
		// With VIDEO_ISHIDDEN the activity plays a copy given by path, not the intent's URI, so
		// the copy must sit elsewhere but match byte for byte.
		File copy = new File(shadowOf(view).getVideoPath());
		assertFalse(copy.equals(video));
		assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));

		// Without controls, a touch is consumed and ends playback with RESULT_OK, and the copy
		// must be removed.
		assertTrue(touch(view));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertFalse(copy.exists());
	}

	@Test
	public void hiddenVideoThatCannotBeCopiedFinishes()
	{
		// A missing source makes the copy fail, so the activity must finish during setup instead
		// of playing.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("missing.mp4")))
			.putExtra("VIDEO_CONTROLS", true).putExtra("VIDEO_ISHIDDEN", true);
		assertTrue(Robolectric.buildActivity(ClawVideoView.class, intent).setup().get().isFinishing());
	}

	@Test
	public void touchWithControlsKeepsPlaying() throws Exception
	{
		ClawVideoView activity = start(true, false).get();
		VideoView view = videoOf(activity);
		// With controls on, a touch must not end playback; only completion finishes the activity
		// here.
		touch(view);
		assertFalse(activity.isFinishing());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pausesOnlyOnPauseAndFocusLossAndResumesOnlyOnBoth() throws Exception
	{
		ActivityController<ClawVideoView> controller = start(false, false);
		ShadowVideoView shadow = shadowOf(videoOf(controller.get()));
		shadow.getOnPreparedListener().onPrepared(null);

		// Losing focus alone keeps the video playing, and pausing the activity then stops it.
		controller.windowFocusChanged(false);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		controller.pause();
		assertTrue(shadow.getCurrentVideoState() != ShadowVideoView.START);

		// Resuming while still unfocused must not restart playback; regaining focus then restarts
		// it.
		controller.resume();
		assertTrue(shadow.getCurrentVideoState() != ShadowVideoView.START);
		controller.windowFocusChanged(true);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		shadow.getOnCompletionListener().onCompletion(null);
	}
}
