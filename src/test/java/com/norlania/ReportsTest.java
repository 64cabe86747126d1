/*
 * Checks that the game's AppsFlyer and Kontagent wrappers reach the stub libraries, whose log
 * lines record each call together with the stored key, currency or mode and the app's package
 * name. startGame builds ClawActivity before each test, so that a running activity exists to
 * supply the package name in every line.
 */
package com.norlania;

import static org.junit.Assert.assertEquals;

import com.Nornetia.Android.ClawActivity;
import com.norlania.appsflyer.AppsFlyer;
import com.norlania.kontagent.KontagentAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest
{
	@Before
	public void startGame()
	{
		Robolectric.buildActivity(ClawActivity.class).setup();
	}

	/**
	 * Collects, in order, the messages ShadowLog recorded under one tag.
	 */
	private static List<String> logged(String tag)
	{
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	@Test
	public void appsFlyerReportsReachLibraryWithKeyCurrencyAndActivity()
	{
		AppsFlyer.initialize("key", "USD");
		AppsFlyer.reportInstall();
		AppsFlyer.reportEvent("level_up", null);
		AppsFlyer.reportPurchaseCancelled();
		// A null event value reaches the library as an empty string, and a cancelled purchase is
		// sent as an event named purchase_canceled.
		assertEquals(List.of(
			"install key=key currency=USD app=com.huuuge.winter",
			"event level_up=\"\" key=key currency=USD app=com.huuuge.winter",
			"event purchase_canceled=\"\" key=key currency=USD app=com.huuuge.winter"), logged("AppsFlyerLib"));
	}

	@Test
	public void kontagentCallsReachLibraryWithSessionAndParams()
	{
		KontagentAnalytics.startSession("key", true);
		KontagentAnalytics.logEvent("a", null, "c", "win", 5, 3, null);
		KontagentAnalytics.trackRevenue(199, "direct", null);
		KontagentAnalytics.stopSession();
		// Passing true gives mode test without debug. The null arguments to logEvent leave no
		// params, and the TreeMap prints the rest sorted by key.
		assertEquals(List.of(
			"startSession app=com.huuuge.winter key=key mode=test",
			"applicationAdded key=key mode=test",
			"customEvent win {l=3, st1=a, st3=c, v=5} key=key mode=test",
			"revenueTracking 199 {tu=direct} key=key mode=test",
			"stopSession key=key mode=test"), logged("Kontagent"));
	}
}
