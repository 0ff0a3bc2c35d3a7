/*
 * Exercises UserPlugin.initActivity against the StubServer: the device report and crash-log upload
 * that init sends, the version check with its update dialog, and the server bases that test mode
 * selects. The check helper publishes a newer version through UpayRoutes, waits for the dialog and
 * clicks one of its buttons; each test then reads the InitCallback outcome from a Calls record.
 * The After method republishes version 1.0 with update type "0" and no URL, so the next test's
 * init meets no newer version.
 */
package com.android.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.upay.downLoad.LoadTools;
import com.android.upay.log.LogCollection;
import com.android.upay.util.Constants;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;
import stubs.UpayRoutes;
import support.Await;

public class InitTest extends UpayTestBase {

	@After
	public void noUpdate() {
		UpayRoutes.publish("1001", "1.0", "0", "");
	}

	@Test
	public void initReportsTheDeviceAndSendsTheCaughtCrashes() throws Exception {
		// The base class's setup has already run init, so its callback and the userInfo report
		// exist before this test starts.
		assertTrue(initCalls.init);
		assertFalse(StubServer.received("/statup/userInfo.json").isEmpty());
		LogCollection.getInstance().init(activity);
		LogCollection.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom 42"));
		// One uncaught exception leaves exactly one file in the log directory. A second
		// initActivity uploads it to reportLog.json, and the file is then gone.
		File[] logs = new File(activity.getFilesDir(), LogCollection.LOG_DIR).listFiles();
		assertEquals(1, logs.length);
		plugin.initActivity(activity, new Calls());
		Await.until(() -> !logs[0].exists());
		assertTrue(StubServer.received("/sdk/reportLog.json").stream().anyMatch(r -> r.param("logs").contains("boom 42")));
	}

	@Test
	public void aVersionCheckThatFailsStillEndsTheInit() throws Exception {
		// The version check gets status 500, yet the InitCallback must still be told success.
		StubServer.route("/sdk/init.json", request -> new StubServer.Response(500, "down"));
		try {
			Calls calls = new Calls();
			plugin.initActivity(activity, calls);
			Await.until(() -> calls.init != null);
			assertTrue(calls.init);
		} finally {
			StubServer.stop();
			StubServer.start();
		}
	}

	/** Publishes a version 2.0 of this update type, runs the version check and answers its dialog. */
	private Calls check(String updateType, int button) {
		UpayRoutes.publish("1001", "2.0", updateType, "http://upay.vendor.example/download/taiqi.apk");
		ShadowAlertDialog.reset();
		Calls calls = new Calls();
		plugin.initActivity(activity, calls);
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button has visibility 0 (View.VISIBLE) only for update types starting with
		// "1", so "1" and "1_1" can be dismissed and "2" and "2_1" cannot. Init stays untold while
		// the dialog is up.
		assertEquals(updateType.startsWith("1"), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == 0);
		assertNull(calls.init);
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posts before the caller reads the
		// callback and started activities.
		shadowOf(Looper.getMainLooper()).idle();
		return calls;
	}

	@Test
	public void optionalUpdateCanBeLeftOrTakenInTheBrowser() {
		// Type "1" with the negative button succeeds and starts nothing. "1_1" with the positive
		// button also succeeds, but opens the download URL.
		assertTrue(check("1", AlertDialog.BUTTON_NEGATIVE).init);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(check("1_1", AlertDialog.BUTTON_POSITIVE).init);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://upay.vendor.example/download/taiqi.apk", browser.getDataString());
	}

	@Test
	public void forcedUpdateDownloadsTheApkOrOpensTheBrowserAndStopsTheGame() throws Exception {
		// Type "2" saves the published URL's body, "package /download/taiqi.apk", in the external
		// files directory and starts the installer. One second later, init is reported as failed.
		Calls calls = check("2", AlertDialog.BUTTON_POSITIVE);
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(activity.getExternalFilesDir(null), LoadTools.APK_NAME);
		assertEquals("package /download/taiqi.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(calls.init);

		assertFalse(check("2_1", AlertDialog.BUTTON_POSITIVE).init);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void testModeTakesTheServerBasesFromTheSettings() {
		plugin.setTestMode(true);
		try {
			// With test mode on, the customer page and the login URL take the kf and upay hosts.
			// The finally block switches test mode off again.
			assertEquals("https://kf.vendor.example/client/workorder/index", Constants.URL_HTML_URL_CUSTOMER);
			assertEquals("https://upay.vendor.example/oauth/loginForOAuth.json", Constants.URL_LOGIN_IDENTI_CODE_URL);
		} finally {
			plugin.setTestMode(false);
		}
	}
}
