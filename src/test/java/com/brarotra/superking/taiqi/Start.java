package com.brarotra.superking.taiqi;

import static org.junit.Assert.assertEquals;

import com.android.upay.view.user.LoginUQActivity;
import com.brarotra.CNTaiqiBridge;
import com.brarotra.CNTaiqiPayBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import support.Screens;

/**
 * The start (README): the app under Robolectric with the stand-ins. MainActivity is launched with
 * the permissions granted, and the game's Unity scripts call initSDK on both bridges; every
 * message Unity receives ("[unity]") and each screen that opens ("[screen]") is printed. The SDK
 * reports init (act 1) and the login screen opens. Its name keeps it out of "mvn test"; the README
 * runs it alone ("-Dtest=Start"), as a process start would, with the bridges' state fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void startReportsInitAndOpensTheLoginScreen() throws Exception {
		StubServer.start();
		Screens.grantPermissions();
		System.out.println("[screen] " + MainActivity.class.getName());
		Robolectric.buildActivity(MainActivity.class).setup();

		// the game's scripts, once Unity has loaded
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		CNTaiqiPayBridge.initSDK("SDKReceiver", "OnPayMessage");

		Screens.openUntil(() -> Screens.last instanceof LoginUQActivity);
		assertEquals("{\"act\":1,\"err\":1}", UnityPlayer.messages.get(0));
	}
}
