// Stand-in for the Kontagent analytics SDK: it keeps the session and debug state it is handed and
// logs each call that it would send, with its parameters, and no network.
package com.kontagent;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Kontagent
{
	private static final String TAG = "Kontagent";
	private static boolean debug;
	private static String key, mode;

	public static void enableDebug()
	{
		debug = true;
	}

	public static void startSession(String apiKey, Context context, String sessionMode, boolean sendApplicationAdded)
	{
		key = apiKey;
		mode = sessionMode;
		report("startSession app=" + context.getPackageName());
		if (sendApplicationAdded)
			applicationAdded();
	}

	public static void applicationAdded()
	{
		report("applicationAdded");
	}

	public static void stopSession()
	{
		report("stopSession");
		key = null;
		mode = null;
	}

	public static void sendDeviceInformation(Map<String, String> params)
	{
		report("deviceInformation " + new TreeMap<String, String>(params));
	}

	public static void customEvent(String name, Map<String, String> params)
	{
		report("customEvent " + name + " " + new TreeMap<String, String>(params));
	}

	public static void revenueTracking(int amount, Map<String, String> params)
	{
		report("revenueTracking " + amount + " " + new TreeMap<String, String>(params));
	}

	private static void report(String call)
	{
		Log.i(TAG, call + " key=" + key + " mode=" + mode + (debug ? " debug" : ""));
	}
}
