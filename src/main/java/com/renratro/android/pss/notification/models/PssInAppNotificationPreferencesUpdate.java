/*
 * Serializable request pairing an anonymous id with per-category enabled flags keyed by category
 * name.
 */
package com.renratro.android.pss.notification.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PssInAppNotificationPreferencesUpdate implements Serializable {

    private static final long serialVersionUID = 4789611318095641049L;

    public String AnonymousId;
	public Map<String, Boolean> Categories;
	
	/**
	 * The map starts empty, not null, so callers can add entries right away.
	 */
	public PssInAppNotificationPreferencesUpdate() {
		this.Categories = new HashMap<String, Boolean>();
	}

}
