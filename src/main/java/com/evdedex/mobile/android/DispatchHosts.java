package com.evdedex.mobile.android;

public class DispatchHosts {
	public static String getHost() {
		return "dispatch.look.io";
	}
	
	public static String getStagingHost() {
		return "dispatch.staging.look.io";
	}
	
	/**
	 * The backup hosts return the same names as the primary ones.
	 */
	public static String getBackupHost() {
		return "dispatch.look.io";
	}
	
	public static String getBackupStagingHost() {
		return "dispatch.staging.look.io";
	}
}
