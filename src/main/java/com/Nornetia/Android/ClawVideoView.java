/*
 * Full-screen player activity for the video named by the launching intent's data. It shows a
 * MediaController when VIDEO_CONTROLS is set, and otherwise any touch closes it. With
 * VIDEO_ISHIDDEN it plays a private temp copy of the file instead of the original path. Completion
 * and touch both end with RESULT_OK, reset the static flags and delete the temp copy. Pausing and
 * resuming need two signals together: lifecycle events set mPauseEvent and window focus changes
 * set mFocusEvent, and Pause/Resume act only on the matching combination.
 */
package com.Nornetia.Android;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ClawVideoView extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnTouchListener
{
	private VideoView mVideoView;
	private RelativeLayout mLayout;
	private boolean mFinished = false;
	private MediaController mc;
	private boolean mShowControls = false;
	private boolean mIsLocationHidden = false;
	private File mTmpFile = null;
	/**
	 * These flags are static, so they outlive one instance; onCompletion and onTouch put them back
	 * to their start values so the next launch begins unpaused.
	 */
	private static boolean mStarted = false;
	private static boolean mPaused = false;
	private static boolean mPauseEvent = false;
	private static boolean mFocusEvent = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The framework requires window features to be requested before setContentView, which
		// follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mVideoView = new VideoView(this);
		mLayout = new RelativeLayout(this);
		mLayout.setGravity(Gravity.CENTER);
		mLayout.addView(mVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setContentView(mLayout);

		mShowControls = getIntent().getBooleanExtra("VIDEO_CONTROLS", false);
		mIsLocationHidden = getIntent().getBooleanExtra("VIDEO_ISHIDDEN", false);

		if (mShowControls)
		{
			mc = new MediaController(this);
			mc.setAnchorView(mVideoView);
			mVideoView.setMediaController(mc);
		}
		else
		{
			// Without controls, the first touch on the video ends playback through onTouch.
			mVideoView.setOnTouchListener(this);
		}

		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);

		if (mIsLocationHidden)
		{
			// With VIDEO_ISHIDDEN the video plays from a temp copy; if copying fails, mTmpFile
			// stays null and the player finishes at once with RESULT_CANCELED.
			copyToTmpFile(getIntent().getData().getPath());
			if (mTmpFile != null)
			{
				mVideoView.setVideoPath(mTmpFile.getAbsolutePath());
			}
			else
			{
				finish();
			}
		}
		else
		{
			mVideoView.setVideoURI(getIntent().getData());
		}

		ClawActivityCommon.UpdateStatusBarVisibility(mVideoView);
	}

	private void copyToTmpFile(String file)
	{
		File f = new File(file);
		byte[] buffer = null;
		try
		{
			// The null suffix gives the default ".tmp" extension; deleteOnExit is only a fallback,
			// since the finish paths delete the copy themselves.
			mTmpFile = File.createTempFile("temp", null);
			mTmpFile.deleteOnExit();
			FileInputStream fis = new FileInputStream(f);
			try
			{
				// The whole file is held in one array sized from available(), then written out in
				// a single call.
				buffer = new byte[fis.available()];
				fis.read(buffer);
			}
			finally
			{
				fis.close();
			}
			FileOutputStream fos = new FileOutputStream(mTmpFile);
			try
			{
				fos.write(buffer);
			}
			finally
			{
				fos.close();
			}
		}
		catch (Exception e)
		{
			Log.d("copyToTmpFile", e.getMessage());
			mTmpFile = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Playback auto-starts only on a fresh preparation; after a pause, Resume restarts it
		// instead.
		if ((false == mStarted) && (false == mPaused))
		{
			mVideoView.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (!mFinished)
		{
			setResult(RESULT_OK);
			mFinished = true;
			mStarted = false;
			mPaused = false;
			mPauseEvent = false;
			mFocusEvent = true;

			if (mIsLocationHidden && mTmpFile != null)
			{
				mTmpFile.delete();
				mTmpFile = null;
			}

			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (!mFinished)
		{
			setResult(RESULT_OK);
			mFinished = true;
			mStarted = false;
			mPaused = false;
			mPauseEvent = false;
			mFocusEvent = true;

			if (mIsLocationHidden && mTmpFile != null)
			{
				// Playback is stopped before the file it reads is deleted; onCompletion skips this
				// because playback has already ended there.
				mVideoView.stopPlayback();
				mTmpFile.delete();
				mTmpFile = null;
			}
			finish();
			return true;
		}
		else
		{
			// Once finished, further touches are not consumed.
			return false;
		}
	}

	private void Pause()
	{
		// Pause acts only when not yet paused, focus is lost and onPause has run. For example,
		// pressing Home gives onPause with focus still true (nothing happens), then focus loss,
		// whose call does the pause.
		if (mPaused)
		{
			//Already paused
		}
		else if (mFocusEvent)
		{
			//Not the event for us
		}
		else if (mPauseEvent)
		{
			if (mVideoView.canPause())
			{
				//we're fine, just pause the video view
				mVideoView.pause();
			}
			else
			{
				//Let's kill it
				mVideoView.stopPlayback();
				mVideoView.pause();
				mVideoView.suspend();
			}
			mPaused = true;
		}

		ClawActivityCommon.UpdateStatusBarVisibility(mVideoView);
	}

	private void Resume()
	{
		// Resume needs paused state, window focus, and onResume having cleared mPauseEvent, so it
		// fires on whichever of onResume or focus gain arrives last.
		if (!mPaused)
		{
			//Not paused, nothing to resume
		}
		else if (!mFocusEvent)
		{
			//We have onWindowFocusChanged() for this
		}
		else if (mPauseEvent)
		{
			//Not the event for us
		}
		else
		{
			//We're all set, resume video playback
			mVideoView.start();
			mPaused = false;
		}

		ClawActivityCommon.UpdateStatusBarVisibility(mVideoView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mPauseEvent = true;
		Pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mPauseEvent = false;
		Resume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mFocusEvent = hasFocus;
		if (hasFocus)
		{
			Resume();
		}
		else
		{
			Pause();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Marks focus as lost so that a later onResume alone cannot resume; a real focus gain must
		// follow.
		mFocusEvent = false;
	}
}
