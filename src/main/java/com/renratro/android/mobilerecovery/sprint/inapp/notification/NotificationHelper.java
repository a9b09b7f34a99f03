/*
 * Posts a persistent setup reminder notification that opens a given activity, and removes it
 * again. A static flag gates posting. It starts false, and a call with forceEnable turns it on for
 * the rest of the process. Even then, nothing is posted once the app prefs report setup as done.
 */
package com.renratro.android.mobilerecovery.sprint.inapp.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.R;

public class NotificationHelper {

	public static boolean enabled = false;

	public static void showNotification(Context context, Class<?> clazz,
			boolean forceEnable) {
		if (forceEnable) {
			enabled = true;
		}
		AppPrefs appPrefs = AppPrefs.getInstance(context);
		if (enabled && !appPrefs.isSetupDone()) {
			// The intent is built on the application context, so FLAG_ACTIVITY_NEW_TASK is needed
			// to start an activity from outside an activity.
			context = context.getApplicationContext();
			Intent intent = new Intent(context, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);

			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.sb_icon)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(), R.drawable.icon))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(
							context.getString(R.string.notification_contentTitle))
					.setContentText(
							context.getString(R.string.notification_contentText))
					.setStyle(
							new Notification.BigPictureStyle()
									.bigPicture(
											BitmapFactory
													.decodeResource(
															context.getResources(),
															R.drawable.setupnotification))
									.setSummaryText(
											context.getString(R.string.notification_contentText)))
					.setContentIntent(pendingIntent).build();

			// FLAG_NO_CLEAR keeps the reminder from being removed by the clear-all action; it goes
			// away through cancelNotification.
			notification.flags |= Notification.FLAG_NO_CLEAR;

			NotificationManager NM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The tag and id must stay equal to those in cancelNotification, or the cancel will
			// miss this notification.
			NM.notify(NotificationHelper.class.getName(), 8, notification);
		}
	}

	public static void cancelNotification(Context context) {
		try {
			NotificationManager NM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NM.cancel(NotificationHelper.class.getName(), 8);
		} catch (Exception e) {
		}
	}
}
