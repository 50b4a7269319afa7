/*
 * Runs the whole start-up path once and prints what a user would meet: the activity the proxy
 * starts, the files under dataDir/rom, the game screen's text, the notification posted in the
 * background and how many notifications remain after return. It asserts nothing.
 */
package com.syvefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Starts the app as its users do: mvn -q test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		// Set before launching so the app's log lines print to stdout between the steps.
		ShadowLog.stream = System.out;
		EmuProxyActivity proxy = EmuProxyActivityTest.launch();
		Intent intent = shadowOf(proxy).getNextStartedActivity();
		System.out.println("Started: " + intent.getComponent().getClassName());
		System.out.println("Under dataDir/rom: " + Arrays.toString(new File(proxy.getApplicationInfo().dataDir, "rom").list()));

		// Builds BaseActivity from the intent the proxy sent, so it runs with what the proxy
		// handed over; its content's first child is the TextView showing core and ROM.
		ActivityController<BaseActivity> game = Robolectric.buildActivity(BaseActivity.class, intent).setup();
		ViewGroup content = game.get().findViewById(android.R.id.content);
		System.out.println("Game screen shows:\n" + ((TextView) content.getChildAt(0)).getText());
		ShadowNotificationManager notifications = shadowOf((NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE));
		// onStop posts notification id 1, and after restart and resume onResume clears it, so the
		// last line should print 0.
		game.pause().stop();
		Notification notif = notifications.getNotification(1);
		System.out.println("In the background, notified: " + notif.extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + notif.extras.getCharSequence(Notification.EXTRA_TEXT));
		game.restart().resume();
		System.out.println("Back in front, notifications left: " + notifications.size());
	}
}
