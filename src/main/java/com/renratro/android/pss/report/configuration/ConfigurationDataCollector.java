/*
 * Builds one configuration report by looking up each requested key in the ConfigurationManager
 * singleton and turning its value into a string, so that missing, null and present values stay
 * distinguishable.
 */
package com.renratro.android.pss.report.configuration;

import android.content.Context;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationDataCollector extends DataCollectorBase {

	private final ConfigurationCollectorParameters parameters;

	public ConfigurationDataCollector(Context applicationContext, ConfigurationCollectorParameters parameters) {
		super(applicationContext);
		this.parameters = parameters;
	}

	@Override
	public List<SharedEntity> collect() {
		ConfigurationReport report = new ConfigurationReport();
		report.Settings = new ArrayList<ConfigurationSetting>(1);

		// A fresh object serves as a sentinel default, and the identity check below uses it to
		// tell an absent key from a key whose stored value is null.
		Object defaultObject = new Object();
		for (String key : parameters.settingKeysToCollect) {
			Object value = ConfigurationManager.getInstance().get(key, Object.class, defaultObject);

			String valueAsString;
			if (value == defaultObject) {
				valueAsString = "<NOT FOUND>";
			} else if (value == null) {
				valueAsString = "null";
			} else {
				valueAsString = value.toString();
			}

			ConfigurationSetting setting = new ConfigurationSetting(key, valueAsString);
			report.Settings.add(setting);
		}

		// The result always holds exactly one report, even when the key list is empty and Settings
		// stays empty.
		List<SharedEntity> result = new ArrayList<SharedEntity>(1);
		result.add(report);
		return result;
	}
}
