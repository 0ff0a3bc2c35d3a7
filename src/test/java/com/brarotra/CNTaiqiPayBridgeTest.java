package com.brarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;

import com.alipay.sdk.app.AlipayAnswers;
import com.android.upay.view.user.LoginUQActivity;
import com.brarotra.superking.taiqi.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.UpayOrders;
import support.Await;
import support.Screens;

/** CNTaiqiPayBridge as the game's Unity scripts call it, once the player has logged in (play now). */
@RunWith(RobolectricTestRunner.class)
public class CNTaiqiPayBridgeTest {

	@Before
	public void startedGame() throws Exception {
		StubServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		CNTaiqiBridge.unityReady = false;
		CNTaiqiBridge.sdkState = CNTaiqiBridge.SDKState.None;
		UnityPlayer.messages.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		CNTaiqiPayBridge.initSDK("SDKReceiver", "OnPayMessage");
		openScreensUntil(() -> screen instanceof LoginUQActivity);
		screen.findViewById(screen.getResources().getIdentifier("uq_btn_play_now", "id", screen.getPackageName())).performClick();
		openScreensUntil(() -> CNTaiqiBridge.sdkState == CNTaiqiBridge.SDKState.LoginSuccess);
		UnityPlayer.messages.clear();
	}

	private Activity screen;

	private void openScreensUntil(java.util.function.BooleanSupplier condition) {
		Await.until(() -> {
			try {
				Activity opened = Screens.openStarted();
				screen = opened == null ? screen : opened;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return condition.getAsBoolean();
		});
	}

	private JSONObject payResult() throws Exception {
		openScreensUntil(() -> !UnityPlayer.messages.isEmpty());
		JSONObject result = new JSONObject(UnityPlayer.messages.get(0));
		assertEquals(CommonDefine.Action_pay, result.getInt(CommonDefine.action));
		return result;
	}

	private static void payForGold() throws Exception {
		CNTaiqiPayBridge.submitChannelData("r1", "Hero", 35, 2, 100, "z9", "Zone 9", "Allies", "2026-12-17", 1);
		String gamePrivate = Base64.getEncoder().encodeToString(
				KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
		CNTaiqiPayBridge.pay(6.0f, "Gold", "100251002", "cp-order-1", "100001", "2001", "http://notify.example/cp",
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
		UpayOrders.accept();
		AlipayAnswers.paid(true);
		try {
			payForGold();
			JSONObject result = payResult();
			assertEquals(CommonDefine.ERROR_SUCCESS, result.getInt(CommonDefine.error));
			assertEquals("cp-order-1", result.getString(CommonDefine.orderId));
			assertTrue(result.getString(CommonDefine.extData).length() > 0);
		} finally {
			AlipayAnswers.paid(false);
			UpayOrders.restore();
		}
	}

	@Test
	public void tryQuitShowsTheGamesExit() throws Exception {
		CNTaiqiPayBridge.tryQuit();
		openScreensUntil(() -> !UnityPlayer.messages.isEmpty());
		assertEquals("{\"act\":6,\"err\":1}", UnityPlayer.messages.get(0));
	}
}
