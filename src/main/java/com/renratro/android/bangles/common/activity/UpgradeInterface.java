package com.renratro.android.bangles.common.activity;

import android.content.Context;

public interface UpgradeInterface {
	
	/**
	 * Gets the upgrade activity.
	 * 
	 * @return upgrade activity
	 */
	Class<?> getUpgradeActivity();

	/**
	 * Gets the upgrade notification icon.
	 * 
	 * @return the upgrade notification icon
	 */
	int getUpgradeNotificationIcon();

	/**
	 * Gets the upgrade notification title.
	 * 
	 * @param context the context
	 * @return the upgrade notification title
	 */
	String getUpgradeNotificationTitle(Context context);

	/**
	 * Gets the upgrade notification body.
	 * 
	 * @param context the context
	 * @return the upgrade notification body
	 */
	String getUpgradeNotificationBody(Context context);
}
