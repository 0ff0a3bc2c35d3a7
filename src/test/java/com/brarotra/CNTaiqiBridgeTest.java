/*
 * Drives CNTaiqiBridge the way the Unity scripts do inside MainActivity, and checks the JSON
 * messages it posts to Unity, in order. Act 1 is init, act 2 is login and act 3 is logout; err 1
 * marks success and -200 marks failure. startGame resets the bridge's static state and restarts
 * the local server before each test, and other test classes reuse it along with message, playNow
 * and playedNow. Logins go through the login screen that Screens.last tracks, and some checks read
 * the statistics actions the server received.
 */
package com.brarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.android.upay.UpayTestBase;
import com.android.upay.util.Constants;
import com.android.upay.view.user.LoginUQActivity;
import com.android.upay.view.user.RecoverPwActivity;
import com.android.upay.widget.FloatView;
import com.brarotra.superking.taiqi.MainActivity;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.StubServer;
import stubs.UpayRoutes;
import support.Await;
import support.Screens;

/** CNTaiqiBridge as the game's Unity scripts call it, in MainActivity, with the SDK and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CNTaiqiBridgeTest {

	/** The game's MainActivity, as startGame launched it. */
	static ActivityController<MainActivity> game;

	@Before
	public void freshGame() throws Exception {
		startGame();
	}

	/** Launches the game as at a process start, with the permissions granted. */
	static void startGame() throws Exception {
		// Started for each test; the SDK calls made during the test go to this local server.
		StubServer.start();
		Screens.grantPermissions();
		// the bridge's state as at a process start (it lives in statics, shared by the test classes)
		CNTaiqiBridge.unityReady = false;
		CNTaiqiBridge.sdkState = CNTaiqiBridge.SDKState.None;
		// Cleared so that index 0 is this run's first message, which is what message(index)
		// expects.
		UnityPlayer.messages.clear();
		// Cleared so that openUntil waits for a screen opened in this run, not one left over from
		// an earlier test.
		Screens.last = null;
		// The first test shows that this launch alone brings the SDK to InitSuccess, before Unity
		// calls initSDK.
		game = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Waits for the message at a zero-based index in arrival order, then parses it; message(1),
	 * for example, waits until two messages exist.
	 */
	static JSONObject message(int index) throws Exception {
		Await.until(() -> UnityPlayer.messages.size() > index);
		return new JSONObject(UnityPlayer.messages.get(index));
	}

	/** Logs in with the login screen's "play now". */
	static void playNow() {
		Activity screen = Screens.last;
		// Looks the button up by its resource name in the screen's own package.
		screen.findViewById(screen.getResources().getIdentifier("uq_btn_play_now", "id", screen.getPackageName())).performClick();
	}

	/** Unity's initSDK, then "play now" on the login screen; returns the uid of the session that Unity gets. */
	static String playedNow() throws Exception {
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		Screens.openUntil(() -> Screens.last instanceof LoginUQActivity);
		playNow();
		// The login message is at index 1, after init at index 0. It carries its session as a JSON
		// string under ext, so that string is parsed a second time to get uid.
		return new JSONObject(message(1).getString("ext")).getString("uid");
	}

	@Test
	public void sdkInitFirstThenUnityGetsInitThenLoginLogoutAndTheSdksLogout() throws Exception {
		// The SDK's own init completes first, and Unity receives nothing until it calls initSDK.
		Screens.openUntil(() -> CNTaiqiBridge.sdkState == CNTaiqiBridge.SDKState.InitSuccess);
		assertTrue(UnityPlayer.messages.isEmpty());
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		Screens.openUntil(() -> Screens.last instanceof LoginUQActivity);
		// Init has already succeeded, so initSDK answers with act 1 and opens the login screen.
		assertEquals("{\"act\":1,\"err\":1}", UnityPlayer.messages.get(0));

		playNow();
		JSONObject login = message(1);
		assertEquals(2, login.getInt("act"));
		assertEquals(1, login.getInt("err"));
		JSONObject session = new JSONObject(login.getString("ext"));
		assertEquals("10025", session.getString("cid"));
		// The uid is the cid followed by the account's user id; other tests strip the cid by
		// cutting off the first five characters.
		assertTrue(session.getString("uid").startsWith("10025"));
		assertTrue(session.getString("utk").length() > 0);
		assertEquals("UQ", session.getString("cat"));
		assertTrue(session.has("cei"));

		CNTaiqiBridge.logout();
		assertEquals("{\"act\":3,\"err\":1}", message(2).toString());

		// the SDK logs the player out (an account switch in its user centre): a later initSDK inits and logs in again
		UPayGameGloableParams.channel.setAction(10001, "");
		assertEquals("{\"act\":3,\"err\":1}", message(3).toString());
		// Cleared so that the wait below needs a newly opened login screen.
		Screens.last = null;
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		Screens.openUntil(() -> Screens.last instanceof LoginUQActivity);
		assertEquals("{\"act\":1,\"err\":1}", message(4).toString());
	}

	/** Whether the statistics server got the action of userId whose parameter name has value. */
	private static boolean reported(String action, String userId, String name, String value) {
		// Filters the server's recorded requests on the statistics path; a request matches on
		// action and userId plus one more named parameter.
		return StubServer.received("/statup/userAction.json").stream().anyMatch(r -> action.equals(r.param("action"))
				&& userId.equals(r.param("userId")) && value.equals(r.param(name)));
	}

	@Test
	public void destroyingTheGameReportsTheSessionsLength() throws Exception {
		// The statistics report uses the user id without its five-character cid prefix.
		String userId = playedNow().substring("10025".length());
		// Moves the clock on 40 seconds, so the session length reported on destroy is exactly
		// "40".
		ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
		game.pause().stop().destroy();
		// Action 14 with eventTime 40 must reach the server once the activity has been destroyed.
		Await.until(() -> reported("14", userId, "eventTime", "40"));
	}

	@Test
	public void theNextStartLogsTheSavedAccountInWithoutTheScreen() throws Exception {
		String uid = playedNow();
		game.pause().stop().destroy();

		// A second launch in the same test: the bridge's statics are reset, but what the first
		// launch stored is kept, so the saved account can log in.
		startGame();
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		Screens.openUntil(() -> UnityPlayer.messages.size() > 1);
		assertEquals("{\"act\":1,\"err\":1}", message(0).toString());
		assertEquals(uid, new JSONObject(message(1).getString("ext")).getString("uid"));
		// The login screen still opens but is already finishing, because the saved account logs in
		// without a tap.
		assertTrue(Screens.last instanceof LoginUQActivity && Screens.last.isFinishing());
	}

	@Test
	public void anAccountSwitchAfterALogoutLogsTheSecondAccountIn() throws Exception {
		playedNow();
		CNTaiqiBridge.logout();
		assertEquals("{\"act\":3,\"err\":1}", message(2).toString());
		Screens.last = null;
		// After the bridge's own logout, login alone opens the screen again; message indexes
		// continue from 3.
		CNTaiqiBridge.login();
		Screens.openUntil(() -> Screens.last instanceof LoginUQActivity);
		playNow();
		assertEquals(1, message(3).getInt("err"));
		// Pause and resume, so the float view is added to the window manager for this activity.
		game.pause().resume();

		// the float button's user centre, and its account-switch link
		WindowManager windows = (WindowManager) game.get().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		FloatView floatView = (FloatView) ((ShadowWindowManagerImpl) shadowOf(windows)).getViews().stream()
				.filter(v -> v instanceof FloatView).findFirst().get();
		floatView.getChildAt(1).performClick();
		((ViewGroup) floatView.getChildAt(2)).findViewWithTag("uq_btn_person_right").performClick();
		Screens.openUntil(() -> Screens.last instanceof RecoverPwActivity);
		WebView page = Screens.last.findViewById(Screens.last.getResources().getIdentifier("uq_web_page", "id",
				Screens.last.getPackageName()));
		// The same jump-login link as in the user-centre test, sent to the page's client.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ucsite.vendor.example/switch?" + Constants.ACTION_JUMP_LOGIN);
		Screens.openUntil(() -> Screens.last instanceof LoginUQActivity);
		// Creates player10 on the server and returns its user id, which is used below for the uid
		// and the report checks.
		String second = UpayTestBase.account("player10", "secret123");
		UpayTestBase.logIn((LoginUQActivity) Screens.last, "player10", "secret123");
		// The switch first shows up in Unity as a logout, message 4.
		assertEquals("{\"act\":3,\"err\":1}", message(4).toString());

		// the game's scripts init again on the logout message, and the switched account logs in
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		// Init answers first at index 5, then the switched account's login arrives at index 6,
		// with a uid made of the cid plus player10's id.
		assertEquals("{\"act\":1,\"err\":1}", message(5).toString());
		Screens.openUntil(() -> UnityPlayer.messages.size() > 6);
		assertEquals("10025" + second, new JSONObject(message(6).getString("ext")).getString("uid"));
		game.pause().stop().destroy();
		// The destroy report must carry player10's id and clientId taiqi, so it is credited to the
		// switched account.
		Await.until(() -> reported("14", second, "clientId", "taiqi"));
	}

	@Test
	public void unityFirstThenSdkInitAndALoginGivenUpFails() throws Exception {
		CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
		Screens.openUntil(() -> Screens.last instanceof LoginUQActivity);
		assertEquals("{\"act\":1,\"err\":1}", UnityPlayer.messages.get(0));

		// Backing out of the login screen gives up the login, so Unity gets act 2 with err -200.
		Screens.last.onBackPressed();
		assertEquals("{\"act\":2,\"err\":-200}", message(1).toString());
	}

	@Test
	public void aForcedUpdateFailsTheInit() throws Exception {
		// Publishes version 9.9 for this game with update data that the test name treats as
		// forced, so initSDK shows an update dialog.
		UpayRoutes.publish("1001", "9.9", "2_1", "http://upay.vendor.example/taiqi.apk");
		try {
			CNTaiqiBridge.initSDK("SDKReceiver", "OnSDKMessage");
			Screens.openUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Pressing the dialog's positive button ends the init with err -200.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("{\"act\":1,\"err\":-200}", message(0).toString());
		} finally {
			// Republishes version 1.0 even when an assertion fails, so later inits find no update.
			UpayRoutes.publish("1001", "1.0", "0", "");
		}
	}

	@Test
	public void quitAndKillEndsTheProcess() {
		CNTaiqiBridge.quitAndKill();
		// Robolectric records the kill of this process's pid instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
