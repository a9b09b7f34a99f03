/*
 * Maps a message category string to the small-icon drawable for a shade notification.
 */
package com.renratro.android.pss.notification;

import com.renratro.android.pss.ui.R;

public class InAppNotificationIconProvider {
	
	/**
	 * Null and any unlisted category get the "other" icon; Welcome and DataUsage share the tips
	 * icon.
	 */
	public int getNotificationIconByCategory(String conversationMesageCategory) {
		int icon;
		// The null check is needed because a switch on a null String throws NullPointerException.
		if (conversationMesageCategory == null) {
			icon = R.drawable.ic_noti_other;
		} else {
			switch(conversationMesageCategory) {
				case InAppNotificationHandler.CONVERSATION_MESSAGE_CATEGORY_BATTERY:
					icon = R.drawable.ic_noti_battery;
					break;
				case InAppNotificationHandler.CONVERSATION_MESSAGE_CATEGORY_STORAGE:
					icon = R.drawable.ic_noti_storage;
					break;
				case InAppNotificationHandler.CONVERSATION_MESSAGE_CATEGORY_WEEKLY_REPORT:
					icon = R.drawable.ic_noti_weekly;
					break;
				case InAppNotificationHandler.CONVERSATION_MESSAGE_CATEGORY_APPS:
					icon = R.drawable.ic_noti_apps;
					break;
				case InAppNotificationHandler.CONVERSATION_MESSAGE_CATEGORY_USEFUL_TIPS:
					icon = R.drawable.ic_noti_tips;
					break;
				case InAppNotificationHandler.CONVERSATION_MESSAGE_CATEGORY_WELCOME:
					// TODO: Add icon for Welcome
					icon = R.drawable.ic_noti_tips;
					break;
				case InAppNotificationHandler.CONVERSATION_MESSAGE_CATEGORY_DATA_USAGE:
					// TODO: Add icon for data usage.
					icon = R.drawable.ic_noti_tips;
					break;
				default:
					// TODO: Add icon for other
					icon = R.drawable.ic_noti_other;
					break;
			}
		}
		
		return icon;
	}
}
