/*
 * Shared base for the UserPlugin tests. It starts the StubServer once per class, then builds a
 * fresh Activity and initialises the plugin before every test. It offers helpers to create server
 * accounts, open the next started screen, type into and click views by resource name, and read
 * statistics requests. Calls records each callback so tests can wait on told or init.
 */
package com.android.upay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.view.user.LoginUQActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import support.Await;

/** Sets UserPlugin up as the top SDK's ChannelImpl does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class UpayTestBase {

	/** Records what a CallbackListener / InitCallback was told. */
	public static class Calls implements CallbackListener, InitCallback {
		/**
		 * Each field stays null until its callback fires, which is what tests wait on.
		 */
		public Bundle success;
		public Integer errorCode;
		public String errorInfor;
		public Boolean init;

		@Override
		public void onAccessRevoked(boolean isSuccess) {
		}

		@Override
		public void loginSucess(Bundle bundle) {
			success = bundle;
		}

		@Override
		public void loginError(int code, String infor) {
			errorCode = code;
			errorInfor = infor;
		}

		@Override
		public void bingSucess(String userId) {
		}

		@Override
		public void onInitSuccess() {
			init = true;
		}

		@Override
		public void onInitFailed() {
			init = false;
		}

		/**
		 * True once either login callback has fired; the bind and revoke callbacks do not count.
		 */
		public boolean told() {
			return success != null || errorCode != null;
		}
	}

	protected Activity activity;
	protected UserPlugin plugin;
	protected final Calls exitCalls = new Calls();
	protected final Calls initCalls = new Calls();

	@BeforeClass
	public static void servers() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUpPlugin() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin = UserPlugin.getInstance("taiqi", "taiqi-secret", "{}", activity);
		// Setup runs in this order: exit, test mode off, logging on, exit callback, then init. The
		// wait means every test begins after init has reported, whether it succeeded or failed.
		plugin.onExitActivity(activity);
		plugin.setTestMode(false);
		plugin.enableLog(true);
		plugin.setExitCallBack(exitCalls);
		plugin.initActivity(activity, initCalls);
		Await.until(() -> initCalls.init != null);
	}

	/** Makes an account on the server, as a registration does; returns its userId. */
	public static String account(String name, String password) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", name);
		map.put("password", password);
		map.put("clientId", "taiqi");
		map.put("clientSecret", "taiqi-secret");
		JSONObject answer = ConnectionNet.connectService(Constants.URL_UPAY_USER_REGIST, map, null);
		// The STATURSINFOR field holds JSON as a string, which is parsed a second time to read the
		// userId.
		return new JSONObject(answer.getString(Constants.STATURSINFOR)).getString("userId");
	}

	/** The next screen that from started, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so successive calls return
		// successive screens. setup then runs create, start and resume.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types account and password on the login screen and presses login. */
	public static void logIn(LoginUQActivity screen, String name, String password) {
		type(screen, "uq_et_acount", name);
		type(screen, "et_login_psw", password);
		click(screen, "uq_btn_login");
	}

	protected static void type(Activity screen, String id, String text) {
		((EditText) screen.findViewById(id(screen, id))).setText(text);
	}

	protected static void click(Activity screen, String id) {
		screen.findViewById(id(screen, id)).performClick();
	}

	protected static int id(Activity screen, String name) {
		// Resource names are looked up in the app's own package; an unknown name gives id 0.
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	/** The statistics actions received since the test began, in order. */
	protected static List<StubServer.Request> actions() {
		return StubServer.received("/statup/userAction.json");
	}
}
