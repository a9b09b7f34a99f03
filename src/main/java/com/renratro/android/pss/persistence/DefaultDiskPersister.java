/*
 * Stores each payload as its own file under subDir of the app-private persistence directory, named
 * by payload class, a random UUID and the user id. Before each write it prunes the oldest files of
 * the same payload type, so the count including the new file stays within maxElements. After
 * writing, it deletes the new file if it exceeds maxDataSizeInBytes. Files are Java-serialized,
 * gzip-compressed, then encrypted by CipherUtils on the way to disk.
 */
package com.renratro.android.pss.persistence;

import android.content.Context;

import com.renratro.android.pss.analytics.AnalyticsEventEntity;
import com.renratro.android.util.util.CipherUtils;
import com.renratro.android.util.util.IoUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DefaultDiskPersister<T> implements IDiskPersister<T> {

    /**
     * Zero or below as maxElements turns pruning off, so this value keeps every file.
     */
    public static final int PERSIST_ALL = -1;

    private final static Logger logger = LoggerFactory.a(DefaultDiskPersister.class);

    private final Context mContext;
    
    
    private final PersisterSettings mPersisterSettings;

    private final File mDir;

    public DefaultDiskPersister(Context context, String subDir, PersisterSettings persisterSettings) {
        mContext = context;
        mPersisterSettings = persisterSettings;

        // getDir creates the private parent if needed; subDir itself is created before each write.
        File parentDir = mContext.getDir("persistence", Context.MODE_PRIVATE);
        mDir = new File(parentDir, subDir);
    }

    @Override
    public void persist(T payload, int userId) {
        if (payload != null) {

            // Must come before pruning, because listFiles on a missing directory would return
            // null.
            ensureDirectoryExists();

            try {
                // A pruning failure does not stop the write.
                pruneTaskFiles(payload, mPersisterSettings.maxElements);
            } catch (Exception e) {
                logger.d("Unable to prune task files.", e);
            }

            // Example: a payload of class Event for user 5 becomes Event_<uuid>_5. The class
            // prefix is what pruning matches on.
            File persistedFile = persist(getPayloadClassName(payload) + "_" + UUID.randomUUID().toString() + "_" + userId,
                    payload);

            // Size is checked after writing, on the compressed and encrypted bytes; an oversized
            // payload is deleted and not kept at all.
            if(persistedFile.exists() && persistedFile.length() > mPersisterSettings.maxDataSizeInBytes){
                if( payload instanceof AnalyticsEventEntity){
                    logger.a("Analytics... Persisted event is too large! Deleting it. The size is %d.", persistedFile.length());
                }
                persistedFile.delete();
            }
        }
    }

    private File persist(String fileName, T payload) {
        File file = new File(mDir, fileName);
        OutputStream os = null;

        if( payload instanceof AnalyticsEventEntity){
            logger.a("Analytics... Persisting event to file %s.", fileName);
        }

        try {
            os = new FileOutputStream(file);
            os = CipherUtils.getEncryptingOutputStream(os);
            // Each wrapper sits on the previous one, so written bytes are serialized,
            // gzip-compressed, then encrypted before they reach the file.
            os = new GZIPOutputStream(os);
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(payload);
            // close the object stream itself so its buffered data is flushed
            os = oos;
        } catch (Exception e) {
            // The partial file is removed; the returned File then does not exist, so the size
            // check in persist skips it.
            file.delete();

            logger.d("Failed to persist task to file: %s", e, file);
        } finally {
            IoUtils.closeQuietly(os);
        }

        return file;
    }

    private String getPayloadClassName(T payload) {
        if (payload instanceof List) {
            // A List is named after its first element's class, so it must be non-empty; an empty
            // list throws IndexOutOfBoundsException.
            return ((List<?>) payload).get(0).getClass().getSimpleName();
        }
        return payload.getClass().getSimpleName();
    }

    private void pruneTaskFiles(final T payload, int maxTaskFiles) {

        if(maxTaskFiles <= 0){
            if( payload instanceof AnalyticsEventEntity){
                logger.a("Analytics... Not deleting any persisted events because maxTaskFiles is set to %d.", maxTaskFiles);
            }
            return;
        }

        File[] files = mDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Case-insensitive substring match, so files whose names contain this class name
                // anywhere are counted too.
                return file.getName().toLowerCase(Locale.ENGLISH).contains(
                        getPayloadClassName(payload).toLowerCase(Locale.ENGLISH));

            }
        });

        int currentTaskCount = files.length;
        // The +1 makes room for the file about to be written: with maxTaskFiles 10 and 12 files, 3
        // are deleted, leaving 9 plus the new one.
        int deleteTaskCount = currentTaskCount + 1 - maxTaskFiles;

        if( payload instanceof AnalyticsEventEntity){
            logger.a("Analytics... There are currentTaskCount[%d] and deleteTaskCount[%d].", currentTaskCount, deleteTaskCount);
        }

        if (deleteTaskCount <= 0) {
            if( payload instanceof AnalyticsEventEntity){
                logger.a("Analytics... There are no persisted tasks to delete.");
            }
            // total count of tasks not exceeded
            return;
        }

        if( payload instanceof AnalyticsEventEntity){
            logger.a("Analytics... Sorting persisted task files.");
        }
        // Sorted ascending by modification time, so the loop deletes the oldest files first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File l, File r) {
                return Long.compare(l.lastModified(), r.lastModified());
            }
        });

        for (int i = 0; i < deleteTaskCount; i++) {
            File file = files[i];
            if( payload instanceof AnalyticsEventEntity){
                logger.a("Analytics... Deleting task file %s.", file);
            }
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch(Exception ex){
                logger.c("Unable to delete file or directory.", ex);
            }
        }
    }

    private void ensureDirectoryExists() {
        if (!mDir.exists())
            mDir.mkdirs();
    }
}
