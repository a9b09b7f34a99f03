package com.renratro.android.pss.featureflags;

import static org.junit.Assert.assertEquals;

import com.renratro.android.common.configs.ExperimentConfigurationProvider;
import com.renratro.android.common.configs.ProviderPrioritizer;
import com.renratro.android.pss.featureflags.onupdate.FeatureFlagsChangeDetector;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.ConfigurationProvidersPrioritizerBean;
import com.renratro.android.pss.utils.HardcodedConfigurationProvider;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.store.StringStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import local.server.FeatureFlagsHandler;
import local.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExperimentRepositoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadedFlagIsServedByTheConfiguration() throws Exception {
        LocalServer.start();
        File flags = folder.newFile("featureflags.json");
        Files.write(flags.toPath(), "{\"CollectAppStartInterval\":\"600000\"}".getBytes("UTF-8"));
        FeatureFlagsHandler.flagsFile = flags;
        InstanceRegistry.getInstance().put(StringStore.class, new LocalStore());
        final List<String> changed = new ArrayList<>();
        InstanceRegistry.getInstance().put(FeatureFlagsChangeDetector.class, (FeatureFlagsChangeDetector) (old, now) -> changed.addAll(now.getFeatureFlags().keySet()));
        InstanceRegistry.getInstance().put(ConfigurationProvidersPrioritizerBean.class, new ProviderPrioritizer());
        ConfigurationManager.setMockInstance(null);
        ExperimentRepository repository = new ExperimentRepository(RuntimeEnvironment.getApplication());
        ConfigurationManager.getInstance().addProvider(new HardcodedConfigurationProvider());
        ConfigurationManager.getInstance().addProvider(new ExperimentConfigurationProvider(RuntimeEnvironment.getApplication(), repository));

        repository.refreshSynchronously();

        assertEquals(Long.valueOf(600000L), ConfigurationManager.getInstance().get("CollectAppStartInterval", Long.class, 0L));
        assertEquals("[collectappstartinterval]", changed.toString());
    }

    /** The address scheme of the app's StringStore, pointed at the local server. */
    private static class LocalStore implements StringStore {
        public String getValue(String key) { return null; }
        public String getValueOrDefault(String subPath, String requestType) { return LocalServer.BASE_URL + "/soluto/" + requestType + "/" + subPath; }
        public String getEncrypted(String key) { return null; }
        public String getToken() { return null; }
    }
}
