/*
 * Static bridge to the Kontagent library. startSession opens a session in test or production mode,
 * stopSession ends it, and the other calls turn their arguments into String maps for device info,
 * custom events and revenue. Null string arguments are left out of the maps, while int arguments
 * are always added as decimal text. DEBUG is true, so each call logs its arguments at info level.
 */
package com.norlania.kontagent;

import android.util.Log;

import com.Nornetia.Android.ClawActivityCommon;
import com.kontagent.Kontagent;

import java.util.HashMap;

public class KontagentAnalytics
{
	public static final String TAG = "KontagentAnalytics";
	public static final boolean DEBUG = true;


	public static void sendDeviceInfo(final String build, final String json) {
        if (DEBUG) Log.i(TAG, "sendDeviceInfo() with build: " + build + " json: " + json);

		// Library debug mode is switched on every time device info is sent.
		Kontagent.enableDebug();

		HashMap<String, String> params = new HashMap<String, String>();
        params.put("v_maj", build);
        if (json != null)
        {
            params.put("data", json);
        }

		Kontagent.sendDeviceInformation(params);
	}

	public static void startSession(final String key, final boolean testMode) {
		if (DEBUG) Log.i(TAG, "startSession() testMode: " + testMode);

		// testMode picks the mode string "test" or "production"; applicationAdded is reported
		// right after each start.
		Kontagent.startSession(key, ClawActivityCommon.mActivity, testMode ? "test" : "production", false);	
		Kontagent.applicationAdded();
	}

	public static void stopSession() {
		if (DEBUG) Log.i(TAG, "stopSession()");
		Kontagent.stopSession();
	} 

	public static void logEvent(final String st1, final String st2, final String st3, final String name, 
								final int v, final int level, final String json) {
        if (DEBUG) Log.i(TAG, "logEvent(): " + st1 + "/" + st2 + "/" + st3 + "/" + name + " v: " + v + " lvl: " + level + " json: " + json );

		HashMap<String, String> params = new HashMap<String, String>();
        if (st1 != null){
            params.put("st1", st1);
        }
        if (st2 != null){
            params.put("st2", st2);
        }
        if (st3 != null){
            params.put("st3", st3);
        }

		// Level and value are always present; for example, level 3 and v 10 become "l"="3" and
		// "v"="10".
		params.put("l", Integer.toString(level));
		params.put("v", Integer.toString(v));
        if (json != null)
        {
            params.put("data", json);
        }

        Kontagent.customEvent(name, params);
	}

	public static void trackRevenue(final int cents, final String revenueType, final String json) {
        if (DEBUG) Log.i(TAG, "trackRevenue(): " + revenueType + " cents: " + cents + " json: " + json );

		HashMap<String, String> params = new HashMap<String, String>();
        if (revenueType != null) {
            params.put("tu", revenueType);
        }

        if (json != null) {
            params.put("data", json);
        }

        // The amount goes as an int count of cents; for example, 199 with type "iap" sends 199
        // with the map {tu=iap}.
        Kontagent.revenueTracking(cents, params);
	}


}
