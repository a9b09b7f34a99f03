/*
 * Builds and posts one notification whose tap opens targetClass. show() assembles an Intent from
 * flags and extras, wraps it through createPendingIntent, builds it with NotificationCompat,
 * overwrites its flags and posts it under notificationId. A later show with the same id replaces
 * the earlier notification.
 */
package com.renratro.android.util.device;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;

/**
 * Posts notifications to the device
 * 
 *
 */
public class NotificationPoster {
	
	private final Context context;
	private Class<?> targetClass;
	private int notificationId;
	private int smallIcon;
	private String title;
	private String text;
	private String extraKey;
	private int extraIntValue;
	private String extraStringValue;
	private String[] extraStringArray;
	private HashMap<String, Integer> extras;
	private int flags;

	private int notificationFlags;

	public NotificationPoster(Context context, Class<?> targetClass,
			int notificationId, int smallIcon, String title, String text) {
		// Every Intent built by show carries FLAG_ACTIVITY_NEW_TASK.
		this.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
		this.notificationFlags = 0;

		this.context = context;
		this.targetClass = targetClass;
		this.notificationId = notificationId;
		this.smallIcon = smallIcon;
		this.title = title;
		this.text = text;
		this.extras = new HashMap<String, Integer>();
	}

	public void show() {
		Intent intent = new Intent(context, targetClass);
		intent.setFlags(flags);

		// The single-key extras all use extraKey, and each putExtra replaces the previous value
		// under that key. A string array wins over a string, and a string wins over the int.
		if (extraKey != null) {
			intent.putExtra(extraKey, extraIntValue);
		}

		if (extraKey != null && extraStringValue != null) {
			intent.putExtra(extraKey, extraStringValue);
		}
		
		if (extraKey != null && extraStringArray != null) {
			intent.putExtra(extraKey, extraStringArray);
		}
		
		for (String key : extras.keySet()) {
			// Each map entry is added as an int extra under its own key.
			intent.putExtra(key, extras.get(key).intValue());
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);		
		PendingIntent pendingIntent = createPendingIntent(context, intent);

		// build the Notification
		Notification notification = new NotificationCompat.Builder(context)
				.setContentIntent(pendingIntent) 
				.setContentTitle(title)
				.setSmallIcon(smallIcon)  
				.setTicker(text) 
				.setContentText(text) 
				.build();

		// Assigning replaces any flags the builder set; with the default 0, none remain.
		notification.flags = notificationFlags;

		// now show it
		manager.notify(notificationId, notification);
	}

	protected PendingIntent createPendingIntent(Context context, Intent intent) {
		// Request code 0 with FLAG_CANCEL_CURRENT cancels an existing matching pending intent and
		// creates a new one, so the new extras take effect. Subclasses can override this method.
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
