/*
 * Checks the notification cycle of BaseActivity and NotificationHelper: none while the game is in
 * front, one under id 1 after it stops, with its ticker, title, text, auto-cancel flag and tap
 * target, and none after it resumes.
 */
package com.syvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest
{
	@Test
	public void theGameInTheBackgroundIsNotified()
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ActivityController<BaseActivity> game = Robolectric.buildActivity(BaseActivity.class).setup();
		assertEquals(0, notifications.size());

		// Stopping runs onStop, which posts through NotificationHelper.
		game.pause().stop();
		assertNotNull(notifications.getNotification(1));

		// Posting again with other texts still leaves one notification, so id 1 is reused and the
		// earlier one is replaced.
		NotificationHelper.addNotification(app, "Ticker", "Title", "Text");
		assertEquals(1, notifications.size());
		Notification notif = notifications.getNotification(1);
		assertEquals("Ticker", notif.tickerText);
		assertEquals("Title", notif.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Text", notif.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertTrue((notif.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// A tap must reopen BaseActivity: the pending intent's saved intent names that class.
		assertEquals(BaseActivity.class.getName(), shadowOf(notif.contentIntent).getSavedIntent().getComponent().getClassName());

		// onResume calls removeNotification, which empties the manager.
		game.restart().resume();
		assertEquals(0, notifications.size());
	}
}
