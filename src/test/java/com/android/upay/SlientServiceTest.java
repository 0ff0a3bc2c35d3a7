/*
 * Covers the account calls that need no login screen: play-now registration, token login,
 * third-party login, and binding a play-now account to a third-party id. It also checks the error
 * codes that SlientService passes to the CallbackCpUser listener. Results are awaited through
 * Calls or an UQBind2Thrid listener.
 */
package com.android.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.upay.bean.LoginRequest;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.util.CacheZone;
import com.android.upay.view.user.SlientService;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

import support.Await;

public class SlientServiceTest extends UpayTestBase {

	@Test
	public void playNowMakesADeviceAccountAndItsTokenLogsInAgain() throws Exception {
		Calls calls = new Calls();
		plugin.quickRegister(activity, calls);
		Await.until(calls::told);
		assertEquals(1, calls.success.getInt("userType"));
		JSONObject user = new JSONObject(calls.success.getString("user"));
		// A play-now account has userType 1 and leaves a picture named after its username in the
		// external Pictures directory.
		assertTrue(new File(activity.getExternalFilesDir("Pictures"), "uq_account_" + user.getString("username") + ".png").isFile());

		Calls again = new Calls();
		// A second play-now registration on the same device returns the same userId.
		plugin.quickRegister(activity, again);
		Await.until(again::told);
		assertEquals(calls.success.getString("userId"), again.success.getString("userId"));

		String token = calls.success.getString("accessToken");
		Calls auto = new Calls();
		plugin.aotoLogin(activity, auto, token);
		Await.until(auto::told);
		assertEquals(user.getString("userId"), auto.success.getString("userId"));
	}

	@Test
	public void thirdPartyAccountLogsInAndAPlayNowAccountBindsToIt() {
		LoginRequest request = new LoginRequest();
		request.setThirdServiceName("wx");
		request.setThirdUserId("wx-7");
		Calls third = new Calls();
		plugin.bindLogin(activity, third, request);
		Await.until(third::told);
		// A third-party login has userType 2 and stores the service name in CacheZone.
		assertEquals(2, third.success.getInt("userType"));
		assertEquals("wx", CacheZone.thirdServiceName);

		Calls guest = new Calls();
		plugin.quickRegister(activity, guest);
		Await.until(guest::told);
		// The one-element array lets the anonymous listener hand its answer to the waiting lambda.
		String[] bound = new String[1];
		request.setThirdUserId("wx-8");
		plugin.visitorBind2Thrid(activity, new UQBind2Thrid() {
			@Override
			public void bindSuccess(String userId) {
				bound[0] = userId;
			}

			@Override
			public void bindFail(int errorCode, String errorInfor) {
				bound[0] = "failed " + errorCode;
			}
		}, request);
		Await.until(() -> bound[0] != null);
		// Binding the guest to "wx-8" makes that id log in with the guest's userId.
		assertEquals(guest.success.getString("userId"), bound[0]);
		Calls boundLogin = new Calls();
		plugin.bindLogin(activity, boundLogin, request);
		Await.until(boundLogin::told);
		assertEquals(bound[0], boundLogin.success.getString("userId"));
	}

	@Test
	public void unknownTokenAndUnknownClientReachLoginError() {
		Calls calls = new Calls();
		plugin.aotoLogin(activity, calls, "no-such-token");
		Await.until(calls::told);
		// An unknown token ends with error 624.
		assertEquals(Integer.valueOf(624), calls.errorCode);

		Calls noClient = new Calls();
		CallbackCpUser.setCallback(noClient);
		// An empty client id and secret produce error 200 with the fixed message.
		new SlientService("", "", "{}").quickRegister(activity);
		Await.until(noClient::told);
		assertEquals(Integer.valueOf(200), noClient.errorCode);
		assertEquals("Invalid clientId or clientSecret", noClient.errorInfor);
	}

	@Test
	public void dealErrorCodeMapsTheServersStatus() {
		Calls calls = new Calls();
		CallbackCpUser.setCallback(calls);
		SlientService service = new SlientService("taiqi", "taiqi-secret", "{}");
		// Each pair is a server status and its expected code. Status 621 becomes 200 with the
		// fixed message, and every other listed status is passed on with the server's text.
		int[][] mapping = {{453, 453}, {457, 457}, {621, 200}, {624, 624}, {625, 625}, {500, 500}};
		for (int[] pair : mapping) {
			service.dealErrorCode(pair[0], "why " + pair[0]);
			assertEquals(Integer.valueOf(pair[1]), calls.errorCode);
			assertEquals(pair[0] == 621 ? "Invalid clientId or clientSecret" : "why " + pair[0], calls.errorInfor);
		}
	}
}
