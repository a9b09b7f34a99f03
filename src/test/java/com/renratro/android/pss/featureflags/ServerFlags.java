package com.renratro.android.pss.featureflags;

import com.renratro.android.pss.utils.ConfigurationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import local.server.FeatureFlagsHandler;

/** Turns flags on at the local server; the app's repositories download them (each Application of the test JVM added one to the process-wide configuration). */
public final class ServerFlags {
    private ServerFlags() {
    }

    public static void serve(String json) throws Exception {
        File file = File.createTempFile("featureflags", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        FeatureFlagsHandler.flagsFile = file;
        ConfigurationManager.getInstance().refreshSynchronously();
    }
}
