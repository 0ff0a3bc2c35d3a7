/*
 * Checks that NotifyService holds scheduled messages until they are due. Two messages are sent,
 * both due at 90 seconds and one marked daily. The main looper's clock is moved on in steps, and
 * the shadow notification manager shows what has been posted at each point. Destroying the service
 * leaves nothing shown.
 */
package com.brarotra.desktopnotify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that NotifyController's clock is the looper's, which the test moves on
@Config(instrumentedPackages = "com.brarotra.desktopnotify")
public class NotifyServiceScheduleTest {

	/**
	 * Created once per test instance; each send delivers a new start command to it.
	 */
	private final ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
	private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager shown = shadowOf(manager);

	private void send(String message) {
		// The activity class name becomes the target of the notification's tap intent, as the
		// check on contentIntent shows.
		Intent intent = new Intent().putExtra(NotifyService.MainActivityName, "com.brarotra.superking.taiqi.MainActivity")
				.putExtra(NotifyService.Message, message);
		// Every message uses flags 0 and start id 1; the checks do not depend on the id.
		service.withIntent(intent).startCommand(0, 1);
	}

	@Test
	public void messagesShowWhenDueAndDailyOnesADayLater() {
		send("{\"id\":7,\"tm\":90,\"day\":true,\"con\":\"Your crops are ready\"}");
		send("{\"id\":8,\"tm\":90,\"con\":\"Come back for the event\"}");
		// At 60 seconds neither message, each due at tm 90, has been posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(0, shown.size());
		// At 120 seconds both have been posted, keyed by their message ids, 7 and 8.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(2, shown.size());
		Notification daily = shown.getNotification(7);
		assertEquals("Taiqi", shadowOf(daily).getContentTitle());
		assertEquals("Your crops are ready", shadowOf(daily).getContentText());
		assertEquals("com.brarotra.superking.taiqi.MainActivity",
				shadowOf(daily.contentIntent).getSavedIntent().getComponent().getClassName());

		// Clears both notifications, so only a repeat can appear after the next day.
		manager.cancelAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
		// A day later only the daily message, id 7, is back; id 8 is not repeated.
		assertEquals(1, shown.size());
		assertEquals("Your crops are ready", shadowOf(shown.getNotification(7)).getContentText());
		service.destroy();
		assertEquals(0, shown.size());
	}
}
