/*
 * Tests the user-centre paths that start after a quick registration: the float button's menu, the
 * account switch from the user-centre page, and the server-id report. The tests use UpayTestBase's
 * plugin and activity. Each test starts from the session that logIn sets up, and that session's
 * success JSON supplies the userId used by later calls and checks. The window list is read through
 * Robolectric's shadow of the window manager, so the test can check whether the float view is
 * present after resume and after pause.
 */
package com.android.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.android.upay.util.Constants;
import com.android.upay.view.user.LoginUQActivity;
import com.android.upay.view.user.RecoverPwActivity;
import com.android.upay.widget.FloatView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import support.Await;

public class UserCentreTest extends UpayTestBase {

	/**
	 * Callback of the quick registration; its success JSON holds the userId and the user of the
	 * session that every test starts from.
	 */
	private Calls login;

	@Before
	public void logIn() {
		login = new Calls();
		plugin.quickRegister(activity, login);
		// Blocks until the registration answers, so no test body runs before a session exists.
		Await.until(login::told);
	}

	private List<View> windows() {
		WindowManager manager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The views the shadow window manager has added; the float button is looked for here.
		return ((ShadowWindowManagerImpl) shadowOf(manager)).getViews();
	}

	@Test
	public void floatButtonMenuOpensUserAndCustomerCentre() {
		plugin.onResumeActivity(activity);
		FloatView floatView = (FloatView) windows().stream().filter(v -> v instanceof FloatView).findFirst().get();
		// Child 1 toggles the menu and child 2 is the menu itself, which is why the check that
		// follows expects child 2 to be visible.
		floatView.getChildAt(1).performClick();
		ViewGroup menu = (ViewGroup) floatView.getChildAt(2);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.findViewWithTag("uq_btn_person_right").performClick();
		Intent person = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecoverPwActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(Constants.URL_HTML_URL_PSERSION, person.getStringExtra("url"));
		menu.findViewWithTag("uq_btn_customer_right").performClick();
		Intent customer = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://kf.vendor.example/client/workorder/index", customer.getStringExtra("url"));
		assertEquals("customer_center", customer.getStringExtra("flag"));

		// After pause the float view must be gone from the windows. Hiding it before resume and
		// showing it only afterwards must then leave no float view at all.
		plugin.onPauseActivity(activity);
		assertFalse(windows().contains(floatView));
		plugin.showFlaotWindow(false);
		plugin.onResumeActivity(activity);
		plugin.showFlaotWindow(true);
		assertTrue(windows().stream().noneMatch(v -> v instanceof FloatView));
	}

	@Test
	public void accountSwitchFromTheUserCentreGoesToTheExitCallback() throws Exception {
		account("player03", "secret123");
		plugin.openUserCenter(activity);
		RecoverPwActivity centre = next(activity, RecoverPwActivity.class);
		WebView page = centre.findViewById(id(centre, "uq_web_page"));
		String loaded = shadowOf(page).getLastLoadedUrl();
		// The loaded URL must start with the person-centre URL plus the session's userId; the
		// message argument prints the actual URL when it does not.
		assertTrue(loaded, loaded.startsWith(Constants.URL_HTML_URL_PSERSION + "?userId=" + login.success.getString("userId")));
		// Calls the page's client the way a link carrying the jump-login action would, which must
		// open the login screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ucsite.vendor.example/switch?" + Constants.ACTION_JUMP_LOGIN);
		LoginUQActivity loginScreen = next(centre, LoginUQActivity.class);
		logIn(loginScreen, "player03", "secret123");
		Await.until(exitCalls::told);
		assertEquals("player03", new JSONObject(exitCalls.success.getString("user")).getString("username"));
		// The switched-in account reaches the exit callback, while the user of the original
		// registration is a different one.
		assertNotEquals("player03", new JSONObject(login.success.getString("user")).getString("username"));
	}

	@Test
	public void serverIdReportCarriesTheSavedZone() {
		Bundle game = new Bundle();
		game.putString("zoneId", "zone9");
		plugin.saveUserGameInfor(game, activity);
		plugin.reportServerId(activity, "token", login.success.getString("userId"), "2");
		// Passes only when a received action "2" carries serverId zone9, the zoneId saved just
		// before. So the report's server id comes from the saved game info.
		Await.until(() -> actions().stream().anyMatch(r -> "2".equals(r.param("action")) && "zone9".equals(r.param("serverId"))));
	}
}
