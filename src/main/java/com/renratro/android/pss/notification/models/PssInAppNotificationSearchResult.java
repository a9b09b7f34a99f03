/*
 * Serializable page of notification messages, with a total count and a flag for all categories
 * being disabled.
 */
package com.renratro.android.pss.notification.models;

import java.io.Serializable;
import java.util.List;

public class PssInAppNotificationSearchResult implements Serializable {

	private static final long serialVersionUID = 5120865777997276341L;
	
	public List<PssInAppNotificationMessage> Result;
	public int TotalNotificationsCount;
	public boolean IsAllNotificationsCategoriesDisabled;

}
