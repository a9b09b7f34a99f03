/*
 * Loads the app configuration through the base AppConfiguration, then copies the restApiUrl and
 * restSecurityUrl properties into the AppSettings singleton.
 */
package com.renratro.android.mobilerecovery.sprint.configs;

import android.content.Context;

import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.util.exception.ConfigurationException;

public class SprintConfigLoader extends AppConfiguration {
    private Context context;

    public SprintConfigLoader(Context context, int resourceId) {
        super(context, resourceId);
        this.context = context;
    }

    @Override
    public void load() throws ConfigurationException {
        // The base load must run first so that properties is filled before the endpoints are read;
        // a missing key yields null from getProperty and passes that null to the setter.
        super.load();
        applyRestEndpoints(context);
    }

    public void applyRestEndpoints(Context context) {
        AppSettings settings = AppSettings.getInstance(context);
        settings.setRestApiUrl(properties.getProperty("restApiUrl"));
        settings.setRestSecurityUrl(properties.getProperty("restSecurityUrl"));
    }
}
