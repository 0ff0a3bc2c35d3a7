package com.brarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alipay.sdk.app.PayTaskAnswer;
import com.android.upay.view.user.LoginUQActivity;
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

import stubs.UpayOrders;
import support.Screens;

/** CNTaiqiPayBridge as the game's Unity scripts call it, once the player has logged in (play now). */
@RunWith(RobolectricTestRunner.class)
public class CNTaiqiPayBridgeTest {

	@Before
	public void loggedIn() throws Exception {
		CNTaiqiBridgeTest.startGame();
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		CNTaiqiPayBridge.initSDK("SDKReceiver", "OnPayMessage");
		Screens.openUntil(() -> Screens.last instanceof LoginUQActivity);
		CNTaiqiBridgeTest.playNow();
		Screens.openUntil(() -> CNTaiqiBridge.sdkState == CNTaiqiBridge.SDKState.LoginSuccess);
		UnityPlayer.messages.clear();
		UpayOrders.accept();
	}

	@After
	public void unpaid() {
		PayTaskAnswer.set("4000");
		UpayOrders.restore();
	}

	private static JSONObject payResult() throws Exception {
		Screens.openUntil(() -> !UnityPlayer.messages.isEmpty());
		JSONObject result = CNTaiqiBridgeTest.message(0);
		assertEquals(CommonDefine.Action_pay, result.getInt(CommonDefine.action));
		return result;
	}

	private static void payForGold() throws Exception {
		CNTaiqiPayBridge.submitChannelData("r1", "Hero", 35, 2, 100, "z9", "Zone 9", "Allies", "2026-12-17", 1);
		String gamePrivate = Base64.getEncoder().encodeToString(
				KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
		CNTaiqiPayBridge.pay(6.0f, "Gold", "100251002", "cp-order-1", "1001", "1000", "http://notify.example/cp",
				gamePrivate, "6 yuan", "gold_60");
	}

	@Test
	public void submittedRoleDataIsKeptAndAnUnpaidOrderFails() throws Exception {
		payForGold();
		assertEquals(CommonDefine.ERROR_UNKNOWN, payResult().getInt(CommonDefine.error));
		SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("Cookie", Activity.MODE_PRIVATE);
		assertEquals("z9", kept.getString("zoneId", null));
		assertEquals("35", new JSONObject(kept.getString("extra", "{}")).getString("roleLevel"));
	}

	@Test
	public void aPaidOrderSucceedsWithTheOrderIdAndExt() throws Exception {
		PayTaskAnswer.set("9000");
		payForGold();
		JSONObject result = payResult();
		assertEquals(CommonDefine.ERROR_SUCCESS, result.getInt(CommonDefine.error));
		assertEquals("cp-order-1", result.getString(CommonDefine.orderId));
		assertTrue(result.getString(CommonDefine.extData).startsWith("UQ"));
	}

	@Test
	public void tryQuitShowsTheGamesExit() throws Exception {
		CNTaiqiPayBridge.tryQuit();
		Screens.openUntil(() -> !UnityPlayer.messages.isEmpty());
		assertEquals("{\"act\":6,\"err\":1}", UnityPlayer.messages.get(0));
	}
}
