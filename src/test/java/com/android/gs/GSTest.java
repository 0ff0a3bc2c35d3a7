/*
 * Robolectric tests of the GS statistics SDK, run against a local stub server that collects each
 * uploaded event. GS is a singleton and uploads run asynchronously, so each test calls GsInit
 * itself and waits for its events with Await rather than reading them right away. events() filters
 * the collected events by this class's channel, and countEvents and awaitEvent build on that
 * filter. Several tests change shared state: the server's routes, its running state, the app's
 * meta-data or the proxy. Each of these tests restores it in a finally block or in tearDown.
 */
package com.android.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;

import com.android.gs.bean.GSBean;
import com.android.gs.bean.PayMent;
import com.android.gs.db.EventSQLiteOpenHelper;
import com.android.gs.gloable.GSGloableParams;
import com.android.gs.utils.LogHelper;
import com.android.gs.utils.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.GsReportRoutes;
import stubs.StubServer;
import support.Await;

@RunWith(RobolectricTestRunner.class)
public class GSTest {
	/** This class's events; other test classes' uploads still in flight carry their own channel. */
	private static final String CHANNEL = "gs-test";
	private Context context;
	private final GS gs = GS.getIntance();

	/**
	 * Clears the collected events and the received requests so that each test sees only the
	 * uploads it causes.
	 */
	@Before
	public void setUp() throws Exception {
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		GsReportRoutes.events.clear();
		StubServer.clearReceived();
	}

	/**
	 * Restarts the server because the retry test stops it. Also drops any proxy so that later
	 * tests report normally.
	 */
	@After
	public void tearDown() throws Exception {
		StubServer.start();
		GSGloableParams.gsProxyBase = null;
	}

	/**
	 * GsInit reports the start event "4" with the three ids and also keeps the appId in the "gs"
	 * preferences.
	 */
	@Test
	public void gsInitStoresTheIdsAndReportsTheStart() {
		gs.GsInit(context, CHANNEL, "cp1", "app1");
		JSONObject start = awaitEvent("4");
		assertEquals(CHANNEL, start.optString("channelId"));
		assertEquals("cp1", start.optString("cpId"));
		assertEquals("app1", start.optString("appId"));
		assertEquals("app1", context.getSharedPreferences("gs", Context.MODE_PRIVATE).getString("appId", null));
	}

	@Test
	public void loginGameArrivesWithDeviceFields() {
		gs.GsInit(context, CHANNEL, "cp1", "app1");
		GSBean player = GSBean.getInstance(context);
		player.setAccountId("acc7");
		player.setServerId("s1");
		gs.loginGame(context, player);
		JSONObject event = awaitEvent("2");
		assertEquals("acc7", event.optString("accountId"));
		assertEquals("s1", event.optString("serverId"));
		assertFalse(event.optString("model").isEmpty());
		assertFalse(event.optString("resolution").isEmpty());
		assertFalse(event.optString("osVersion").isEmpty());
		assertFalse(event.optString("eventTime").isEmpty());
	}

	/**
	 * Sixteen calls, counting GsInit, yield sixteen events. Some ids repeat ("4", "11", "12" twice
	 * each) and uploads may arrive in any order, so the test compares both lists sorted.
	 */
	@Test
	public void eachEventCallSendsItsEvent() {
		gs.GsInit(context, CHANNEL, "cp1", "app1");
		GSBean player = GSBean.getInstance(context);
		player.setAccountId("acc8");
		player.setLevel("9");
		player.setRole("mage");
		player.setSource("scene-3");
		PayMent payMent = new PayMent();
		payMent.setTransId("T-1");
		payMent.setAmount(6.0);
		gs.loginGame(context, player);
		awaitEvent("2");
		gs.pay(context, payMent);
		assertEquals("T-1", awaitEvent("3").optString("transId"));
		gs.start(context, player);
		gs.registAccount(context, player);
		gs.moneyChange(context, payMent);
		gs.gameHang(context, player);
		gs.activateGame(context, player);
		gs.logout(context, player);
		gs.exit(context, player);
		gs.levelUp(context, player);
		gs.sceneComplete(context, player);
		gs.createRole(context, player);
		gs.userDefinedEvent(context, player);
		gs.onStop(context);
		gs.onRestart(context);
		List<String> expected = Arrays.asList("2", "3", "4", "4", "7", "8", "11", "11", "12", "12", "13", "14", "15", "16", "17", "400");
		Await.until(() -> events().size() >= expected.size());
		List<String> ids = new ArrayList<String>();
		for (JSONObject event : events()) {
			ids.add(event.optString("eventId"));
		}
		ids.sort(null);
		List<String> sorted = new ArrayList<String>(expected);
		sorted.sort(null);
		assertEquals(sorted, ids);
		// moneyChange reports the payment's amount as num, and levelUp reports the player's level.
		assertEquals("6.0", awaitEvent("8").optString("num"));
		assertEquals("9", awaitEvent("15").optString("num"));
		JSONObject role = awaitEvent("17");
		// The role event carries level "1" and vip "0", not the level "9" set on the player.
		assertEquals("1", role.optString("level"));
		assertEquals("0", role.optString("vip"));
		assertEquals("mage", role.optString("role"));
		assertEquals("scene-3", awaitEvent("400").optString("source"));
	}

