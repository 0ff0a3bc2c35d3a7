/*
 * Checks the session actions that UserPlugin's lifecycle calls report, after a play-now login made
 * before each test. Actions recorded before that login are skipped by count, and the rest are kept
 * for this user as "action:eventTime" strings. Time moves through ShadowSystemClock and the idled
 * main looper.
 */
package com.android.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.upay.util.CacheZone;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import support.Await;

public class SessionTest extends UpayTestBase {

	private String userId;
	private int seen;

	@Before
	public void logIn() {
		Calls calls = new Calls();
		plugin.quickRegister(activity, calls);
		Await.until(calls::told);
		userId = calls.success.getString("userId");
		seen = actions().size();
	}

	/** The actions reported for this user since the login, waiting until there are count of them. */
	private List<String> reported(int count) {
		Await.until(() -> mine().size() >= count);
		return mine();
	}

	private List<String> mine() {
		return actions().stream().skip(seen).filter(r -> userId.equals(r.param("userId")))
				.map(r -> r.param("action") + ":" + r.param("eventTime")).collect(Collectors.toList());
	}

	@Test
	public void backWithinThirtySecondsKeepsTheSession() {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
		plugin.onPauseActivity(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		plugin.onStartActivity(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		plugin.onDestoryActivity(activity);
		// Twenty seconds away stays under thirty, so no action is reported until destroy. Its
		// eventTime, 120, is the 40 + 20 + 60 seconds since login.
		assertEquals(List.of("14:120"), reported(1));
		assertFalse(CacheZone.isLogin);
		assertTrue(activity.getSharedPreferences("Cookie", 0).getAll().isEmpty());
	}

	@Test
	public void thirtySecondsAwayEndsTheSessionAndTheReturnStartsOne() {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
		plugin.onPauseActivity(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// Thirty-one seconds after the pause, action 11 is reported with eventTime 40, the time
		// played before pausing.
		assertEquals(List.of("11:40"), reported(1));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		plugin.onStartActivity(activity);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
		plugin.loginOut(activity);
		// The return adds action 12 with an empty eventTime. Logging out 7 seconds later adds
		// action 13 with eventTime 7.
		assertEquals(List.of("11:40", "12:", "13:7"), reported(3));
	}
}
