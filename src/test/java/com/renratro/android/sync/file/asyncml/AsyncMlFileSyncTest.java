package com.renratro.android.sync.file.asyncml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.sync.SyncRun;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.http.FileDeleteTask;
import com.renratro.android.sync.file.asyncml.http.FileSyncDownloadHelper;
import com.renratro.android.sync.file.asyncml.http.MediaTransmitTask;
import com.renratro.android.sync.file.asyncml.model.FileSyncSummary;
import com.renratro.android.sync.file.asyncml.response.AsyncMlResponseHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import local.media.MediaProvider;
import local.server.LocalServer;
import local.server.MediaFilesHandler;
import local.server.StorageHandler;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AsyncMlFileSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] names = {"photo1.jpg", "photo2.jpg", "clip1.mp4"};
    private final byte[][] bytes = new byte[3][];

    @Test
    public void photosAndVideoBackUpAndComeBackToAnEmptiedPhone() throws Exception {
        LocalServer.start();
        MediaFilesHandler.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        SyncRun.phone(app);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        for (int i = 0; i < 3; i++) {
            bytes[i] = new byte[4000 + 1000 * i];
            new Random(i).nextBytes(bytes[i]);
            File file = new File(dcim, names[i]);
            Files.write(file.toPath(), bytes[i]);
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            app.getContentResolver().insert(i < 2 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }

        SyncRun.sync(app, SyncMaskUtil.buildSyncMask(false, true, true));
        // the storage holds each file encrypted with the key the server gave for it
        assertEquals(3, MediaFilesHandler.files().size());
        for (JsonObject file : MediaFilesHandler.files()) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(file.get("encryptionKey").getAsString()), "AES"),
                    new IvParameterSpec(new byte[16]));
            byte[] stored = cipher.doFinal(StorageHandler.object("media/" + file.get("id").getAsString()));
            assertArrayEquals(bytes[indexOf(file.get("fileName").getAsString())], stored);
        }

        // a new phone: the media gone, the app reset; room to download
        assertEquals(2, app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null));
        assertEquals(1, app.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null));
        app.sendBroadcast(new Intent(AppConstants.ACTION_APPLICATION_RESET).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowStatFs.registerStats(StorageUtil.getUsableStoragePath(app), 1000, 1000, 1000);
        SyncRun.sync(app, SyncMaskUtil.buildSyncMask(false, true, true));

        assertEquals(2, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(1, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        File media = new File(StorageUtil.getUsableStoragePath(app), "media");
        for (int i = 0; i < 3; i++) assertArrayEquals(bytes[i], Files.readAllBytes(new File(media, names[i]).toPath()));
    }

    @Test
    public void aFileDatabaseLeftByVersion16OpensWithItsRecordKept() {
        // the file database as version 16 left it: every column but EncryptedHash, and the part table's index
        SQLiteDatabase old = app.openOrCreateDatabase("FileSyncDatabase", 0, null);
        old.execSQL("CREATE TABLE FileHash (FileID INTEGER PRIMARY KEY AUTOINCREMENT, FilePath TEXT NOT NULL, FileName TEXT NOT NULL COLLATE NOCASE,"
                + " MimeType TEXT NOT NULL, ContentType TEXT NOT NULL, Hash TEXT NOT NULL, FileSize INTEGER NOT NULL, DateModified INTEGER NOT NULL,"
                + " UploadID TEXT, Existing INTEGER NOT NULL, ServerID TEXT, Fingerprint TEXT, ForUpdate INTEGER DEFAULT 0, Synced INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE Part (FileID INTEGER NOT NULL, PartNumber INTEGER NOT NULL, PartSize INTEGER NOT NULL, ETag TEXT NOT NULL, LastBlock TEXT NOT NULL)");
        old.execSQL("CREATE INDEX PART_TBL_FILE_ID_IDX ON Part (FileID ASC)");
        old.execSQL("INSERT INTO FileHash (FilePath, FileName, MimeType, ContentType, Hash, FileSize, DateModified, Existing, Synced)"
                + " VALUES ('/sdcard/DCIM/photo1.jpg', 'photo1.jpg', 'image/jpeg', 'image', 'ab', 4000, 1, 1, 1)");
        old.setVersion(16);
        old.close();

        assertEquals("UNUSED", new FileHashDatabase(app).getEncryptedHash(1));
    }

    @Test
    public void aResponseWithoutSummaryStillQueuesItsOperations() throws Exception {
        MediaTransmitTask transmitter = new MediaTransmitTask(app, null, null, true, true, new ArrayList<Long>());
        FileSyncDownloadHelper creator = new FileSyncDownloadHelper(app, null, null, true, true);
        FileSyncSummary summary = new FileSyncSummary();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity("<asyncml><response>"
                + "<operation type=\"transmit\" masterid=\"m1\"><![CDATA[<content id=\"1\" name=\"photo1.jpg\" hash=\"ab\""
                + " content-type=\"vnd.android.cursor.dir/image\" mime-type=\"image/jpeg\" size=\"4000\"/>]]></operation>"
                + "<operation type=\"create\" masterid=\"m2\"><![CDATA[<content id=\"2\" name=\"clip1.mp4\" hash=\"cd\""
                + " content-type=\"vnd.android.cursor.dir/video\" mime-type=\"video/mp4\" size=\"6000\"/>]]></operation>"
                + "</response></asyncml>", "UTF-8"));

        new AsyncMlResponseHandler(app, new FileDeleteTask(app, null, null, true, true), transmitter, creator, summary)
                .processResponse(response);

        assertEquals(1, transmitter.getImageCount());
        assertEquals(1, creator.getVideoCount());
        assertEquals(1, summary.imageAddServer);
        assertEquals(1, summary.videoAddClient);
    }

    private int indexOf(String name) {
        for (int i = 0; i < names.length; i++) if (names[i].equals(name)) return i;
        return -1;
    }

    private int count(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
