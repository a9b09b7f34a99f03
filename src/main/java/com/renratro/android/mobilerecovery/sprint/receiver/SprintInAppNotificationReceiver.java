/*
 * Handles in-app notification clicks for this app. The base click handling always runs first. When
 * the notification has no URL, the activity class registered for ZeroActivityBean is opened
 * instead. openWebView opens the class registered for ActivityLauncher, carrying the
 * notification's URL as the intent action along with the message id and a referral tag. Both
 * activity classes are looked up in ImplementationRegistry when the click happens.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renratro.android.common.activity.flow.ActivityLauncher;
import com.renratro.android.common.service.beans.ZeroActivityBean;
import com.renratro.android.pss.notification.InAppNotification;
import com.renratro.android.pss.notification.InAppNotificationBroadcastReceiver;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SprintInAppNotificationReceiver extends InAppNotificationBroadcastReceiver
{

	private static Logger logger = LoggerFactory.a(SprintInAppNotificationReceiver.class);

	/**
	 * Called when the user clicks on the in-app notification.
	 */
	@Override
	protected void notificationClicked(Context context, InAppNotification notification)
	{
		// The base handling runs before the URL check, so it still happens for notifications that
		// have no URL.
		super.notificationClicked(context, notification);
		// TextUtils.isEmpty is true for both null and "", so either one leads to the fallback
		// screen.
		if (TextUtils.isEmpty(notification.url))
		{
			logger.a("Launch ZeroActivity. Cannot launch web view for notification [%s], since there is no template URL.", notification.channelMessageId);
			Class<?> activityClass = ImplementationRegistry.getInstance().getImplementationClass(ZeroActivityBean.class);
			Intent activityIntent = new Intent(context, activityClass);
			// SINGLE_TOP with CLEAR_TOP brings back an existing instance of the fallback activity
			// instead of creating a copy. NEW_TASK is needed outside an Activity.
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
			);
			context.startActivity(activityIntent);
		}
	}

	@Override
	protected void openWebView(InAppNotification notification, Context context)
	{
		logger.a("Launch web view for notification [%s].", notification.channelMessageId);
		Class<?> activityClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityLauncher.class);
		Intent activityIntent = new Intent(context, activityClass);
		// The URL goes in the action field, not the data URI, so the target activity must read it
		// from getAction.
		activityIntent.setAction(notification.url);
		activityIntent.putExtra("ChannelMessageId", notification.channelMessageId);
		// The referral is always "NotificationShade", whatever the notification was.
		activityIntent.putExtra("ReferralScreen", "NotificationShade");
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(activityIntent);
	}
}
