/*
 * Preferences holder that records whether the user chose the new-user path at login. A shared
 * instance comes from InstanceRegistry.
 */
package com.renratro.android.common.ui.v1.prefs;

import android.content.Context;

import com.renratro.android.app.prefs.BasePrefs;
import com.renratro.android.util.locator.InstanceRegistry;

public class NewUserPreferences extends BasePrefs {

	/**
	 * Rebinds the shared instance to the application context on each call. The cast is unchecked,
	 * so if T does not match the registered instance class, a ClassCastException is thrown at the
	 * caller.
	 */
	public static <T extends NewUserPreferences> T get(Context context) {
		NewUserPreferences prefs = InstanceRegistry.getInstance().get(NewUserPreferences.class);
		prefs.setContext(context.getApplicationContext());

		@SuppressWarnings("unchecked")
		T t = (T) prefs;
		return t;
	}
	
	public void setNewUserChosen(boolean isNewUser) {
		set("isNewUserChosenForLogin", isNewUser);
	}
	
	public boolean isNewUserChosen() {
		// Returns false until a choice has been saved.
		return get("isNewUserChosenForLogin", false);
	}
}
