// Stand-in for the AppsFlyer install-attribution SDK: it keeps the key and currency it is handed and
// logs each report that it would send, with no network.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib
{
	private static final String TAG = "AppsFlyerLib";
	private static String key, currency;

	public static void setAppsFlyerKey(String appsFlyerKey)
	{
		key = appsFlyerKey;
	}

	public static void setCurrencyCode(String currencyCode)
	{
		currency = currencyCode;
	}

	public static void sendTracking(Context context)
	{
		Log.i(TAG, "install key=" + key + " currency=" + currency + " app=" + context.getPackageName());
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue)
	{
		Log.i(TAG, "event " + eventName + "=\"" + eventValue + "\" key=" + key + " currency=" + currency
			+ " app=" + context.getPackageName());
	}
}
