/*
 * Pairs one setting key with its string value, which may be a not-found or null marker.
 */
package com.renratro.android.pss.report.configuration;

import java.io.Serializable;

public class ConfigurationSetting implements Serializable {

	private static final long serialVersionUID = -582174895867329565L;

	public String Key;
	public String Value;

	public ConfigurationSetting(String key, String value) {
		this.Key = key;
		this.Value = value;
	}
}
