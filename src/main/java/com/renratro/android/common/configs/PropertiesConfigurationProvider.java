/*
 * Serves configuration values from the environment properties resource, loaded at construction and
 * replaced on each refresh. The lock guards only the swap and the read of the cachedConfig
 * reference; lookups then run on the local copy.
 */
package com.renratro.android.common.configs;

import android.content.Context;

import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.pss.utils.IConfigurationProvider;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.util.PropertiesFiles;

import java.util.Properties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PropertiesConfigurationProvider implements IConfigurationProvider {
	private static Logger logger = LoggerFactory.a(PropertiesConfigurationProvider.class); 
	
	private Properties cachedConfig;
	private final Object lock = new Object();
	private Context context;
	
	public PropertiesConfigurationProvider(Context applicationContext) {
		this.context = applicationContext.getApplicationContext();
		refresh();
	}
	
	@Override
	public Object get(String key) throws Exception {
		Properties configCached;
		synchronized (lock) {
			configCached = cachedConfig;
		}
		
        if (configCached == null)
        {
            // Reached when no load has succeeded yet, for example when the constructor's refresh
            // failed; get throws instead of returning null.
            throw new ConfigurationException("cachedConfig is null.", null);
        }
		
		return configCached.getProperty(key);
	}
	
	@Override
	public void refresh() {
		try {
			Properties properties = PropertiesFiles.loadFromResource(context, CommonResourceIds.bool.environment);
			
			synchronized (lock) {
				cachedConfig = properties;
			}
		} catch (ConfigurationException exp) {
			// A failed reload keeps the previously cached configuration.
			logger.d("Error while refreshing configuration.", exp);
		}
	}
	
	@Override
	public void refreshSynchronously() {
		// refresh already loads on the calling thread.
		refresh();
	}
}
