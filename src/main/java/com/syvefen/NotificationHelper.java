/*
 * Posts and removes one notification with the fixed id 1 that opens BaseActivity when tapped. The
 * NotificationManager is cached in a static field on the first add. removeNotification therefore
 * does nothing if no notification has been added yet.
 */
package com.syvefen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.putaolab.emu2.zhanguochuancheng2.R;

final class NotificationHelper
{
	private static NotificationManager notificationManager = null;
	
	static void addNotification(Context context, String tickerText, String contentTitle, String contentText)
	{
		if (notificationManager == null)
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses request code 0 and no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,
					BaseActivity.class), 0);
	
		Notification notif = new Notification.Builder(context).setSmallIcon(R.drawable.fb).setTicker(tickerText).setWhen(System.currentTimeMillis())
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id makes each call replace the earlier notification rather than add another.
		notificationManager.notify(1, notif);
	}
	
	static void removeNotification()
	{
		if (notificationManager != null)
			notificationManager.cancel(1);
	}
}
