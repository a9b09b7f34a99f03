/*
 * Prioritizer whose compare returns 0 for every pair, so no provider ranks above another.
 */
package com.renratro.android.pss.utils;

public class ConfigurationProvidersPrioritizerBean implements ConfigurationProvidersPrioritizer {
	@Override
	public int compare(IConfigurationProvider x, IConfigurationProvider y) {
		return 0;
	}
}
