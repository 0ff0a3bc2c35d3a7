/*
 * Drives the UPayGameSDK singleton through init, login, real-name checks, logout, the float
 * button, account switching, payment, exit and binding under Robolectric, with the SDK's requests
 * answered by StubServer, which starts once before any test. The helpers chain: initialised grants
 * the permissions and waits for init, loginScreen starts a login and returns the login screen's
 * intent, and loginScreenAnswers hands a success bundle back through CallbackCpUser as that screen
 * would. Callbacks append words to results, and tests poll with Await.until because the SDK
 * finishes its work on other threads.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.EditText;

import com.alipay.sdk.app.PayTaskAnswer;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.sdk.alipay.AlipayActivityImpl;
import com.android.upay.util.Constants;
import com.android.upay.util.UQUtils;
import com.android.upay.view.user.LoginUQActivity;
import com.android.upay.view.user.RecoverPwActivity;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.core.channel.UqRealNameVarifyActivity;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionCheckActivity;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionFloatViewActivity;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import stubs.GsReportRoutes;
import stubs.StubServer;
import stubs.TopSdkRoutes;
import support.Await;

/** The top SDK's jobs, called as the Unity bridges call UPayGameSDK. */
@RunWith(RobolectricTestRunner.class)
public class UPayGameSDKTest {
	/**
	 * The check screen is expected to request exactly these three permissions; initialised grants
	 * them and the refusal test denies them.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	@BeforeClass
	public static void servers() throws Exception {
		StubServer.start();
	}

	/**
	 * Callback outcomes in arrival order. Tests search this list or compare its toString, so each
	 * entry's wording matters: "paid " + transId is cut back to the transId with substring(5).
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * The LoginResult from the latest onLoginSuccess; each later login overwrites it, which is how
	 * the account-switch tests see the new user.
	 */
	private LoginResult loginResult;
	/**
	 * A plain activity that plays the game's part: every SDK call gets it, and its shadow records
	 * the screens the SDK starts.
	 */
	private Activity game;

	private final UPayGameInit init = new UPayGameInit() {
		public void onInitSuccess() {
			results.add("init");
		}

		public void onInitFailed() {
			results.add("initFailed");
		}
	};

	private final UPayGameLogin login = new UPayGameLogin() {
		public void onLoginSuccess(LoginResult result) {
			loginResult = result;
			results.add("login");
		}

		public void onLoginFailed() {
			results.add("loginFailed");
		}
	};

	/** Opens the next screen that the game's activity started. */
	private <T extends Activity> T open(Class<T> screen) {
		// Takes the next start recorded for the game, so screens must be opened in the order the
		// SDK started them; if nothing was started, getComponent throws on the null intent.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume with the SDK's own intent, so
		// the screen sees the same extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private void initialised() {
		// Granting first means the check screen finds every permission held and init goes ahead
		// without the refusal dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UPayGameSDK.getInstance().initActivity(game, init);
		open(PermissionCheckActivity.class);
		// Init is reported asynchronously, so the main looper runs until the callback arrives.
		Await.until(() -> results.contains("init"));
	}

	/** Logs in through the permission screen; returns the login screen's extras. */
	private Intent loginScreen() {
		UPayGameSDK.getInstance().login(game, login);
		open(PermissionFloatViewActivity.class);
		// The login screen's start is expected right after the float screen's in the recorded
		// queue.
		Intent screen = shadowOf(game).getNextStartedActivity();
		assertEquals(LoginUQActivity.class.getName(), screen.getComponent().getClassName());
		return screen;
	}

	/** The login screen's answer, as it hands a login to the UPay SDK. */
	private static void loginScreenAnswers(String uid, String user) {
		// The token is "tok-" plus uid, which the id-card login test checks; user is the JSON user
		// info, with or without an idCard.
		CallbackCpUser.callBackSuccess(UQUtils.getSuccessBundle("tok-" + uid, uid, "", 1, user));
	}

