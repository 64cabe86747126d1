/*
 * Keeps the running activity in a public static field, set by ClawActivity.onCreate, and gives any
 * view the same immersive full-screen flags.
 */
package com.Nornetia.Android;

import android.app.Activity;
import android.view.View;

/**
 * State shared by the game's activities: the running activity, through which the static wrappers
 * report, and the full-screen status bar rule.
 */
public class ClawActivityCommon
{
	public static Activity mActivity;

	public static void UpdateStatusBarVisibility(View view)
	{
		// Sticky immersive mode lets the bars show briefly on a swipe and then hides them again
		// without clearing these flags.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