	/**
	 * The first assertion checks the MD5 helper against the standard digest of "abc". The second
	 * rebuilds the signed string from the request's own dataJsonArray, time and key.
	 */
	@Test
	public void theSignIsTheMd5OfDataTimeAndKey() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5Hex("abc"));
		gs.GsInit(context, CHANNEL, "cp1", "app1");
		awaitEvent("4");
		StubServer.Request request = StubServer.received("/gsup/data/listen").get(0);
		assertEquals(MD5Util.md5Hex("dataJsonArray=" + request.param("dataJsonArray") + "&time=" + request.param("time")
				+ "&key=" + request.param("key")), request.param("sign"));
	}

	/**
	 * Events that fail to upload go into the event database and stay there until an upload
	 * succeeds.
	 */
	@Test
	public void failedEventsAreStoredAndSentAgainAtTheNextInit() throws Exception {
		gs.GsInit(context, CHANNEL, "cp1", "app1");
		awaitEvent("4");
		// Lets the earlier uploads finish so that stopping the server fails only the levelUp
		// event.
		Thread.sleep(300); // earlier uploads are done
		StubServer.stop();
		GSBean player = GSBean.getInstance(context);
		player.setLevel("3");
		gs.levelUp(context, player);
		Await.until(() -> storedEventIds().contains("15"));
		gs.GsInit(context, CHANNEL, "cp1", "app1"); // still unreachable: the rows stay
		Await.until(() -> storedEventIds().contains("4"));
		Thread.sleep(300);
		assertTrue(storedEventIds().containsAll(Arrays.asList("15", "4")));

		StubServer.start();
		GsReportRoutes.events.clear();
		gs.GsInit(context, CHANNEL, "cp1", "app1");
		// The third GsInit resends the stored "15" once. "4" arrives at least twice: once as the
		// stored row and once as this init's own start event.
		Await.until(() -> countEvents("15") == 1 && countEvents("4") >= 2);
		Await.until(() -> !storedEventIds().contains("15"));
		JSONObject resent = awaitEvent("15");
		assertFalse(resent.optString("eventTime").isEmpty()); // the stored row's time
	}

	/**
	 * The server's answer of resultCode "5000" counts as a rejection, so the sceneComplete event
	 * "16" stays stored. The finally block restores the normal routes for later tests.
	 */
	@Test
	public void aRejectedUploadKeepsTheEventStored() {
		gs.GsInit(context, CHANNEL, "cp1", "app1");
		awaitEvent("4");
		StubServer.route("/gsup/data/listen", request -> StubServer.Response.ok("{\"resultCode\":\"5000\"}"));
		try {
			gs.sceneComplete(context, GSBean.getInstance(context));
			Await.until(() -> storedEventIds().contains("16"));
		} finally {
			GsReportRoutes.register();
		}
	}

	/**
	 * With GS_MODE off, each call goes only to the proxy. The final "initSDK" comes from
	 * setGsMode(true), which runs GsInit again.
	 */
	@Test
	public void gsModeOffReportsNothingButTheProxyStillReceivesEachCall() throws Exception {
		List<String> calls = new ArrayList<String>();
		GSGloableParams.gsProxyBase = new GSProxyBase() {
			@Override
			public void initSDK(Context c) {
				calls.add("initSDK");
			}

			@Override
			public void loginGame(Context c, GSBean b) {
				calls.add("loginGame");
			}

			@Override
			public void pay(Context c, PayMent p) {
				calls.add("pay");
			}

			@Override
			public void setEvent(Context c, String eventId, Map params) {
				calls.add("setEvent " + eventId);
			}
		};
		setGsMode(false);
		try {
			gs.GsInit(context, CHANNEL, "cp1", "app1");
			gs.loginGame(context, GSBean.getInstance(context));
			gs.pay(context, new PayMent());
			gs.setEvent(context, "open-shop", null);
			Thread.sleep(500);
		} finally {
			setGsMode(true);
		}
		assertEquals(Arrays.asList("initSDK", "loginGame", "pay", "setEvent open-shop", "initSDK"), calls);
		// No upload carries this class's channel while the mode is off.
		for (StubServer.Request request : StubServer.received("/gsup/data/listen")) {
			assertFalse(request.param("dataJsonArray").contains(CHANNEL));
		}
	}

	@Test
	public void sessionLengthCountsFromTheLoginAndAddsUp() throws Exception {
		gs.GsInit(context, CHANNEL, "cp1", "app1");
		GSBean player = GSBean.getInstance(context);
		gs.loginGame(context, player);
		awaitEvent("2");
		// Sets the static session start (in seconds) to 600 s before now, so the hang reports 600
		// plus up to two seconds of delay.
		Field begin = GS.class.getDeclaredField("countBeginTime");
		begin.setAccessible(true);
		begin.setLong(null, System.currentTimeMillis() / 1000 - 600);
		gs.gameHang(context, player);
		long hang = Long.parseLong(awaitEvent("11").optString("num"));
		assertTrue(String.valueOf(hang), hang >= 600 && hang <= 602);
		// The logout's num is the hang's total plus the seconds since the hang.
		gs.logout(context, player);
		long logout = Long.parseLong(awaitEvent("13").optString("num"));
		assertTrue(String.valueOf(logout), logout >= hang && logout <= hang + 2); // only the time since the hang

		// A zero start makes exit report "0".
		begin.setLong(null, 0); // no session started: nothing to count
		gs.exit(context, player);
		assertEquals("0", awaitEvent("14").optString("num"));
	}

	/**
	 * LOGMODE holds a boolean where a number belongs. GsInit then leaves GS.isLog false but still
	 * reports the start event.
	 */
	@Test
	public void aLogModeThatIsNoNumberTurnsTheLogOff() {
		Bundle metaData = metaData();
		metaData.putBoolean("LOGMODE", true);
		try {
			gs.GsInit(context, CHANNEL, "cp1", "app1");
		} finally {
			// Puts a number back into the shared meta-data for later tests.
			metaData.putInt("LOGMODE", 0);
		}
		assertFalse(GS.isLog);
		awaitEvent("4");
	}

	/**
	 * Two entries written on the same day share one file in one day folder under UPSDK/Log, one
	 * line each.
	 */
	@Test
	public void theFileLogKeepsOneLinePerEntryInItsDayFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogHelper.outLogToFile("first");
		LogHelper.outLogToFile("second");
		File[] days = new File(Environment.getExternalStorageDirectory(), "UPSDK/Log").listFiles();
		assertEquals(1, days.length);
		File[] logs = days[0].listFiles();
		assertEquals(1, logs.length);
		List<String> lines = Files.readAllLines(logs[0].toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).endsWith("first"));
		assertTrue(lines.get(1).endsWith("second"));
	}

	private void setGsMode(boolean on) throws Exception {
		metaData().putBoolean("GS_MODE", on);
		// Turning the mode off needs no GsInit here, because the test calls GsInit next.
		if (on) { // GS_MODE is read by GsInit only
			gs.GsInit(context, CHANNEL, "cp1", "app1");
		}
	}

	/**
	 * Robolectric's mutable package info, so puts into this bundle are what the SDK reads as the
	 * manifest's meta-data.
	 */
	private Bundle metaData() {
		return shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
	}

	/**
	 * The event ids of every row in the event database, that is, the events waiting to be sent
	 * again.
	 */
	private List<String> storedEventIds() {
		List<String> ids = new ArrayList<String>();
		Cursor cursor = new EventSQLiteOpenHelper(context).queryAll();
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(cursor.getColumnIndex("eventId")));
		}
		cursor.close();
		return ids;
	}

	/** The events of this class: its channel's, and the resent ones, which carry no channel. */
	private static List<JSONObject> events() {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject e : GsReportRoutes.events) {
			// The default of CHANNEL counts events without a channelId as this class's own.
			if (CHANNEL.equals(e.optString("channelId", CHANNEL))) {
				mine.add(e);
			}
		}
		return mine;
	}

	private static int countEvents(String eventId) {
		int n = 0;
		for (JSONObject e : events()) {
			n += eventId.equals(e.optString("eventId")) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Waits for at least one matching event and returns the first in arrival order. With repeated
	 * ids such as "4", that is the earliest.
	 */
	private static JSONObject awaitEvent(String eventId) {
		Await.until(() -> countEvents(eventId) > 0);
		for (JSONObject e : events()) {
			if (eventId.equals(e.optString("eventId"))) {
				return e;
			}
		}
		throw new AssertionError();
	}
}
