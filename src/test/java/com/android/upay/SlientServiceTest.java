package com.android.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.upay.interfaceUpay.CallbackCpUser;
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
		assertTrue(new File(activity.getExternalFilesDir("Pictures"), "uq_account_" + user.getString("username") + ".png").isFile());

		Calls again = new Calls();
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
	public void unknownTokenAndUnknownClientReachLoginError() {
		Calls calls = new Calls();
		plugin.aotoLogin(activity, calls, "no-such-token");
		Await.until(calls::told);
		assertEquals(Integer.valueOf(624), calls.errorCode);

		Calls noClient = new Calls();
		CallbackCpUser.setCallback(noClient);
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
		int[][] mapping = {{453, 453}, {457, 457}, {621, 200}, {624, 624}, {625, 625}, {500, 500}};
		for (int[] pair : mapping) {
			service.dealErrorCode(pair[0], "why " + pair[0]);
			assertEquals(Integer.valueOf(pair[1]), calls.errorCode);
			assertEquals(pair[0] == 621 ? "Invalid clientId or clientSecret" : "why " + pair[0], calls.errorInfor);
		}
	}
}
