/*
 * Launcher activity that, once the base class has set up, stores itself in
 * ClawActivityCommon.mActivity for static code to reach.
 */
package com.Nornetia.Android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: the game's main activity, through which the static wrappers report.
 */
public class ClawActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ClawActivityCommon.mActivity = this;
	}
}
