package com.renratro.android.sync.file.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.configs.RestCredentialsProvider;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.sync.callbacks.NullSyncManagerCallback;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.results.SyncResultTally;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.rest.Credentials;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import local.media.MediaProvider;
import local.server.LocalServer;
import local.server.MediaFilesHandler;
import local.server.StorageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class RestFileSyncTest {

    private Context context;
    private final List<String> slots = new ArrayList<String>();
    private final NullSyncManagerCallback callback = new NullSyncManagerCallback() {
        @Override
        public void onStorageLimitReached() {
            slots.add("storage limit");
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LocalServer.start();
        MediaFilesHandler.clear();
        ServiceRegistry.getInstance().register(DeviceInfo.class, new DeviceInfo("1.0"));
        ServiceRegistry.getInstance().register(EventRecorder.class, EventRecorder.getInstance(0));
        // the settings object outlives a test: start from no known storage figures
        SyncSettings.create(context).setFileStorageLimit(2048L * 1024 * 1024);
        SyncSettings.create(context).setFileStorageUsedImage(0);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Properties config = new Properties();
        config.loadFromXML(context.getResources().openRawResource(context.getResources().getIdentifier("config", "raw", context.getPackageName())));
        Gateway.init(config);
        RestClient.setCredentials(new Credentials() {
            public String getUsername() { return "photos@example.com"; }
            public String getPassword() { return "secret"; }
        });
    }

    private File photo(int id) throws Exception {
        byte[] bytes = new byte[5000 + id];
        new Random(id).nextBytes(bytes);
        File file = new File(context.getFilesDir(), "photo" + id + ".jpg");
        Files.write(file.toPath(), bytes);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private void sync(SyncDirection direction) throws Exception {
        new FileSyncModule(context, callback, true, false).doSync(true, direction, new SyncResultTally(), false);
    }

    @Test
    public void photosAreBackedUpAndRestoredByteIdentical() throws Exception {
        byte[] first = Files.readAllBytes(photo(1).toPath());
        byte[] second = Files.readAllBytes(photo(2).toPath());

        int stored = StorageHandler.objects().size();
        sync(SyncDirection.Backup);
        assertEquals(stored + 2, StorageHandler.objects().size());

        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        ShadowStatFs.registerStats(StorageUtil.getUsableStoragePath(context), 1000, 1000, 1000);
        sync(SyncDirection.Restore);

        File media = new File(StorageUtil.getUsableStoragePath(context), "media");
        assertArrayEquals(first, Files.readAllBytes(new File(media, "photo1.jpg").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(media, "photo2.jpg").toPath()));

        // a new phone of the same account: no photos, and the file records emptied as a reset empties them
        new File(media, "photo1.jpg").delete();
        new File(media, "photo2.jpg").delete();
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        FileRecordStore.getInstance(context).onSyncComplete();
        // its new session id, kept as the app keeps it: the next call takes a new token for that endpoint
        AppPrefs.getInstance(context).setPhonenumber("photos@example.com");
        AppPrefs.getInstance(context).setSecuritySessionId("new-phone");
        SettingsPopulator.populateSettings((DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class), context);
        RestClient.setCredentials(new RestCredentialsProvider(AppPrefs.getInstance(context), null));
        sync(SyncDirection.Restore);
        assertArrayEquals(first, Files.readAllBytes(new File(media, "photo1.jpg").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(media, "photo2.jpg").toPath()));
    }

    @Test
    public void storageLimitFromTheServerStopsTheBackup() throws Exception {
        MediaFilesHandler.setCapacity(6000);
        int stored = StorageHandler.objects().size();
        photo(3);
        sync(SyncDirection.Backup);
        photo(4);
        sync(SyncDirection.Backup);

        assertEquals(1, slots.size());
        assertEquals("storage limit", slots.get(0));
        assertEquals(stored + 1, StorageHandler.objects().size());
    }
}