	private void loggedIn(String uid) {
		initialised();
		loginScreen();
		// With an idCard in the user info, login completes without the real-name screen.
		loginScreenAnswers(uid, "{\"idCard\":\"110105194912310029\"}");
		Await.until(() -> results.contains("login"));
	}

	private static JSONObject gsEvent(String eventId, String key, String value) {
		// Scans every event the report route has accepted. That list is shared across tests, so
		// callers match on a value unique to the test, such as its uid or transId, and the first
		// match wins.
		for (JSONObject e : GsReportRoutes.events) {
			if (eventId.equals(e.optString("eventId")) && value.equals(e.optString(key))) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void initRunsTheChannelOnceThePermissionsAreGranted() {
		// Events from earlier tests stay in the shared list, so the count is taken first; init
		// must add at least one.
		int started = GsReportRoutes.events.size();
		initialised();
		assertEquals("[init]", results.toString());
		Await.until(() -> GsReportRoutes.events.size() > started);
	}

	@Test
	public void aRefusalShowsTheDialogWhoseAllowAsksAgainAndDenyClosesTheGame() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UPayGameSDK.getInstance().initActivity(game, init);
		PermissionCheckActivity screen = open(PermissionCheckActivity.class);
		assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);
		// Only the first answer is a denial, which is enough to raise the dialog.
		int[] denied = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED };

		// Feeds the refusal straight into the screen's result callback, as the system would.
		screen.onRequestPermissionsResult(123, PERMISSIONS, denied);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要权限", shadowOf(dialog).getTitle().toString());
		// The permissions are granted before allow is pressed, so the repeated check passes and
		// init completes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Await.until(() -> results.contains("init"));

