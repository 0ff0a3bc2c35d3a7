/*
 * Checks that a message carrying only a url makes NotifyService fetch that url from the local
 * server and post a notification from the reply. The expected title and text match the url's t and
 * c parameters, with the plus read as a space.
 */
package com.brarotra.desktopnotify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.StubServer;
import support.Await;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

	@Test
	public void urlMessageShowsTheServersList() throws Exception {
		StubServer.start();
		ShadowNotificationManager shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		Intent intent = new Intent().putExtra(NotifyService.MainActivityName, "com.brarotra.superking.taiqi.MainActivity")
				.putExtra(NotifyService.Message, "{\"url\":\"http://notify.example/notify/list?t=News&c=Double+gold+today\"}");
		Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, 1);
		// The fetch does not finish on the test thread, so the test waits for a notification to
		// appear.
		Await.until(() -> shown.size() > 0);
		// Reads the most recently posted notification.
		Notification notice = shown.getAllNotifications().get(shown.size() - 1);
		assertEquals("News", shadowOf(notice).getContentTitle());
		assertEquals("Double gold today", shadowOf(notice).getContentText());
	}
}
