package com.renratro.android.servicecommon.ama.service.dynamicDebugging;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.IConfigurationProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import local.server.LocalServer;
import local.server.StorageHandler;

import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipLogUploadServiceTest {

    @Test
    public void logsAreZippedAndUploadedToTheBucket() throws Exception {
        LocalServer.start();
        ConfigurationManager config = ConfigurationManager.getInstance();
        config.init((a, b) -> 0);
        config.addProvider(new IConfigurationProvider() {
            public Object get(String name) { return "s3_bucket_url_format".equals(name) ? LocalServer.BASE_URL + "/storage/%s" : null; }
            public void refresh() {}
            public void refreshSynchronously() {}
        });
        // a line the app logs (res/raw/logger.properties names the app's file appender)
        LoggerFactory.a(ZipLogUploadService.class).b("hello log");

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
                if (entry.getName().equals("blossom-log.current")) log = IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        }
        assertTrue(log, log.contains("hello log"));
    }
}
