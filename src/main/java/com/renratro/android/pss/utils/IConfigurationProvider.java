package com.renratro.android.pss.utils;

public interface IConfigurationProvider {
	/**
	 * Returns null when the setting is absent. A thrown exception makes the manager skip this
	 * provider.
	 */
	public Object get(String settingName) throws Exception;
	public void refresh(); // let the provider load/update its cache
	public void refreshSynchronously();
}
