/*
 * Handles in-app notification push requests and carries each notification from receipt to the
 * notification shade. An incoming request passes a feature flag, setup-state and required-field
 * check, is stored once per channel message id, and is then either handed to a caching service
 * (when it has a URL) or delivered directly. Delivery turns an optional "start-end" hour window
 * into a display time, then either posts the notification at once or sets an alarm that broadcasts
 * its id later. Posting marks the stored copy as delivered and broadcasts the list-changed event.
 * The two public delivery methods bring stored notifications back into that same delivery path.
 */
package com.renratro.android.pss.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.reporting.genesis.NotificationEvent;
import com.renratro.android.common.service.beans.InAppNotificationServiceBean;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.pss.ui.R;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Request handler for in-app notification pushes; keeps no instance state, so each call rebuilds
 * its repository and reads its flags from ConfigurationManager.
 */
public class InAppNotificationHandler implements RequestHandler {
	
	public static final String URL_PROPERTY = "url";
	
	public static final String NOTIFICATION_STATUS_CHANGED_EVENT = "com.renratro.android.pss.notification.status.changed";
	/**
	 * Broadcast after every displayed notification so listeners can reload the stored list.
	 */
	public static final String NOTIFICATIONS_CHANGED_EVENT = "com.renratro.android.pss.notification.list.changed";
	/**
	 * Used as the Intent action of the shade's delete PendingIntent; CLICKED is the action of its
	 * content PendingIntent.
	 */
	public static final String DELETED = "notification_deleted";
	public static final String CLICKED = "notification_clicked";

	private static Logger logger = LoggerFactory.a(InAppNotificationHandler.class);

	/**
	 * Accepts only the Action_InAppNotification request type.
	 */
	@Override
	public boolean canHandle(AndroidRequestType requestType) {
		return requestType == AndroidRequestType.Action_InAppNotification;
	}

	@Override
	public void handle(Intent originatingIntent, Context context) {
		// The flag defaults to false, so nothing is handled unless configuration turns it on.
		if (!ConfigurationManager.getInstance().get("EnableProactiveNotifications", Boolean.class, false)) {
			logger.a(String.format("Feature flag %s is false.", "EnableProactiveNotifications"), new Object[0]);
			return;
		}
		
		AppPrefs prefs = AppPrefs.getInstance(context);
		// Returns only when both setup and auto-provisioning are incomplete; either one being done
		// is enough to continue.
		if (!prefs.isSetupDone() && !prefs.isAutoProvisionDone()) {
			logger.a("Setup or auto-provisioning is not complete.", new Object[0]);
			return;
		}
		
		InAppNotification notification = notificationFromIntent(originatingIntent);
		// TextUtils.isEmpty treats null and "" alike, so a missing id, headline or message drops
		// the request before anything is stored.
		if (TextUtils.isEmpty(notification.channelMessageId) || TextUtils.isEmpty(notification.headline)
				|| TextUtils.isEmpty(notification.message)) {
			logger.c("Notification without ChannelMessageId or Headline or Message received.");
			return;
		}
		
		handleNotification(context, notification);
	}
	
	/**
	 * The repository lookup by channelMessageId makes receipt idempotent: a duplicate push is
	 * logged and ignored, with no save, event or delivery.
	 */
	protected void handleNotification(Context context, InAppNotification notification) {
		InAppNotificationRepository repository = new InAppNotificationRepository(context);
		InAppNotification stored = repository.getNotification(notification.channelMessageId);
		
		// A notification that is already stored is not processed again.
		if (stored != null) {
			logger.a("Notification %s does not need to be delivered.", notification.channelMessageId);
		} else {
			repository.saveNotification(notification);
			// The same flag is read twice, so exactly one of the Genesis RECEIVED event or the
			// analytics "Received" dispatch is sent for each new notification.
			if (ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false)) {
				// TODO: May handle this through a queue.
				InAppNotificationUtil.reportEvent(NotificationEvent.Type.RECEIVED, notification);
			}
			
			if (ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false) == false) {
				Analytics.Instance.createDispatcher("Notification")
						.dispatch("Received", new Extra("OS", "Android"),
						new Extra("NotificationHeadline", notification.headline),
						new Extra("NotificationCategory", notification.conversationMessageCategory),
						new Extra("NotificationUrl", notification.url), new Extra("campaignId", notification.campaignId),
						new Extra("abSegmentId", notification.abSegmentId));
			}

