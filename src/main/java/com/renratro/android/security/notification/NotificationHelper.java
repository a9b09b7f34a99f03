package com.renratro.android.security.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.renratro.android.common.util.NotificationUtil;
import com.renratro.android.security.AppResources;

public final class NotificationHelper {

	/**
	 * Both show methods reset this to false; nothing in this class sets it to true.
	 */
	private static boolean notificationPending = false;

	/**
	 * Posts an ongoing notification that reopens mainClass with a tab extra. Posting again with
	 * the same id replaces the existing notification.
	 */
	@SuppressWarnings("deprecation")
	protected void showNotification(Context context, int notificationId, Class<?> mainClass) {
		notificationPending = false;

		// Set the intent to the main activity
		int tabOrdinal = 6;
		Intent intent = new Intent(context, mainClass);
		// setFlags replaces any existing flags before the others are added. CLEAR_TOP with
		// SINGLE_TOP reuses a matching activity already on the stack instead of recreating it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("com.renratro.android.extralaunch.specific.tab", tabOrdinal);
		// Uses request code 0 with no update flag, so if an equal intent is already pending, that
		// PendingIntent is reused and its old extras are kept.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		// Set notification
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		// An ongoing notification cannot be swiped away, so it stays until cancelled by id.
		notificationBuilder
				.setSmallIcon(AppResources.Drawables.icon_notification_small)
				.setContentIntent(pendingIntent)
				.setContentTitle(context.getString(AppResources.Strings.global_notification_title))
				.setContentText(context.getString(AppResources.Strings.default_notification_message))
				.setOngoing(true);

		final NotificationManager notificationService =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationService.notify(notificationId, notificationBuilder.build());
	}

	/**
	 * Cancels all currently active sync notifications
	 * 
	 * @param context
	 *            - context to get the notification service with.
	 */
	public static void clearSecurityNotifications(Context context) {
		NotificationUtil.cancelSyncNotifications(context);
	}

	/**
	 * Show the global notification
	 */
	@SuppressWarnings("javadoc")
	public void showGlobalNotification(Context context, Class<?> mainClass) {
		// Id 1000 must match the id GlobalNotificationController cancels.
		showNotification(context, 1000, mainClass);
	}

	@SuppressWarnings("deprecation")
	/**
	 * Show a notification for the security app.
	 * 
	 * @param context
	 *            - context from which to get the notification service
	 * @param intent
	 *            - the Intent that is to be launched on click
	 * @param title
	 *            - the string identifier for the title of the notification
	 * @param message
	 *            - the string identifier for the message of the notification
	 * @param notificationId
	 *            - ID used by the notification service
	 */
	public void showNotificationWithIntent(Context context, Intent intent, int title, int message, int notificationId) {
		notificationPending = false;


		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Set notification
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder
				.setSmallIcon(AppResources.Drawables.icon_notification_small)

				.setContentIntent(pendingIntent)
				.setContentTitle(context.getString(title))
				.setContentText(context.getString(message))
				.setTicker(context.getString(message))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		final NotificationManager notificationService =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationService.notify(notificationId, notificationBuilder.build());
	}

}
