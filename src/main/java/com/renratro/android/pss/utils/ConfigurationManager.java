/*
 * Process-wide singleton that answers configuration lookups by asking its registered providers in
 * prioritizer order and returning the first non-null value converted to the requested type.
 * Providers are added and cleared explicitly, and each refresh call reaches every provider, with a
 * failure logged so that it does not stop the rest.
 */
package com.renratro.android.pss.utils;

import android.util.Log;

import com.renratro.android.util.locator.InstanceRegistry;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationManager {
	private static ConfigurationManager instance;
	private List<IConfigurationProvider> configurationProviders = new ArrayList<IConfigurationProvider>();
	private ConfigurationProvidersPrioritizer mProvidersPrioritizer;

	private ConfigurationManager() {
		init(InstanceRegistry.getInstance().get(ConfigurationProvidersPrioritizerBean.class));
	}

	public static ConfigurationManager getInstance() {
		if (instance == null) {
			synchronized (ConfigurationManager.class) {
				if (instance == null) {
					instance = new ConfigurationManager();
				}
			}
		}

		return instance;
	}
	
	/**
	 * Replaces the singleton; passing null makes the next getInstance call build a fresh manager.
	 */
	public static void setMockInstance(ConfigurationManager mockObj){
		instance = mockObj;
	}

	public void init(ConfigurationProvidersPrioritizer providersPrioritizer) {
		mProvidersPrioritizer = providersPrioritizer;
	}

	public void addProvider(IConfigurationProvider provider) {
		configurationProviders.add(provider);
	}

	public void clearProviders() {
		configurationProviders.clear();
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String key, Class<T> type) {
		// The list is re-sorted and replaced on every lookup, so providers added since the last
		// call are ordered before use; with ConfigurationProvidersPrioritizerBean every pair
		// compares equal, so no provider is favoured.
		configurationProviders = Lists.newArrayList(FluentIterable.from(configurationProviders).toSortedList(
				mProvidersPrioritizer));

		for (IConfigurationProvider configurationProvider : configurationProviders) {
			try {
				Object value = configurationProvider.get(key);

				// A null means this provider has no value, so the next one is asked; an exception
				// from get or from the conversion is logged and also moves on to the next
				// provider.
				if (value == null) {
					continue;
				}

				return ConfigurationValueConverter.convert(value, type);
			} catch (Exception e) {
				Log.w(String.format("Getting value from configuration provider failed [provider: %s, key: %s]",
						configurationProvider.getClass().getSimpleName(), key), e);
			}
		}

		// Reached when no provider has a value or every attempt failed; the public overload then
		// substitutes its default.
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, Class<T> type, T defaultValue) {
		Object value = get(key, type);
		if (value != null) {
			return (T) value;
		}

		return defaultValue;
	}

	public void refresh() {
		for (IConfigurationProvider configurationProvider : configurationProviders) {
			try {
				configurationProvider.refresh();
			} catch (Exception e) {
				Log.e("ConfigurationManager", String.format(
						"Failed to refresh data provider provider: %s", configurationProvider.getClass()
								.getSimpleName()), e);
			}
		}
	}

	public void refreshSynchronously() {
		for (IConfigurationProvider configurationProvider : configurationProviders) {
			try {
				configurationProvider.refreshSynchronously();
			} catch (Exception e) {
				Log.e("ConfigurationManager", String.format(
						"Failed to refresh synchronously data provider provider: %s", configurationProvider
								.getClass().getSimpleName()), e);
			}
		}
	}
}