			// A notification with a URL is not delivered here; the "cache_only" service is started
			// instead, and only notifications without a URL reach deliverNotification directly.
			if (!TextUtils.isEmpty(notification.url)) {
				// Cache the web content mentioned in this notification.
				Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(InAppNotificationServiceBean.class);

				Intent fetchIntent = new Intent(context, serviceClass);
				fetchIntent.setAction("cache_only");
				
				context.startService(fetchIntent);
			} else {
				deliverNotification(context, notification);
			}
		} 
	}

	/**
	 * Delivers the notifications that are cached and not yet delivered (or to be delivered again).
	 * If other notifications are to be cancelled, only the 'top' one, i.e. the one with the latest
	 * created date, is delivered.
	 * 
	 * @param context
	 * @param notifications
	 */
	public void deliverNotifications(Context context, List<InAppNotification> notifications) {
		InAppNotificationRepository repository = new InAppNotificationRepository(context);
		
		// Walks backwards so that removing index i leaves the indexes still to be visited
		// unchanged.
		for (int i = notifications.size() - 1; i >= 0; i--) {
			InAppNotification notification = notifications.get(i);
			// Drops a notification that was already delivered without the deliverAgain flag, and
			// any notification whose content is not cached yet.
			if ((notification.delivered && !notification.deliverAgain) || !repository.isNotificationCached(notification))
				notifications.remove(i);
		}
		
		if (notifications.isEmpty()) {
			return;
		}
		
		// After sorting, the last element has the greatest dateCreated string.
		sort(notifications);
		
		// With cancel-others on, only the last (latest) entry is delivered, because displaying it
		// clears the shade anyway.
		if (ConfigurationManager.getInstance().get("inappNotificationCancelsOtherNotifications", Boolean.class, false)) {
			// Display the 'top' one.
			deliverNotification(context, notifications.get(notifications.size() - 1));
		} else {
			for (InAppNotification n : notifications) {
				deliverNotification(context, n);
			}
		}
	}

	/**
	 * Sort the notifications with the most recent one at the end of the list.
	 * 
	 * @param notifications
	 */
    private void sort(List<InAppNotification> notifications) {
    	// Compares dateCreated as plain strings, so the order is chronological only when the dates
    	// share a fixed-width, most-significant-first format such as ISO 8601; a pair where either
    	// date is null or empty compares as equal.
    	Collections.sort(notifications, new Comparator<InAppNotification>() {

			@Override
			public int compare(InAppNotification n1, InAppNotification n2) {
				if (!TextUtils.isEmpty(n1.dateCreated) && !TextUtils.isEmpty(n2.dateCreated)) {
					return n1.dateCreated.compareTo(n2.dateCreated);
				}
				return 0;
			}
		});
	}

	/**
	 * Goes through every stored notification and sends each one still due back through
	 * deliverNotification.
	 */
	public void redeliverUnopenedNotifications(Context context) {
        InAppNotificationRepository repository = new InAppNotificationRepository(context);

        List<InAppNotification> notifications = repository.getNotifications();
        
		logger.a(String.format("Found %d saved notification%s. Checking if redelivery needed.", notifications.size(), notifications.size() == 1 ? "" : "s"), new Object[0]);
        
        for (InAppNotification notification : notifications) {
			// When both preload flags are on, a notification whose content is not cached is
			// skipped and stays eligible for a later pass.
			if (ConfigurationManager.getInstance().get("PreloadProactiveNotificationWebContent", Boolean.class, false)
					&& ConfigurationManager.getInstance().get("PreloadProactiveNotificationBeforeNotify", Boolean.class, false)
					&& !repository.isNotificationCached(notification)) {
				logger.a("Notification %s will not be redelivered until it is cached.", notification.channelMessageId);
				continue;
			}
			if ((notification.delivered && !notification.deliverAgain)) {
				logger.a("Notification %s does not need to be redelivered.", notification.channelMessageId);
				continue;
			}
			
			logger.a("Notification %s will be redelivered.", notification.channelMessageId);
			deliverNotification(context, notification);
		}
	}
	
	private void deliverNotification(Context context, InAppNotification notification) {
		// The same nowInMillis is handed to getDisplayTime so that an unchanged result can be
		// recognized by equality: a new notification is displayed at once only when no window
		// applies (empty or malformed DeliveryTime, or the current hour inside the window);
		// otherwise it is scheduled.
		long nowInMillis = System.currentTimeMillis();
		/* The delivery time of the notification. 
		 * It could be in the past, present or future.
		 */
		long deliveryTime = getDisplayTime(nowInMillis, notification.deliveryTime);
		
		// A notification that was already delivered is never posted immediately. For example, with
		// now = T: deliverAgain set gives T+60000; a delivery time of T+30s is raised to T+60000;
		// a delivery time of T+2h is kept as is.
		if (notification.delivered) {
			/* It is a notification that was already delivered to the client.
			 * If it is to be delivered again, schedule it one minute from now.
			 * Otherwise, schedule it at its delivery time, with a 1 minute minimum delay from now.
			 */
			scheduleNotification(context, notification, deliveryTime < (nowInMillis + 60000) || notification.deliverAgain ? nowInMillis + 60000 : deliveryTime);
		} else {
			/* It is brand new notification that we now know of. 
			 * If the deliveryTime (which will be nowInMillis if none was specified) is now, display it.
			 * Otherwise, schedule it in the (possibly) future as specified.
			 */
			if (deliveryTime == nowInMillis)
				displayNotification(context, notification);
			else
				scheduleNotification(context, notification, deliveryTime);
		}
	}

	/**
	 * The request code and the Intent are the same for a given channelMessageId, so rescheduling
	 * matches the existing PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras, and
	 * AlarmManager.set replaces the alarm already set with it.
	 */
	private void scheduleNotification(Context context, InAppNotification notification, long deliveryTime) {
		logger.a("Schedule notification [" + notification.channelMessageId + "] on " + new Date(deliveryTime) +" (delay of " + (deliveryTime - System.currentTimeMillis()) + " milliseconds).", new Object[0]);

		int requestCode = notification.channelMessageId.hashCode();
		
		Intent intent = new Intent(context, ScheduledInAppNotificationBroadcastReceiver.class);
        intent.putExtra("ChannelMessageId", notification.channelMessageId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; from API 19 on, set() is inexact,
        // so the broadcast may arrive somewhat after deliveryTime.
        am.set(AlarmManager.RTC_WAKEUP, deliveryTime, pendingIntent);
	}
	
	public void displayNotification(Context context, InAppNotification notification) {
		logger.a("Display notification [" + notification.channelMessageId + "] immediately.", new Object[0]);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // cancelAll removes every notification this app has posted, not only other in-app ones.
        if (ConfigurationManager.getInstance().get("inappNotificationCancelsOtherNotifications", Boolean.class, false)) {
	        notificationManager.cancelAll();
        }
        
        Notification shadeNotification = createShadeNotification(context, notification);

        // Tag and id both come from channelMessageId, so posting the same notification again
        // replaces its shade entry instead of adding another.
        notificationManager.notify(notification.channelMessageId, notification.channelMessageId.hashCode(), shadeNotification);
        
        // The old delivered value is kept so that the DISPLAYED event is reported only on the
        // first display, not on redeliveries.
        boolean wasDelivered = notification.delivered;
        notification.delivered = true;
        InAppNotificationRepository repository = new InAppNotificationRepository(context);
        // Saving the delivered flag is what makes later deliverNotifications and redelivery passes
        // skip this notification unless deliverAgain is set.
        repository.saveNotification(notification);
        
        if (!wasDelivered && ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false)) {
        	// TODO: May handle this through a queue.
        	InAppNotificationUtil.reportEvent(NotificationEvent.Type.DISPLAYED, notification);
    	}
        
        context.sendBroadcast(new Intent(InAppNotificationHandler.NOTIFICATIONS_CHANGED_EVENT));
	}

	protected Notification createShadeNotification(Context context, InAppNotification notification) {
        Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(notification.headline);
        builder.setContentText(notification.message);

        // Both PendingIntents share a request code but differ in their Intent action, so Android
        // keeps them as separate PendingIntents.
        PendingIntent shadePendingIntent = getShadePendingIntent(context, notification, CLICKED);
        PendingIntent shadeDeletedIntent = getShadePendingIntent(context, notification, DELETED);

        builder.setContentIntent(shadePendingIntent);
        builder.setDeleteIntent(shadeDeletedIntent);
        int defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		builder.setDefaults(defaults);
		// Auto-cancel removes the entry when the user taps it; the content intent still fires.
		builder.setAutoCancel(true);
		builder.setPriority(getShadePriority());
		
		int icon;
		// With the app-icon flag on, the generic small icon is used and the large icon is added
		// only when the large-icon flag is false; otherwise the small icon depends on the message
		// category.
		if (ConfigurationManager.getInstance().get("showAppIconForInappNotifications", Boolean.class, false)) {
			icon = R.drawable.generic_notification_small_icon;
			if (!ConfigurationManager.getInstance().get("showAppIconAsLargeIconForInappNotifications", Boolean.class, false))
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon));
		} else {
			InAppNotificationIconProvider iconProvider = InstanceRegistry.getInstance().get(InAppNotificationIconProvider.class);
			icon = iconProvider.getNotificationIconByCategory(notification.conversationMessageCategory);
		}
		
		builder.setSmallIcon(icon);
		
		// Accent color and expandable big text are applied only on Lollipop and later; older
		// devices show the single-line content text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setColor(context.getResources().getColor(R.color.notification_image_background_color));

			Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);
			bigTextStyle.bigText(notification.message);
			
			builder.setStyle(bigTextStyle);
		}
		
		return builder.build();
	}

	/**
	 * Gets the priority of the quick access shade notification.
	 * Must be between -2 and 2, otherwise the maximum priority is used. See {@link Notification}.PRIORITY_*
	 */
	private int getShadePriority() {
        // Falls back to PRIORITY_MAX when unset. For example, a configured 5 becomes PRIORITY_MAX
        // (2), while -1 is returned unchanged.
        int priority = ConfigurationManager.getInstance().get("ProactiveNotificationsPriority", Integer.class, Notification.PRIORITY_MAX);
        
        return priority < Notification.PRIORITY_MIN || priority > Notification.PRIORITY_MAX ? Notification.PRIORITY_MAX : priority;
	}

	private PendingIntent getShadePendingIntent(Context context, InAppNotification notification, String intentAction) {
		int requestCode = notification.channelMessageId.hashCode();

		Class<?> receiverClass = ImplementationRegistry.getInstance().getImplementationClass(InAppNotificationBroadcastReceiver.class);
        Intent intent = new Intent(context, receiverClass);
        intent.setAction(intentAction);
        intent.putExtra("ChannelMessageId", notification.channelMessageId);
		
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code and
        // action before creating a new one.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * Return a new time when the notification should be displayed based on the
	 * specified delivery time.
	 * 
	 * @param now
	 * @param deliveryTime
	 * @return
	 */
	private long getDisplayTime(long now, String deliveryTime) {
		long result = now;
		if (TextUtils.isEmpty(deliveryTime)) {
			logger.a("Ignoring DeliveryTime because it is empty.", new Object[0]);
		} else {
			StringTokenizer st = new StringTokenizer(deliveryTime, "-");
			int start = -1;
			int end = -1;
			// A non-numeric token leaves its bound at -1, so "9-abc" fails the range check and now
			// is returned.
			try {
				if (st.hasMoreTokens()) {
					start = Integer.parseInt(st.nextToken());
				}
				if (st.hasMoreTokens()) {
					end = Integer.parseInt(st.nextToken());
				}
			} catch (NumberFormatException e) {
				// Ignore
			}
			// Both bounds must be non-negative and start < end, so a window that crosses midnight,
			// such as "22-6", is rejected and the notification is treated as due now.
			if (start > -1 && end > -1 && start < end) {
				result = getDisplayTime(now, start, end);
			} else {
				logger.a("Ignoring DeliveryTime [" + deliveryTime + "] because it is not in the expected format.", new Object[0]);
			}
		}
		return result;
	}

	/**
	 * If the hour is before start, return the start hour of the same day.
	 * If the hour is at or after end, return the start hour of the next day.
	 * Otherwise return now.
	 * 
	 * @param now
	 * @param start
	 * @param end
	 * @return the time in millis seconds of the display
	 */
	private long getDisplayTime(long now, int start, int end) {
		long result = now;
		
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(now);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < start) {
			// Change the time to the given 'start' time.
			long delay = (start - hour) * 1000 * 60 * 60 - calendar.get(Calendar.MINUTE) * 1000 * 60 - calendar.get(Calendar.SECOND) * 1000; 
			result += delay;
		} else if (hour >= end) {
			// Set time to start hour the next day
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			// Example: 18:40 with "9-17" moves to 09:00:00.000 on the next calendar day.
			calendar.set(Calendar.HOUR_OF_DAY, start);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			result = calendar.getTimeInMillis();
		}
		// Otherwise hour >= start && < end.
		return result;
	}
	
    /**
     * Copies each extra into a new InAppNotification; absent keys stay null.
     */
    private InAppNotification notificationFromIntent(Intent intent) {
    	Bundle extras = intent.getExtras();

    	InAppNotification notification = new InAppNotification();
    	notification.dateCreated = extras.getString("CreationDate");
        notification.headline = extras.getString("Headline");
        notification.message = extras.getString("Message");
        notification.conversationMessageCategory = extras.getString("ConversationMessageCategory");
        notification.url = extras.getString("Url");
        notification.params = extras.getString("Params");
        notification.channelMessageId = extras.getString("ChannelMessageId");
        notification.deliveryTime = extras.getString("DeliveryTime");
        notification.campaignId = extras.getString("campaignId");
		notification.abSegmentId = extras.getString("abSegmentId");
		notification.templateType = extras.getString("TemplateType");
		// The fallback applies only when Url is null; an empty Url string is kept as it is.
		if (notification.url == null) {
			notification.url = extras.getString("TemplateUrl");
		}
		// The Category extra is used only when ConversationMessageCategory is null.
		if (notification.conversationMessageCategory == null) {
			notification.conversationMessageCategory = extras.getString("Category");
		}
		
		return notification;
	}

	/**
	 * These category values are the ones InAppNotificationIconProvider maps to shade icons.
	 */
	public static final String CONVERSATION_MESSAGE_CATEGORY_WELCOME = "Welcome";
	public static final String CONVERSATION_MESSAGE_CATEGORY_USEFUL_TIPS = "UsefulTips";
	public static final String CONVERSATION_MESSAGE_CATEGORY_APPS = "Apps";
	public static final String CONVERSATION_MESSAGE_CATEGORY_BATTERY = "Battery";
	public static final String CONVERSATION_MESSAGE_CATEGORY_DATA_USAGE = "DataUsage";
	public static final String CONVERSATION_MESSAGE_CATEGORY_STORAGE = "Storage";
	public static final String CONVERSATION_MESSAGE_CATEGORY_WEEKLY_REPORT = "WeeklyReport";

}
