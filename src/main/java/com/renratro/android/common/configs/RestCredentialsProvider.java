package com.renratro.android.common.configs;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.util.rest.Credentials;

/** An implementation of {@link Credentials} that returns data stored by {@link AppPrefs}.*/
public class RestCredentialsProvider implements Credentials
{

    /** Storage that contains user authentication.*/
    private AppPrefs appStorage;


    /**
     * Create an instance that provides credentials from the application preferences.
     * @param storage application preferences repository.
     * @param appConfiguration application configuration (not used).
     */
    public RestCredentialsProvider(AppPrefs storage, AppConfiguration appConfiguration)
    {
        // The configuration argument is ignored; only the preferences supply credentials.
        this.appStorage = storage;
    }


    /** {@inheritDoc} */
    @Override
    public String getUsername()
    {
        // The stored phone number is used as the username and the security session id as the
        // password. Both are read on every call.
        return appStorage.getPhonenumber();
    }

    /** {@inheritDoc} */
    @Override
    public String getPassword()
    {
        return appStorage.getSecuritySessionId();
    }
}
