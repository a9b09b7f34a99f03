package com.renratro.android.app.securestore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the preference stores; every caller of one file name shares one instance.
 */
public final class SecurePreferencesFactory
{
	private static final Map<String, SecurePreferences> sStores = new HashMap<String, SecurePreferences>();

	public static synchronized SecurePreferences create( Context context, String name )
	{
		Context appContext = context.getApplicationContext();
		SecurePreferences prefs = sStores.get( name );
		// A new application context (a new process state) opens the file again.
		if ( prefs == null || prefs.mContext != appContext )
		{
			prefs = new SecurePreferences( appContext, name );
			sStores.put( name, prefs );
		}
		return prefs;
	}

	public static synchronized void reload( SecurePreferences prefs )
	{
		prefs.reload();
	}
}
