/*
 * Static bridge that forwards install and event reports to AppsFlyerLib, passing
 * ClawActivityCommon.mActivity as the context. initialize must run first so the library has its
 * key and optional currency. reportInstall sends plain tracking; the other report methods send
 * named events, with an empty string wherever no value applies.
 */
package com.norlania.appsflyer;

import android.util.Log;

import com.Nornetia.Android.ClawActivityCommon;
import com.appsflyer.AppsFlyerLib;

public class AppsFlyer {
    private static final String TAG = "AppsFlyer";
    /**
     * A constant false, so the guarded log calls never run.
     */
    private static final boolean DEBUG = false;

    public static void initialize(final String appIdDevKeyString, final String isoCurrencyCode) {
        if (DEBUG) Log.d(TAG, "AppsFlyer.initialize(): isoCurrencyCode=" + isoCurrencyCode);

        AppsFlyerLib.setAppsFlyerKey(appIdDevKeyString);
        // An empty currency code skips setCurrencyCode, leaving whatever currency the library
        // already uses.
        if (!"".equals(isoCurrencyCode)) {
            AppsFlyerLib.setCurrencyCode(isoCurrencyCode);
        }
    }

    public static void reportInstall() {
        AppsFlyerLib.sendTracking(ClawActivityCommon.mActivity);

        if (DEBUG) Log.d(TAG, "AppsFlyer.reportInstall(): Sent Tracking");
    }

    public static void reportConversionEvent(final String eventName, final String eventValue) {
        if (DEBUG) Log.d(TAG, "AppsFlyer.reportConversionEvent(): " + eventName + "/" + eventValue);

        AppsFlyerLib.sendTrackingWithEvent(ClawActivityCommon.mActivity, eventName, eventValue);
    }

    public static void reportPurchaseCancelled() {
        if (DEBUG) Log.d(TAG, "AppsFlyer.reportPurchaseCancelled(): Send report");
        // Cancellation is sent as the fixed event "purchase_canceled" with no value.
        AppsFlyerLib.sendTrackingWithEvent(ClawActivityCommon.mActivity, "purchase_canceled", "");
    }

    public static void reportRetencyEvent(final String eventName) {
        if (DEBUG) Log.d(TAG, "AppsFlyer.reportRetencyEvent(): " + eventName);
        AppsFlyerLib.sendTrackingWithEvent(ClawActivityCommon.mActivity, eventName, "");
    }

    public static void reportEvent(final String eventName, final String eventValue) {
        // A null value is sent as an empty string, the same way reportRetencyEvent sends its
        // events.
        if (eventValue != null)
        {
            if (DEBUG) Log.d(TAG, "AppsFlyer.reportEvent(): " + eventName + "/" + eventValue);
            AppsFlyerLib.sendTrackingWithEvent(ClawActivityCommon.mActivity, eventName, eventValue);
        }
        else
        {
            if (DEBUG) Log.d(TAG, "AppsFlyer.reportEvent(): " + eventName);
            AppsFlyerLib.sendTrackingWithEvent(ClawActivityCommon.mActivity, eventName, "");
        }
    }
}
