package com.renratro.android.common.configs;

import android.content.Context;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.CommonResourceIds;

/**
 * Copies the identity information of a configuration into the application preferences.
 */
public class ConfigurationApplier
{
	/**
	 * Apply the identity information from given configuration to the preferences.
	 * @param context Context for the system
	 * @param configuration The configuration to read identity info from.
	 */
	public void applyIdentity(Context context, AppConfiguration configuration)
	{
		// Applying Device identifiers
		AppPrefs prefs = AppPrefs.getInstance(context);
		// Device identifiers come from the generic id resource, not from the configuration, so
		// they are written even when the configuration has no endpoint identifier.
		applyDeviceIdentifiers(context, prefs);
		prefs.setEndpointIdentifier(configuration.getEndpointIdentifier());
	}
	/**
	 * Stores the device identifiers built from the generic id resource.
	 */
	private void applyDeviceIdentifiers(Context context, AppPrefs prefs)
	{
		String genericId = context.getString(CommonResourceIds.string.generic_id);
		// Built with an empty second argument; the raw generic id is stored separately on the next
		// lines.
		String deviceIdentifer = AppHelper.buildAgentString(genericId, "");
		prefs.setDeviceIdentifier(deviceIdentifer);
		prefs.setGenericDeviceIdentifier(genericId);

	}
}
