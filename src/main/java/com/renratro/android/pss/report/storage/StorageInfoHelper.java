/*
 * Gathers storage figures for the report. StatFs gives free and total bytes for primary storage,
 * for a secondary path supplied by PathProvider, and for a fixed set of system directories; these
 * go into a StorageInfo. Each top-level entry under a storage root is walked for its total size
 * and tagged with a category when its path matches a standard public directory. MediaStore queries
 * for images, video and audio give row counts and summed file lengths, and the contacts provider
 * gives a contact count. These go in as DirectoryInfo entries appended to the report's Directories
 * list, which must already exist.
 */
package com.renratro.android.pss.report.storage;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.renratro.android.common.storage.PathProvider;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.pss.report.storage.DirectoryInfo.Categories;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class StorageInfoHelper {
    /**
     * Projection used by every media query; DATA_COLUMN indexes its third column, the file path
     * whose length is summed.
     */
    public static final String[] MEDIA_QUERY = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE };
    public static final int DATA_COLUMN = 2;

    /**
     * Each entry is handed to StatFs in turn; the first one that fails ends the loop and keeps the
     * totals already added.
     */
    private final String[] SYSTEM_DIRS = { "dev", "/system", "/cache" };
    private final Context mContext;
    private Map<String, MimeType> mediaTypeMap;
    private ArrayList<MimeType> mimeTypeCategory;
    /**
     * Two-step lookup built once in the constructor: the absolute public-directory path maps to
     * its Environment directory name, and that name maps to a Categories label.
     */
    private Map<String, String> pathToEnvironmentDirectories;
    private Map<String, String> environmentDirectoriesToCategories;
    private static final Logger logger = LoggerFactory.a(StorageInfoHelper.class);

    public StorageInfoHelper(Context context) {
        mContext = context;
        initEnvironmentDirectoriesAndCategories();
    }

    /**
     * Sums file lengths below f without recursion, using an explicit stack of directories. A plain
     * file returns its own length, and a directory that cannot be listed adds nothing. Example: a
     * folder with files of 10 and 20 bytes and a subfolder holding 5 bytes gives 35.
     */
    private static long getSize(File f) {
        long size = 0;
        if (!f.isDirectory()) {
            size = f.length();
        } else {
            Stack<File> stack = new Stack<>();
            stack.push(f);

            while (!stack.isEmpty()) {
                File fileItem = stack.pop();
                File[] files = fileItem.listFiles();
                if (files == null) {
                    continue;
                }

                for (File innerFile : files) {
                    if (innerFile.isDirectory()) {
                        stack.push(innerFile);
                    } else {
                        size += innerFile.length();
                    }
                }
            }
        }

        return size;
    }

    public void getInternalStorageInfo(StorageInfo info) throws Exception {
        String internalStoragePath;
        StatFs internalStorageStat;
        long blockSize;

        // Primary storage is Environment's external storage directory. A null result is thrown so
        // that the caller drops the whole StorageInfo.
        File internalStorageDirectory = Environment.getExternalStorageDirectory();
        if (internalStorageDirectory == null) {
            throw new Exception("getExternalStorageDirectory returned null");
        }

        internalStoragePath = internalStorageDirectory.getPath();
        internalStorageStat = new StatFs(internalStoragePath);
        info.InternalStoragePath = internalStoragePath;
        // Casting both factors to long keeps the product out of int range. The total below gets
        // the same effect because blockSize is already a long.
        info.InternalStorageAvailableBytes = (long) internalStorageStat.getFreeBlocks() * (long) internalStorageStat.getBlockSize();
        blockSize = internalStorageStat.getBlockSize();
        info.InternalStorageTotalBytes = internalStorageStat.getBlockCount() * blockSize;

    }

    public void getExternalStorageInfo(StorageInfo info) {
        StatFs externalStorageStat;
        String externalStoragePath = "";
        try {
            // The path comes from the PathProvider held by InstanceRegistry. It is used only if it
            // names a readable directory with at least one entry; otherwise the fields stay unset
            // and the collector skips the second scan.
            externalStoragePath = InstanceRegistry.getInstance().get(PathProvider.class).getExternalStoragePath(mContext);
            if (externalStoragePath != null) {
                File externalStorageDirectory = new File(externalStoragePath);
                if (externalStorageDirectory.isDirectory() && externalStorageDirectory.canRead()
                        && externalStorageDirectory.listFiles().length > 0) {
                    externalStorageStat = new StatFs(externalStoragePath);
                    info.ExternalStoragePath = externalStoragePath;
                    // These add to what the fields already hold instead of replacing it, so a
                    // fresh StorageInfo ends up with just this storage's figures.
                    info.ExternalStorageAvailableBytes += (long) externalStorageStat.getFreeBlocks() * (long) externalStorageStat.getBlockSize();
                    info.ExternalStorageTotalBytes += (long) externalStorageStat.getBlockSize() * (long) externalStorageStat.getBlockCount();
                }
            }
        } catch (Exception e) {
            logger.d(String.format("failed calculating size of external storage path, path: %s", externalStoragePath), e);
        }
    }

    public void getSystemDirInfo(StorageInfo info) {
        StatFs systemDirStat;
        String sysDir = "";
        try {
            for (String dir : SYSTEM_DIRS) {
                sysDir = dir;
                systemDirStat = new StatFs(sysDir);
                // Only total capacity is summed for system directories; their free space is not
                // recorded.
                info.SystemStorageTotaldBytes += (long) systemDirStat.getBlockSize() * (long) systemDirStat.getBlockCount();
            }
        } catch (Exception e) {
            logger.d(String.format("Failed getting system dirs general storage data, SysDir: %s", sysDir), e);
        }
    }

    /**
     * Adds one DirectoryInfo for each direct child of the root, file or directory, carrying its
     * recursive size. Nothing is added when the path is null or cannot be listed.
     */
    public void scanMountDirectories(StorageReport r, String sdCardPath) {

        if (sdCardPath != null) {
            File baseSdCardDirectory = new File(sdCardPath);
            File[] files = baseSdCardDirectory.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {

                long sizeInBytes = getSize(f);
                DirectoryInfo di = new DirectoryInfo();
                di.Path = f.getAbsolutePath();
                di.SizeInBytes = sizeInBytes;
                di.CategoryName = getCategoryName(di.Path);

                r.Directories.add(di);
            }
        }
    }

    /**
     * Registers six standard public directories. DCIM and Pictures both map to Pictures, so five
     * Categories constants cover all six.
     */
    private void initEnvironmentDirectoriesAndCategories() {
        pathToEnvironmentDirectories = new HashMap<>();
        environmentDirectoriesToCategories = new HashMap<>(6);
        addPublicDirectory(pathToEnvironmentDirectories, Environment.DIRECTORY_DCIM);
        environmentDirectoriesToCategories.put(Environment.DIRECTORY_DCIM, Categories.Pictures.toString());
        addPublicDirectory(pathToEnvironmentDirectories, Environment.DIRECTORY_DOWNLOADS);
        environmentDirectoriesToCategories.put(Environment.DIRECTORY_DOWNLOADS, Categories.Downloads.toString());
        addPublicDirectory(pathToEnvironmentDirectories, Environment.DIRECTORY_MOVIES);
        environmentDirectoriesToCategories.put(Environment.DIRECTORY_MOVIES, Categories.Movies.toString());
        addPublicDirectory(pathToEnvironmentDirectories, Environment.DIRECTORY_MUSIC);
        environmentDirectoriesToCategories.put(Environment.DIRECTORY_MUSIC, Categories.Music.toString());
        addPublicDirectory(pathToEnvironmentDirectories, Environment.DIRECTORY_PICTURES);
        environmentDirectoriesToCategories.put(Environment.DIRECTORY_PICTURES, Categories.Pictures.toString());
        addPublicDirectory(pathToEnvironmentDirectories, Environment.DIRECTORY_RINGTONES);
        environmentDirectoriesToCategories.put(Environment.DIRECTORY_RINGTONES, Categories.Ringtones.toString());
    }

    private void addPublicDirectory(Map<String, String> pathToEnvironmentDirectories, String directoryToAdd) {
        File dir = Environment.getExternalStoragePublicDirectory(directoryToAdd);
        pathToEnvironmentDirectories.put(dir.getAbsolutePath(), directoryToAdd);
    }

    /**
     * Matches on the exact absolute path, so only a child whose path equals a public directory
     * gets a category. For example, the DCIM folder under primary storage yields Pictures, and any
     * other path yields an empty string.
     */
    private String getCategoryName(String path) {
        String category;
        if (pathToEnvironmentDirectories.containsKey(path)) {
            String directoryName = pathToEnvironmentDirectories.get(path);
            category = environmentDirectoriesToCategories.get(directoryName);
        } else {
            category = "";
        }

        return category;
    }

    /**
     * Builds one MimeType per media collection, queries each one once, then reports them. The
     * image and video MimeTypes are each stored under two keys, so a single query feeds both a
     * size entry and a count entry.
     */
    public void addMimeAndContactInfo(StorageReport r) {
        mediaTypeMap = new HashMap<>(5);
        mimeTypeCategory = new ArrayList<>(3);

        MimeType imageMime = new MimeType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MEDIA_QUERY);
        MimeType videoMime = new MimeType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MEDIA_QUERY);
        MimeType audioMime = new MimeType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MEDIA_QUERY);

        mimeTypeCategory.add(imageMime);
        mimeTypeCategory.add(videoMime);
        mimeTypeCategory.add(audioMime);

        mediaTypeMap.put("TotalPictures", imageMime);
        mediaTypeMap.put("TotalVideos", videoMime);
        mediaTypeMap.put("PhotoCount", imageMime);
        mediaTypeMap.put("VideoCount", videoMime);
        mediaTypeMap.put("TotalMusic", audioMime);

        // The queries must run before addMimeInfo reads the size and count that each MimeType
        // holds.
        scanMimeInfo(mimeTypeCategory);
        addMimeInfo(mediaTypeMap, r);
        addContactCount(r);
    }

    private void scanMimeInfo(ArrayList<MimeType> list) {
        for (MimeType mime : list) {
            getMimeInfo(mime);
        }
    }

    private void addContactCount(StorageReport r) {
        DirectoryInfo di = new DirectoryInfo();
        di.Path = " ";
        di.CategoryName = "ContactCount";
        if (hasContactPermission()) {
            di.SizeInBytes = getContactCount();
        } else {
            // -1 marks a missing contacts permission, as distinct from a count of zero contacts.
            di.SizeInBytes = -1;
        }

        r.Directories.add(di);
    }

    /**
     * Returns the row count of the contacts query, or 0 when the resolver returns no cursor; the
     * cursor is closed on every path.
     */
    private int getContactCount() {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (c == null) {
                return 0;
            }
            return c.getCount();
        } finally {
            IoUtils.closeQuietly(c);
        }
    }

    /**
     * Writes a fixed marker entry first, then one entry per map key, in HashMap order. Keys
     * containing Total carry summed bytes, and keys containing Count carry row counts. Example:
     * three images of 100, 200 and 300 bytes give TotalPictures 600 and PhotoCount 3.
     */
    private void addMimeInfo(Map<String, MimeType> map, StorageReport r) {
        DirectoryInfo di = new DirectoryInfo();
        di.Path = " ";
        di.SizeInBytes = 2;
        di.CategoryName = "ConsiderTotalBasedOnMimeType";
        r.Directories.add(di);

        for (Entry<String, MimeType> entry : map.entrySet()) {
            if (entry.getKey().contains("Total")) {
                DirectoryInfo dir = new DirectoryInfo();
                dir.Path = " ";
                dir.CategoryName = entry.getKey();
                dir.SizeInBytes = entry.getValue().getSize();
                r.Directories.add(dir);

            } else if (entry.getKey().contains("Count")) {
                DirectoryInfo dirInfo = new DirectoryInfo();
                dirInfo.Path = " ";
                dirInfo.CategoryName = entry.getKey();
                dirInfo.SizeInBytes = entry.getValue().getCount();
                r.Directories.add(dirInfo);
            }
        }
    }

    /**
     * Walks every row and adds the length of each file at the DATA path that still exists. Rows
     * with no path or a missing file count toward the row total but add no bytes. A null cursor
     * sets both values to 0.
     */
    private void getMimeInfo(MimeType type) {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(type.getUri(), type.getQuery(), null, null, null);
            if (c == null) {
                type.setSize(0);
                type.setCount(0);
                return;
            }

            int length = c.getCount();
            // For the contacts URI only the row count is stored, and the size keeps its previous
            // value.
            if (type.getUri().toString().equalsIgnoreCase(ContactsContract.Contacts.CONTENT_URI.toString())) {
                type.setCount(length);
                return;
            }

            long bytes = 0;
            if (c.moveToFirst()) {
                do {
                    String data = c.getString(DATA_COLUMN);
                    if (data != null) {
                        File file = new File(data);
                        if (file.exists()) {
                            bytes += file.length();
                        }
                    }
                } while (c.moveToNext());
            }
            type.setSize(bytes);
            type.setCount(length);
        } finally {
            IoUtils.closeQuietly(c);
        }
    }

    public boolean hasContactPermission() {
        return PermissionUtil.hasPermission(mContext, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Mutable holder that pairs a content URI and projection with the size and count that
     * getMimeInfo writes back.
     */
    public class MimeType {

        private final Uri uri;
        private String[] query;
        private long size;
        private int count;

        MimeType(Uri uri, String[] query) {
            this.uri = uri;
            this.query = query;
        }

        public Uri getUri() {
            return uri;
        }

        public String[] getQuery() {
            return query;
        }

        public long getSize() {
            return size;
        }

        public int getCount() {
            return count;
        }

        public void setSize(long newSize) {
            this.size = newSize;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
