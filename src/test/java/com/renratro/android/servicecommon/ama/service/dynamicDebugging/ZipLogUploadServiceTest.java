package com.renratro.android.servicecommon.ama.service.dynamicDebugging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.IConfigurationProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import local.server.LocalServer;
import local.server.StorageHandler;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipLogUploadServiceTest {

    @Test
    public void logsAreZippedAndUploadedToTheBucket() throws Exception {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationManager config = ConfigurationManager.getInstance();
        config.init((a, b) -> 0);
        config.addProvider(new IConfigurationProvider() {
            public Object get(String name) { return "s3_bucket_url_format".equals(name) ? LocalServer.BASE_URL + "/storage/%s" : null; }
            public void refresh() {}
            public void refreshSynchronously() {}
        });
        File logs = context.getDir("logs", Context.MODE_PRIVATE);
        FileUtils.writeStringToFile(new File(logs, "app.log"), "hello log", StandardCharsets.UTF_8);

        Bundle upload = new Bundle();
        upload.putString("key", "secret");
        upload.putString("id", "AKID");
        upload.putString("bucket", "debug-logs");
        Intent intent = new Intent().putExtra("s3j_upload", upload);
        Robolectric.buildIntentService(ZipLogUploadService.class, intent).create().handleIntent();

        byte[] zip = null;
        for (Map.Entry<String, byte[]> object : StorageHandler.objects().entrySet()) {
            if (object.getKey().startsWith("debug-logs/")) zip = object.getValue();
        }
        assertNotNull(zip);
        String log = null;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals("app.log")) log = IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        }
        assertEquals("hello log", log);
    }
}
