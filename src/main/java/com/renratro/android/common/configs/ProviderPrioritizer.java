/*
 * Orders configuration providers by a fixed priority table, with lower numbers first: file,
 * settings, experiment, unlisted providers, then hardcoded.
 */
package com.renratro.android.common.configs;

import com.renratro.android.pss.utils.ConfigurationProvidersPrioritizer;
import com.renratro.android.pss.utils.HardcodedConfigurationProvider;
import com.renratro.android.pss.utils.IConfigurationProvider;

import java.util.HashMap;
import java.util.Map;

public class ProviderPrioritizer implements ConfigurationProvidersPrioritizer {
	// Lower values sort first
	private final HashMap<Class, Integer> priorities = new HashMap<Class, Integer>() {
		private static final long serialVersionUID = 3588408363295436308L;

		{
			put(FileConfigurationProvider.class, 1);
			put(SettingsConfigurationProvider.class, 2);
			put(ExperimentConfigurationProvider.class, 3);
			put(DefaultPriorityKey.class, 4);
			put(HardcodedConfigurationProvider.class, 5);
		}
	};
    
	@Override
	public int compare(IConfigurationProvider lhs, IConfigurationProvider rhs) {
		return this.compareProviders(lhs, rhs);
	}
	
	public int compareProviders(IConfigurationProvider lhs, IConfigurationProvider rhs) {
		// Example: the file provider (1) against the hardcoded provider (5) gives -4, so the file
		// provider sorts first; the values are small, so the subtraction cannot overflow.
		return this.getPriority(lhs) - this.getPriority(rhs);
	}
	
	private int getPriority(IConfigurationProvider provider) {
		Class providerClass = provider.getClass();
		for (Map.Entry<Class, Integer> prior : priorities.entrySet()) {
			// isAssignableFrom also matches subclasses of a listed provider; a class that matches
			// no entry gets the DefaultPriorityKey value 4.
			if (prior.getKey().isAssignableFrom(providerClass)) {
				return prior.getValue();
			}
		}
		return priorities.get(DefaultPriorityKey.class);
	}
	
	static class DefaultPriorityKey { }
}
