/*
 * Tests CNTaiqiPayBridge's payment and quit messages to Unity after a login made through
 * CNTaiqiBridgeTest's helpers. Each test launches a fresh game, registers the pay receiver, plays
 * now and then clears Unity's messages, so the first message is the pay or quit result. Each test
 * sets the answer the pay task gives through PayTaskAnswer, and the answer is reset after each
 * test.
 */
package com.brarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alipay.sdk.app.PayTaskAnswer;
import com.unity3d.player.UnityPlayer;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.GsReportRoutes;
import support.Await;
import support.Screens;

/** CNTaiqiPayBridge as the game's Unity scripts call it, once the player has logged in (play now). */
@RunWith(RobolectricTestRunner.class)
public class CNTaiqiPayBridgeTest {

	@Before
	public void loggedIn() throws Exception {
		CNTaiqiBridgeTest.startGame();
		CNTaiqiPayBridge.initSDK("SDKReceiver", "OnPayMessage");
		CNTaiqiBridgeTest.playedNow();
		// Drops the init and login messages so that payResult can read index 0.
		UnityPlayer.messages.clear();
	}

	@After
	public void unpaid() {
		// Puts back the answer that the unpaid test expects; set is a static call, so its answer
		// would otherwise carry over into the next test.
		PayTaskAnswer.set("4000");
	}

	private static JSONObject payResult() throws Exception {
		Screens.openUntil(() -> !UnityPlayer.messages.isEmpty());
		JSONObject result = CNTaiqiBridgeTest.message(0);
		// A pay result must carry the pay action, whatever its error.
		assertEquals(CommonDefine.Action_pay, result.getInt(CommonDefine.action));
		return result;
	}

	private static void payForGold() throws Exception {
		// Submits role data first; the unpaid test later finds the zone and level kept in the
		// Cookie preferences.
		CNTaiqiPayBridge.submitChannelData("r1", "Hero", 35, 2, 100, "z9", "Zone 9", "Allies", "2026-12-17", 1);
		// A new RSA private key on each call, given as Base64 of its encoded bytes, is passed as
		// the game's private key.
		String gamePrivate = Base64.getEncoder().encodeToString(
				KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
		CNTaiqiPayBridge.pay(6.0f, "Gold", "100251002", "cp-order-1", "1001", "1000", "http://notify.example/cp",
				gamePrivate, "6 yuan", "gold_60");
	}

	@Test
	public void submittedRoleDataIsKeptAndAnUnpaidOrderFails() throws Exception {
		payForGold();
		assertEquals("{\"act\":4,\"err\":-200}", payResult().toString());
		// Besides the message to Unity, the SDK's failure text is shown as a toast.
		assertEquals("支付失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", Activity.MODE_PRIVATE);
		assertEquals("z9", kept.getString("zoneId", null));
		// Role level 35 is passed as an int but stored as the string "35" inside the extra JSON.
		assertEquals("35", new JSONObject(kept.getString("extra", "{}")).getString("roleLevel"));
	}

	@Test
	public void aPaidOrderSucceedsWithTheOrderIdAndExtAndIsReported() throws Exception {
		PayTaskAnswer.set("9000");
		payForGold();
		JSONObject result = payResult();
		assertEquals(CommonDefine.ERROR_SUCCESS, result.getInt(CommonDefine.error));
		assertEquals("taiqi", result.getString(CommonDefine.payType));
		assertEquals("cp-order-1", result.getString(CommonDefine.orderId));
		String transId = result.getString(CommonDefine.extData);
		// ext holds the SDK's transaction id, which starts with UQ, while orderId echoes the
		// game's own order.
		assertTrue(transId.startsWith("UQ"));
		// The same transaction id must reach the report server as event 3.
		Await.until(() -> GsReportRoutes.events.stream()
				.anyMatch(e -> "3".equals(e.optString("eventId")) && transId.equals(e.optString("transId"))));
	}

	@Test
	public void aCancelledOrderSaysSo() throws Exception {
		PayTaskAnswer.set("6001");
		payForGold();
		JSONObject result = payResult();
		assertEquals(CommonDefine.ERROR_UNKNOWN, result.getInt(CommonDefine.error));
		// A cancel gives the unknown error code, with the SDK's cancellation text in ext.
		assertEquals("支付已经取消", result.getString(CommonDefine.extData));
	}

	@Test
	public void tryQuitShowsTheGamesExit() throws Exception {
		CNTaiqiPayBridge.tryQuit();
		Screens.openUntil(() -> !UnityPlayer.messages.isEmpty());
		// tryQuit answers Unity with act 6 and err 1.
		assertEquals("{\"act\":6,\"err\":1}", UnityPlayer.messages.get(0));
	}
}
