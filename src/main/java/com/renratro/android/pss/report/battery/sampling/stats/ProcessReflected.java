/*
 * Loads two UID constants from the platform Process class by reflection when the class loads. If
 * either read fails, the class is marked invalid through the proxy helper, and any field not yet
 * read stays 0.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.Build;

import com.renratro.android.pss.utils.ReflectedProxy;

public class ProcessReflected {
	
	private static final String PROCESS_CLASS_NAME = "android.os.Process";
	
	public static int WIFI_UID;
	public static int BLUETOOTH_UID;
	
	static {
		try {
			WIFI_UID = (Integer) ReflectedProxy.getStaticField(PROCESS_CLASS_NAME, "WIFI_UID");
			// Below JELLY_BEAN_MR2 the BLUETOOTH_GID field is read instead.
			BLUETOOTH_UID = (Integer) ReflectedProxy.getStaticField(PROCESS_CLASS_NAME, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "BLUETOOTH_UID" : "BLUETOOTH_GID");
		} catch (Exception e) {
			ReflectedProxy.invalidateProxy(ProcessReflected.class, e);
		}
	}

}
