package com.renratro.android.pss.featureflags;

import com.renratro.android.util.locator.InstanceRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import local.server.FeatureFlagsHandler;

/** Turns flags on at the local server; the app's repository downloads them. */
public final class ServerFlags {
    private ServerFlags() {
    }

    public static void serve(String json) throws Exception {
        File file = File.createTempFile("featureflags", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        FeatureFlagsHandler.flagsFile = file;
        InstanceRegistry.getInstance().get(ExperimentRepository.class).refreshSynchronously();
    }
}
