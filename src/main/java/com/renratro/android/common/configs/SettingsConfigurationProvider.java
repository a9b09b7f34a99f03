/*
 * Reads each value directly from UserDefinedSettings on every get, so the refresh methods have
 * nothing to reload and do nothing.
 */
package com.renratro.android.common.configs;

import com.renratro.android.app.prefs.UserDefinedSettings;
import com.renratro.android.pss.utils.IConfigurationProvider;

public class SettingsConfigurationProvider implements IConfigurationProvider {
  private UserDefinedSettings configStore;

  public SettingsConfigurationProvider(UserDefinedSettings configStore) {
    this.configStore = configStore;
  }

  @Override
  public Object get(String key) throws Exception {
    return configStore.getSetting(key);
  }

  @Override
  public void refresh() {
  }

  @Override
  public void refreshSynchronously() {
  }
}
