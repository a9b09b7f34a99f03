package com.renratro.android.pss.utils;

import static org.junit.Assert.assertEquals;

import com.renratro.android.app.prefs.UserDefinedSettings;
import com.renratro.android.common.configs.ProviderPrioritizer;
import com.renratro.android.common.configs.SettingsConfigurationProvider;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.util.locator.InstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationManagerTest {

    @Test
    public void userSettingOutranksHardcodedValueAddedBeforeIt() {
        // the prioritizer the application binds to ConfigurationProvidersPrioritizerBean
        InstanceRegistry.getInstance().put(ConfigurationProvidersPrioritizerBean.class, new ProviderPrioritizer());
        ConfigurationManager.setMockInstance(null);
        UserDefinedSettings settings = UserDefinedSettings.create(RuntimeEnvironment.getApplication());
        settings.set("Mobile_ReportFrequency_overview", "3600000");

        ConfigurationManager.getInstance().addProvider(new HardcodedConfigurationProvider());
        ConfigurationManager.getInstance().addProvider(new SettingsConfigurationProvider(settings));

        assertEquals(3600000L, ReportsConfigurationsRepository.get("overview").Frequency);
        // a key the settings lack falls through to the hardcoded provider
        assertEquals(30 * 60 * 1000L, ReportsConfigurationsRepository.get("batterystatus").Frequency);
    }
}
