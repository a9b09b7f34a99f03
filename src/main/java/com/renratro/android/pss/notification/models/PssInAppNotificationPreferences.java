/*
 * Serializable wrapper holding the list of category settings that make up a user's notification
 * preferences.
 */
package com.renratro.android.pss.notification.models;

import java.io.Serializable;
import java.util.List;

public class PssInAppNotificationPreferences implements Serializable {

	private static final long serialVersionUID = 5056041815641554485L;
	
	public List<PssInAppNotificationCategorySetting> Categories;

}
