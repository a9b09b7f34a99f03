/*
 * Resets the app's local state. It deletes the cached server URL properties and feature flag
 * files, and clears the configuration providers only when the flag file existed. If
 * isWizardModifiedWorld is true, it removes device admin when the app holds it, resets app data
 * and restarts the app; otherwise it only clears the wizard user data.
 */
package com.renratro.android.common.ui.actionbar;

import android.content.Context;

import com.renratro.android.app.constants.CacheFiles;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.io.File;

/**
 * An action which resets the app.
 */
public class ResetAppAction implements MenuAction {
	@Override
	public void launch(Context context) {
		AppPrefs appPrefs = AppPrefs.getInstance(context);

		// delete the local server url properties
		File urlPropFile = new File(CacheFiles.getServerUrlPropertiesPath(context));
		if (urlPropFile.exists()) {
			urlPropFile.delete();
		}

		// delete feature flags cache and clear configuration manager
		File featureFlagsFile = new File(CacheFiles.getWizardFeatureFlagsPath(context));
		if (featureFlagsFile.exists()) {
			featureFlagsFile.delete();
			// Providers are cleared only when the flag file existed, so a missing file leaves the
			// current configuration as it is.
			ConfigurationManager.getInstance().clearProviders();
		}
		if (appPrefs.isWizardModifiedWorld()) {
			// Disable AndroidDeviceAdmin.
			if (appPrefs.isAndroidDeviceAdmin()) {
				appPrefs.setUninstallApp(true);
				// Admin removal is requested before resetAppData and restartApp, so it is asked
				// for before the app restarts.
				DeviceRegistrationHelper.removeDeviceAdmin(context, DeviceManagerSettingsReceiver.class);
			}
			AppHelper.resetAppData(context, context.getString(ResourceIds.StringIds.wizard_modified_the_world_reset),
					context.getString(ResourceIds.StringIds.wizard_modified_the_world_warning_error));
			// Need to close and restart entire application.
			AppHelper.restartApp(context);
		} else {
			// This is the lighter path: it clears only the wizard user data, with no data reset
			// and no restart.
			appPrefs.clearUserAWizard();
		}
	}
}
