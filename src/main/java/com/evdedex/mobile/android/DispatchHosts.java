package com.evdedex.mobile.android;

import android.content.Context;

import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.ServicesSharedPreferences;

/**
 * Base URLs of the dispatch servers. The host app may point the SDK at another server by setting
 * "dispatch_url" in the SDK's preferences; that value then stands for every host below.
 */
public class DispatchHosts {
	public static String getHost() {
		return configured("https://dispatch.look.io");
	}
	
	public static String getStagingHost() {
		return configured("https://dispatch.staging.look.io");
	}
	
	/**
	 * The backup hosts return the same names as the primary ones.
	 */
	public static String getBackupHost() {
		return configured("https://dispatch.look.io");
	}
	
	public static String getBackupStagingHost() {
		return configured("https://dispatch.staging.look.io");
	}

	private static String configured(String url) {
		Context context = ApplicationLifecycleHandler.getAppContext();
		String dispatchUrl = context != null ? ServicesSharedPreferences.getDispatchUrl(context) : null;
		return dispatchUrl != null ? dispatchUrl : url;
	}
}
