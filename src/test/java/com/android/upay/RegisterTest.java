/*
 * Exercises the registration screen reached from the login screen's register button. fill types
 * the name, e-mail and both passwords, and create presses the create button, returns the toast and
 * asserts that no registration request was sent. One test steps through the local checks and then
 * a failing network call. The other agrees to the terms on their own screen, then registers an
 * account that is logged in and reported to the statistics and GS endpoints.
 */
package com.android.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.android.gs.GS;
import com.android.upay.util.Constants;
import com.android.upay.view.user.LoginUQActivity;
import com.android.upay.view.user.RegisterAuthActivity;
import com.android.upay.view.user.TermsServiceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.GsReportRoutes;
import stubs.StubServer;
import support.Await;

public class RegisterTest extends UpayTestBase {

	private RegisterAuthActivity openRegister(Calls calls) {
		plugin.openLogin(activity, calls);
		LoginUQActivity login = next(activity, LoginUQActivity.class);
		click(login, "upay_sdk_btn_register");
		return next(login, RegisterAuthActivity.class);
	}

	private static void fill(Activity screen, String name, String password, String again) {
		type(screen, "et_user_name_register", name);
		type(screen, "et_user_email", "a@b.example");
		type(screen, "et_user_psw_register", password);
		type(screen, "et_user_psw_register_again", again);
	}

	/** Presses create and returns the note shown; no request may leave. */
	private static String create(Activity screen) {
		// The request counts before and after the click must match, so the note must come from a
		// local check. The toast is reset so that an older note cannot be returned.
		int before = StubServer.received("/oauth/registForOAuth.json").size();
		ShadowToast.reset();
		click(screen, "bt_create_your_acount");
		assertEquals(before, StubServer.received("/oauth/registForOAuth.json").size());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachCheckStopsWithItsNote() {
		RegisterAuthActivity screen = openRegister(new Calls());
		fill(screen, "ab1", "secret123", "secret123");
		// The checks run in order, and each later fill fixes one more field: the name "ab1" is
		// refused first, then mismatched passwords, then "short1" as a password, then the unticked
		// terms box.
		assertEquals(string("uq_txt_invalid_username"), create(screen));
		fill(screen, "newplayer1", "secret123", "secret124");
		assertEquals(string("upay_sdk_txt_registe_note"), create(screen));
		fill(screen, "newplayer1", "short1", "short1");
		assertEquals(string("uq_txt_invalid_password"), create(screen));
		fill(screen, "newplayer1", "secret123", "secret123");
		assertEquals(string("upay_sdk_note_service_terms"), create(screen));

		((CheckBox) screen.findViewById(id(screen, "cb_register_read_terms_service"))).setChecked(true);
		// Points registration at a local port outside the StubServer, so the call fails and the
		// time-out note is expected. resetUrl in finally restores the URL for later tests.
		Constants.URL_UPAY_USER_REGIST = "http://127.0.0.1:9/oauth/registForOAuth.json";
		try {
			click(screen, "bt_create_your_acount");
			Await.until(() -> string("upay_sdk_note_net_time_out").equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Constants.resetUrl();
		}
	}

	@Test
	public void agreedTermsAndNewAccountLogIn() throws Exception {
		Calls calls = new Calls();
		GS.getIntance().GsInit(activity, "10025", "1000", "1001");
		RegisterAuthActivity screen = openRegister(calls);
		click(screen, "ll_terms_service");
		// The request intent is kept so the terms screen's result can be delivered back to the
		// register screen, which then ticks the terms box.
		Intent termsIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
		TermsServiceActivity terms = next(screen, TermsServiceActivity.class);
		click(terms, "uq_btn_agress");
		assertTrue(terms.isFinishing());
		shadowOf(screen).receiveResult(termsIntent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
		assertTrue(((CheckBox) screen.findViewById(id(screen, "cb_register_read_terms_service"))).isChecked());

		fill(screen, "newplayer2", "secret123", "secret123");
		click(screen, "bt_create_your_acount");
		Await.until(calls::told);
		String userId = calls.success.getString("userId");
		assertEquals("newplayer2", new JSONObject(calls.success.getString("user")).getString("username"));
		assertTrue(screen.isFinishing());
		Await.until(() -> !StubServer.received("/statup/userAction.json").isEmpty()
				&& "1".equals(last("/statup/userAction.json").param("action")));
		assertEquals(userId, last("/statup/userAction.json").param("userId"));
		// GS, initialised with "10025", reports event "7" under an accountId made of "10025"
		// followed by the userId. For example, userId "42" gives "1002542".
		Await.until(() -> GsReportRoutes.events.stream().anyMatch(e -> ("10025" + userId).equals(e.optString("accountId"))
				&& "7".equals(e.optString("eventId"))));
	}

	private static StubServer.Request last(String path) {
		java.util.List<StubServer.Request> list = StubServer.received(path);
		// Callers wait until the list is non-empty first, since get on an empty list throws.
		return list.get(list.size() - 1);
	}

	private String string(String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}
}
