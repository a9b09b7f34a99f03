/*
 * Wraps the server's notification-settings endpoints on top of JsonHttpClient. Each method builds
 * a relative path, passes it through solutoUriCreator.getEncrypted and sends a GET, POST or PUT.
 * Every exception is caught and logged, so callers see failures only as a null result or false,
 * never as a thrown error.
 */
package com.renratro.android.pss.notification;

import android.content.Context;

import com.renratro.android.pss.notification.models.PssInAppNotificationPreferences;
import com.renratro.android.pss.notification.models.PssInAppNotificationPreferencesUpdate;
import com.renratro.android.pss.notification.models.PssInAppNotificationSearchResult;
import com.renratro.android.servicecommon.base.JsonHttpClient;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PssInAppNotificationModule extends JsonHttpClient {
	private static final Logger logger=LoggerFactory.a(PssInAppNotificationModule.class);

	public PssInAppNotificationModule(Context context) {
		super(context);
	}

	public PssInAppNotificationPreferences getNotificationPreferences(String anonymousId) {
		PssInAppNotificationPreferences preferences = null;
		try {
			String uriPath = String.format("api/v1/notificationSettings/GetConversationPreferencesForPushNotifications?anonymousId=%s", anonymousId);
			// On success the parsed body is returned directly. The local variable only supplies
			// null when the request fails.
			return sendGetRequest(solutoUriCreator.getEncrypted(uriPath), PssInAppNotificationPreferences.class);
		} catch(Exception e) {
			logger.d("Failed to get notification preferences", e);
		}
		return preferences;
	}

	public boolean updateNotificationPreferences(PssInAppNotificationPreferencesUpdate preferences) {
		boolean success = false;
		try {
			// The response is read as Void, so success means only that no exception was thrown.
			sendPostRequest(preferences, solutoUriCreator.getEncrypted("api/v1/notificationSettings/UpdateConversationPreferencesForPushNotifications"), Void.class);
			success = true;
		} catch(Exception e) {
			logger.d("Failed to update notification preferences", e);
		}
		return success;
	}

	public PssInAppNotificationSearchResult getNotificationMessages(String anonymousId, boolean onlyUnread) {
		PssInAppNotificationSearchResult searchResult = null;
		try {
			// The boolean is written as the text true or false in the query.
			String uriPath = String.format("api/v1/notificationSettings/GetConversationMessages?anonymousId=%s&onlyUnread=%s", anonymousId,Boolean.valueOf(onlyUnread));
			return sendGetRequest(solutoUriCreator.getEncrypted(uriPath), PssInAppNotificationSearchResult.class);
		} catch(Exception e) {
			logger.d("Failed to get notification messages", e);
		}
		return searchResult;
	}
	
	
	public String getNotificationData(String params) {
		String data = null;
		try {
			// The params text goes after the question mark exactly as given, so the caller must
			// pass an already formed query string.
			String uriPath = String.format("api/v1/notificationSettings/GetMessageData?%s", params);
			return sendGetRequest(solutoUriCreator.getEncrypted(uriPath), String.class);
		} catch(Exception e) {
			logger.d("Failed to get notification messages", e);
		}
		return data;
	}

	public boolean updateNotificationReadStatus(String anonymousId, String channelMessageId) {
		// Success starts true and turns false only when the PUT throws. A body is neither sent nor
		// parsed.
		boolean success = true;
		try {
			String uriPath = String.format("api/v1/notificationSettings/UpdateNotificationReadStatus?anonymousId=%s&channelMessageId=%s", anonymousId,channelMessageId);
			sendPutRequest(null, solutoUriCreator.getEncrypted(uriPath), Void.class);
		} catch(Exception e) {
			logger.d("Failed to update notification opened status", e);
			success = false;
		}
		return success;
	}
}
