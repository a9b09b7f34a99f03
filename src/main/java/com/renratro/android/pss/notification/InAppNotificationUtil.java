package com.renratro.android.pss.notification;

import com.renratro.android.common.reporting.genesis.NotificationEvent;

public class InAppNotificationUtil {
	

	/**
	 * Sends one event right away, with the campaign id plus the A/B segment and
	 * category.
	 */
	public static void reportEvent (NotificationEvent.Type eventType,InAppNotification notification) {
	        NotificationEvent notificationEvent = new NotificationEvent(eventType);

	        notificationEvent.setCampaignId(notification.campaignId);

	        notificationEvent.setAbSegmentId(notification.abSegmentId);
	        notificationEvent.setNotificationCategory(notification.conversationMessageCategory);
	        
	        notificationEvent.send();
	        
	       
	    }

}
