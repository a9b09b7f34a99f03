/*
 * Wraps the collected settings as a shared entity with listener path "agent-configuration-report"
 * and key "configuration".
 */
package com.renratro.android.pss.report.configuration;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.List;

public class ConfigurationReport extends SharedEntity {

	private static final long serialVersionUID = 48437658210506794L;

	public List<ConfigurationSetting> Settings;

	@Override
	public String getListenerUrlPath() {
		return "agent-configuration-report";
	}

	@Override
	public String getKey() {
		return "configuration";
	}
}