		// A second refusal on the same screen raises a new dialog, and pressing deny must finish
		// the game's activity.
		screen.onRequestPermissionsResult(123, PERMISSIONS, denied);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Await.until(game::isFinishing);
	}

	@Test
	public void aLoginWithAnIdCardGivesTheChannelsUser() {
		loggedIn("7001");
		// The user id must be the channel id "10025" followed by the uid "7001", and the token
		// must be the one loginScreenAnswers built.
		assertEquals("10025", loginResult.getChannelId());
		assertEquals("100257001", loginResult.getUserId());
		assertEquals("tok-7001", loginResult.getToken());
		assertTrue(loginResult.getExtInfo().startsWith("_#"));
		// The login must report event "2" with the uid as accountId.
		Await.until(() -> gsEvent("2", "accountId", "7001") != null);
	}

	@Test
	public void withoutAnIdCardTheSwitchDecides() {
		initialised();
		loginScreen();
		// Clearing here means the next assertion sees only the switch request sent for this login.
		StubServer.clearReceived();
		loginScreenAnswers("7002", "{}");
		Await.until(() -> results.contains("login"));
		// Without an idCard the SDK asks the real-name switch route with gameId "1001". While
		// "1001" is not in realNameGames, login completes at once.
		assertEquals("1001", StubServer.received("/billboard/realNameSwitch.json").get(0).param("gameId"));

		// Listing the game turns the switch on, so the next login without an idCard must start the
		// real-name screen; the finally removes it so that later tests see the switch off.
		TopSdkRoutes.realNameGames.add("1001");
		try {
			loginScreen();
			loginScreenAnswers("7003", "{}");
			Intent[] started = new Intent[1];
			// The start follows a server answer, so the game's shadow is polled until an intent
			// appears; the one-slot array lets the lambda pass that intent out.
			Await.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
			UqRealNameVarifyActivity screen = Robolectric.buildActivity(UqRealNameVarifyActivity.class, started[0]).setup().get();
			type(screen, "张三", "11010519491231002X");
			Await.until(screen::isFinishing);
			// The submitted id card must reach the server under uid "7003".
			assertEquals("11010519491231002X", TopSdkRoutes.idCards.get("7003"));
			// Returning RESULT_OK to the SDK with request code 1 completes the held login, whose
			// user id must then become "100257003".
			UPayGameSDK.getInstance().onActivityResult(game, 1, Activity.RESULT_OK, null);
			Await.until(() -> "100257003".equals(loginResult.getUserId()));
		} finally {
			TopSdkRoutes.realNameGames.remove("1001");
		}
	}

	/** Fills in the real-name screen and presses submit. */
	private static void type(Activity screen, String name, String idCard) {
		((EditText) screen.findViewById(id(screen, "upay_realname_editname"))).setText(name);
		((EditText) screen.findViewById(id(screen, "upay_real_editidcard"))).setText(idCard);
		screen.findViewById(id(screen, "usdkupay_real_btncommit")).performClick();
	}

	/**
	 * Looks up one of the SDK's view ids by resource name in the screen's package; getIdentifier
	 * gives 0 if the name is not found.
	 */
	private static int id(Activity screen, String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	@Test
	public void eachRealNameInputCheckStopsWithItsNote() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UqRealNameVarifyActivity.class);
		intent.putExtra("userId", "100257004");
		UqRealNameVarifyActivity screen = Robolectric.buildActivity(UqRealNameVarifyActivity.class, intent).setup().get();
		StubServer.clearReceived();
		// Each row holds a name, an id card and the toast expected. In order, the rows cover a
		// blank name, a Latin-letter name, an 11-character name, an empty id card, a 16-digit one,
		// one with a letter inside and one ending in Y.
		String[][] cases = { { " ", "11010519491231002X", "真实姓名不能为空" }, { "Zhang", "11010519491231002X", "请输入正确的姓名" },
				{ "张三张三张三张三张三张", "11010519491231002X", "姓名长度过长" }, { "张三", "", "身份证号不能为空" },
				{ "张三", "1101051949123100", "身份证号长度不对" }, { "张三", "1101051949123A002X", "请输入正确的身份证号" },
				{ "张三", "11010519491231002Y", "请输入正确的身份证号" } };
		for (String[] c : cases) {
			type(screen, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No bad input may close the screen or send a bind request.
		assertTrue(!screen.isFinishing() && StubServer.received("/userCenter/bindIdcard.json").isEmpty());

		// The route now rejects every bind with a message. That message must appear as a toast,
		// and the screen must stay open.
		StubServer.route("/userCenter/bindIdcard.json", r -> StubServer.Response.ok("{\"resultCode\":\"0\",\"resultMsg\":\"身份证号有误\"}"));
		try {
			type(screen, "张三", "11010519491231002X");
			Await.until(() -> "身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(!screen.isFinishing()); // the player can correct it
		} finally {
			// Stopping and starting again re-runs the route registrations that start performs.
			StubServer.stop();
			StubServer.start();
		}
	}

	@Test
	public void logoutReleasesTheUserAndTheNextLoginSwitchesAccount() {
		loggedIn("7005");
		UPayGameSDK.getInstance().logout(game, new UPayGameLogout() {
			public void onLogoutSuccessAndDoReleaseUser() {
				results.add("logout");
			}

			public void onLogoutSuccessAndDoExitApp() {
			}

			public void onLogoutFail() {
			}
		});
		// Logout reports back before returning, so no wait is needed.
		assertTrue(results.contains("logout"));
		// The logout must report event "13" with the uid as accountId.
		Await.until(() -> gsEvent("13", "accountId", "7005") != null);
		// After a logout, the next login screen is told to switch account.
		assertEquals("true", loginScreen().getStringExtra("IsSwitchAccount"));
	}

	@Test
	public void theActivityCallbacksShowTheFloatButtonWhileLoggedIn() {
		loggedIn("7013");
		// Counting the window manager's views shows the float button as one view more or fewer.
		ShadowWindowManagerImpl windows = Shadow.extract(game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		int shown = windows.getViews().size();
		// Resuming while logged in adds the float button, and pausing removes it.
		UPayGameSDK.getInstance().onResume(game);
		assertEquals(shown + 1, windows.getViews().size());
		UPayGameSDK.getInstance().onPause(game);
		assertEquals(shown, windows.getViews().size());
		// Once the activity is destroyed, a later resume must not add the button again.
		UPayGameSDK.getInstance().onDestroy(game);
		UPayGameSDK.getInstance().onResume(game);
		assertEquals(shown, windows.getViews().size());
	}

	@Test
	public void theAccountSwitchOfTheUserCentreAsksTheGameToLogOutThenLogsIn() {
		loggedIn("7006");
		List<String> actions = new ArrayList<String>();
		UPayGameSDK.getInstance().setAction(game, new UPayGameAction() {
			public void setExtend(int index, String valueString) {
			}

			public void setSwitch() {
			}

			public void setLogOut() {
				actions.add("logout");
			}

			public void setLogIn() {
				actions.add("login");
			}

			public void setExit() {
			}
		});
		UPayGameSDK.getInstance().openUserCenter(game);
		// openUserCenter is expected to start RecoverPwActivity.
		assertEquals(RecoverPwActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// With the exit-game callback set, the next login answer counts as a switch and asks the
		// game to log out.
		CallbackCpUser.setCallback(CallbackCpUser.getCallbackForExitGame()); // as the user centre's switch link does
		loginScreenAnswers("7007", "{\"idCard\":\"110105194912310029\"}");
		// Only setLogOut is called; the new account is not reported until the game calls login
		// again.
		assertEquals("[logout]", actions.toString());

		UPayGameSDK.getInstance().login(game, login);
		open(PermissionFloatViewActivity.class);
		// The held login resolves to "100257007" without another answer from the login screen.
		Await.until(() -> "100257007".equals(loginResult.getUserId()));
	}

	/** Pays for a 6.789 yuan order as CNTaiqiPayBridge does; returns the order the UPay SDK got. */
	private com.android.upay.bean.UserOrder paying(String gameOrderId, UPayGamePay pay) throws Exception {
		ChannelBean role = new ChannelBean();
		role.setZoneId("s1");
		role.setZoneName("zone one");
		UPayGameSDK.getInstance().submmitChannelData(role, 1);
		// submmitChannelData with type 1 must store the zone id where UQUtils reads it for the
		// game.
		assertEquals("s1", UQUtils.getUserInfoForLogin("zoneId", game));

		// Fresh RSA key pairs give the order a game private key and a UPay public key as Base64
		// text.
		KeyPair gameKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		KeyPair upayKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		UserOrder order = new UserOrder();
		order.setUserId("100257008");
		order.setGoodsName("gems");
		order.setMarkMsg(gameOrderId);
		// 6.789 is later reported as "6.78", so the amount is cut to two decimals rather than
		// rounded to 6.79.
		order.setAmount(6.789f);
		order.setCurrency("CNY");
		order.setRSA_PRIVATE(base64(gameKeys.getPrivate().getEncoded()));
		order.setRSA_UPAY_PUBLIC(base64(upayKeys.getPublic().getEncoded()));
		UPayGameSDK.getInstance().pay(game, order, pay);
		Intent[] started = new Intent[1];
		// The payment screen starts only after the server's answer, so the start is polled for.
		Await.until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(AlipayActivityImpl.class.getName(), started[0].getComponent().getClassName());
		// Setting the screen up runs the payment, and its outcome reaches the pay callback.
		Robolectric.buildActivity(AlipayActivityImpl.class, started[0]).setup();
		// The order the SDK handed to the payment screen, read from the intent extra under
		// PAYINFOR_BEAN.
		return (com.android.upay.bean.UserOrder) started[0].getSerializableExtra(Constants.PAYINFOR_BEAN);
	}

	private static String base64(byte[] key) {
		// NO_WRAP keeps the Base64 text free of line breaks.
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}

	private final UPayGamePay pay = new UPayGamePay() {
		public void onPaySuccess(String transId) {
			results.add("paid " + transId);
		}

		public void onPayFail() {
			results.add("payFailed");
		}

		public void onPayCancel() {
			results.add("payCancelled");
		}
	};

	@Test
	public void aPaidOrderIsReportedWithItsAmountRoundedDown() throws Exception {
		loggedIn("7008");
		// "9000" is the answer that counts as paid.
		PayTaskAnswer.set("9000");
		try {
			com.android.upay.bean.UserOrder sent = paying("game-order-1", pay);
			// The game's order id goes in markMsg, and the SDK puts its own part and a dash in
			// front of it.
			assertTrue(sent.getMarkMsg().matches(".+-game-order-1"));
			// The notice URL must be the channel's notify address with "SI-" in front.
			assertEquals("SI-http://notify.example/channel/UQ/notify", sent.getNoticeUrl());
			Await.until(() -> results.toString().contains("paid "));
		} finally {
			PayTaskAnswer.set("4000");
		}
		// "paid " has five characters, so substring(5) leaves just the transId.
		String transId = results.get(results.size() - 1).substring(5);
		Await.until(() -> gsEvent("3", "transId", transId) != null);
		// The order of 6.789 must be reported as "6.78" under its transId.
		assertEquals("6.78", gsEvent("3", "transId", transId).optString("num"));
	}

	@Test
	public void anUnpaidOrCancelledOrderFails() throws Exception {
		loggedIn("7009");
		// With the default answer "4000" the order stays unpaid and must end in onPayFail.
		paying("game-order-2", pay);
		Await.until(() -> results.contains("payFailed"));
		// This test expects the answer "6001" to end in onPayCancel.
		PayTaskAnswer.set("6001");
		try {
			paying("game-order-3", pay);
			Await.until(() -> results.contains("payCancelled"));
		} finally {
			PayTaskAnswer.set("4000");
		}
	}

	@Test
	public void withoutATransIdThePaymentFails() throws Exception {
		initialised();
		// With the server down no transId can be obtained, so pay must fail.
		StubServer.stop();
		try {
			UPayGameSDK.getInstance().pay(game, new UserOrder(), pay);
			Await.until(() -> results.contains("payFailed"));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void exitLetsTheGameShowItsDialog() {
		initialised();
		UPayGameSDK.getInstance().exit(game, new UPayGameExit() {
			public void onExit() {
			}

			public void onExceptionExit() {
			}

			public void onShowExit() {
				results.add("showExit");
			}
		});
		// Exit calls onShowExit before returning, leaving the exit dialog to the game.
		assertTrue(results.contains("showExit"));
	}

	private final UPayGameBindUQ bind = new UPayGameBindUQ() {
		public void onBindSuccess() {
			results.add("bound");
		}

		public void onBindFailed(String msg) {
			results.add("bindFailed " + msg);
		}
	};

	@Test
	public void bindUQBindsOnlyUQUsersAndEachPlayerOnce() {
		initialised();
		StubServer.clearReceived();
		// The id "200017011" lacks the "10025" prefix, so it must be refused with the note
		// asserted and no bind request sent.
		UPayGameSDK.getInstance().bindUQ(game, "p1", "200017011", bind);
		Await.until(() -> results.contains("bindFailed 非官方id"));
		assertTrue(StubServer.received("/upush/bindUQ.json").isEmpty());

		UPayGameSDK.getInstance().bindUQ(game, "p1", "100257011", bind);
		Await.until(() -> results.contains("bound"));
		// For "100257011" the request carries the uid without the channel prefix, "7011".
		assertEquals("7011", StubServer.received("/upush/bindUQ.json").get(0).param("uid"));
		// Player "p1" is already bound, so binding it to a second account must fail with the
		// message asserted.
		UPayGameSDK.getInstance().bindUQ(game, "p1", "100257012", bind);
		Await.until(() -> results.contains("bindFailed player already bound to another account"));
	}
}
