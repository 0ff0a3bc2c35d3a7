/*
 * Drives the login screen that UserPlugin.openLogin starts. A server account is made with account,
 * LoginUQActivity is built from the started intent by next, and logIn types and submits the
 * credentials. Outcomes are read from the Calls listener, the toast, the screen's finishing state,
 * CacheZone and the SDK's SQLite users table.
 */
package com.android.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.upay.db.DbTool;
import com.android.upay.util.CacheZone;
import com.android.upay.view.user.LoginUQActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.Await;

public class LoginTest extends UpayTestBase {

	@Test
	public void accountLogsInWithItsPasswordAndIsSaved() throws Exception {
		account("player01", "secret123");
		Calls calls = new Calls();
		plugin.openLogin(activity, calls);
		LoginUQActivity screen = next(activity, LoginUQActivity.class);
		logIn(screen, "player01", "secret123");
		Await.until(calls::told);
		String userId = calls.success.getString("userId");
		assertEquals("player01", new JSONObject(calls.success.getString("user")).getString("username"));
		assertFalse(calls.success.getString("accessToken").isEmpty());
		assertTrue(screen.isFinishing());
		assertTrue(CacheZone.isLogin);
		// Flags 0 opens the database read-write. The saved row for this userId must hold the same
		// accessToken that the callback received.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(DbTool.DB_NAME).getPath(), null, 0);
		Cursor row = db.rawQuery("SELECT accessToken FROM users WHERE userId = ?", new String[]{userId});
		assertTrue(row.moveToFirst());
		assertEquals(calls.success.getString("accessToken"), row.getString(0));
		db.close();
	}

	@Test
	public void wrongPasswordShowsTheServersWordsAndStays() throws Exception {
		account("player02", "secret123");
		Calls calls = new Calls();
		plugin.openLogin(activity, calls);
		LoginUQActivity screen = next(activity, LoginUQActivity.class);
		logIn(screen, "player02", "secret124");
		// The toast shows the server's message for the mismatch. No callback fires, and the screen
		// stays open for another try.
		Await.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertFalse(calls.told());
	}

	@Test
	public void backReportsUserCancelUnlessSwitchingAccount() {
		Calls calls = new Calls();
		plugin.openLogin(activity, calls);
		LoginUQActivity screen = next(activity, LoginUQActivity.class);
		screen.onBackPressed();
		// Back from a plain login reports error code 100 and closes the screen.
		assertEquals(Integer.valueOf(100), calls.errorCode);
		assertTrue(screen.isFinishing());

		Calls switching = new Calls();
		// When opened for an account switch, the intent carries IsSwitchAccount "true", and back
		// neither reports nor closes.
		plugin.openLoginBySwitchAccount(activity, switching);
		screen = next(activity, LoginUQActivity.class);
		screen.onBackPressed();
		assertNull(switching.errorCode);
		assertFalse(screen.isFinishing());
		assertEquals("true", screen.getIntent().getStringExtra("IsSwitchAccount"));
	}

	@Test
	public void autoLoginModeLogsTheLastAccountInWithoutTheScreen() throws Exception {
		account("player04", "secret123");
		Calls first = new Calls();
		plugin.openLogin(activity, first);
		logIn(next(activity, LoginUQActivity.class), "player04", "secret123");
		Await.until(first::told);
		Calls calls = new Calls();
		plugin.openLogin(activity, calls);
		// Only create runs on this second screen. Once a login has succeeded, the screen finishes
		// during creation and logs the same user in without any input.
		LoginUQActivity screen = Robolectric.buildActivity(LoginUQActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
		assertTrue(screen.isFinishing());
		Await.until(calls::told);
		assertEquals(first.success.getString("userId"), calls.success.getString("userId"));
	}
}
