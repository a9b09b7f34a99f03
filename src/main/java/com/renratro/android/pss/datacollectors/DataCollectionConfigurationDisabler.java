/*
 * Lets a user choice turn off three data-collection configurations. disable writes false for each
 * key through the configuration writer. dontDisable removes those written values and, when the
 * reports setting then reads true from the configuration manager, dispatches a feature-flag-change
 * trigger for it. isDisabled checks the same keys through the user-defined settings provider.
 */
package com.renratro.android.pss.datacollectors;

import com.renratro.android.common.configs.ConfigurationWriter;
import com.renratro.android.common.configs.SettingsConfigurationProvider;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.common.features.TriggerListener;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.ConfigurationValueConverter;

import java.util.Arrays;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DataCollectionConfigurationDisabler
{
  private static final Logger logger
      = LoggerFactory.a(DataCollectionConfigurationDisabler.class);

  /**
   * disable writes these keys, dontDisable removes them and isDisabled checks them, so a key added
   * here takes part in all three.
   */
  private static final List<String>
      CONFIGURATIONS_THAT_SHOULD_BE_DISABLED_BY_USER_CHOICE =
      Arrays.asList(
          "EnablePssReportsAndroid",
          "EnableAndroidAnalytics",
          "EnableProactiveNotifications");

  private ConfigurationWriter mConfigurationSetter;
  private SettingsConfigurationProvider mUserDefinedConfigurationProvider;
  private TriggerListener mFeatureConfigurationRefresher;
  private ConfigurationManager mConfigurationManager;

  public DataCollectionConfigurationDisabler(
      ConfigurationWriter configurationSetter,
      SettingsConfigurationProvider userDefinedConfigurationProvider,
      TriggerListener featureConfigurationRefresher,
      ConfigurationManager configurationManager)
  {
    mConfigurationSetter = configurationSetter;
    mUserDefinedConfigurationProvider = userDefinedConfigurationProvider;
    mFeatureConfigurationRefresher = featureConfigurationRefresher;
    mConfigurationManager = configurationManager;
  }

  public void disable()
  {
    for (String configuration : CONFIGURATIONS_THAT_SHOULD_BE_DISABLED_BY_USER_CHOICE)
      mConfigurationSetter.set(configuration, false);
  }

  public void dontDisable()
  {
    for (String configuration : CONFIGURATIONS_THAT_SHOULD_BE_DISABLED_BY_USER_CHOICE)
      mConfigurationSetter.remove(configuration);

    // After restoring configuration value to previous state, refresh configuration
    // value from provider.
    Boolean enableReportsConfig = mConfigurationManager.get(
        "EnablePssReportsAndroid", Boolean.class, null);

    // A null result (the default passed here) or false dispatches nothing. Only a true value sends
    // the trigger, with the text "true".
    if(enableReportsConfig != null && enableReportsConfig)
    {
      mFeatureConfigurationRefresher.dispatchTrigger("EnablePssReportsAndroid",
          String.valueOf(enableReportsConfig),
          Trigger.FEATURE_FLAG_CHANGE);
    }

  }

  public boolean isDisabled()
  {
    boolean disabled = true;

    try
    {
      // disabled only when every configuration is explicitly set to false
      int enabledValue = 0;
      for (String configuration : CONFIGURATIONS_THAT_SHOULD_BE_DISABLED_BY_USER_CHOICE)
      {
        Object configurationValue = mUserDefinedConfigurationProvider.get(configuration);

        Boolean result = ConfigurationValueConverter.convert(configurationValue, Boolean.class);
        // Each key adds 1 unless its value converts to an explicit false, so a missing or
        // unconvertible value counts as enabled. For example, false, false and null give 1, and
        // the method returns false.
        enabledValue |= (result != null && !result) ? 0 : 1;
      }

      disabled = enabledValue == 0 ? true : false;
    }
    catch (Exception ex)
    {
      // On any exception the initial true is kept, so a failed read reports collection as
      // disabled.
      logger.d("failed to check if data collection is enabled", ex);
    }

    return disabled;
  }

}
