/*
 * Keeps a directory of unpacked plugins in step with the plugin archives shipped in the app's
 * assets. loadPlugins first walks the asset tree under statisticDirPath for built-in plugins. It
 * then scans pluginDirPath for earlier installs, dropping any without a valid marker file and any
 * older duplicate. A shipped plugin with no install, or newer than the installed one, is unpacked
 * from its asset zip and gets its library copied, with a marker holding dexChecksum written last.
 * Installs left unmatched are deleted, and the static initializer stops class loading when the
 * device ABI has no directory entry.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.norsavia.shared.Architecture;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class PluginLoader {
    private static final byte[] encodedBytes = new byte[] {106, -16, 54, 117, -30, -11, 12, -4, -7, 63, -24, -43, 9, -20, -2, -68, -4, 1, -3, 9, -15, -4, 9, 2, -16, -22, -15, 3, 1, -1, -16, -3, 82, -72, -5, -5, 5, 67, -75, -12, 81, -80, -3, -7, 82, -72, -11, -8, 5, 8, 66, -75, -7, 76, -13, -8, 0, 4, 60, -56, 1, -21, 0, -67, -21, -2, 0, 7, 5, -21, -1, 13, -32, -15, 69, -79, 82, -81, -3, 9, -11, 76, -76, 7, -19, 54, 24, -27, -7, -4, 3, -2, -1, -5, -4, 13, -1, 66, -82, -4, 1, 10, -4, -16, -2, 2, -5, 80, -67, -19, 13, -7, -3, -13, 13, 0, -19, -3, 1, 11, 41, 24, -19, 3, 6, 2, -3, -9, 58, -75, 61, -44, -27, -7, -4, 3, -2, -1, -5, -4, 13, -1, 66, -82, 2, -11, 12, -4, -7, 76, -72, -11, -5, 3, 10, -21, 70, 10, -72, -11, 1, 6, -3, -15, 80, -75, -7, -7, 8, 3, -3, 67, -72, -11, 1, 6, -3, -15, 80, -75, -12, 81, -80, -3, -7, 82, -85, -4, 3, -2, -1, -5, -4, 13, -1, 43, -78, 73, 2, -7, -78, 83, -53, -8, 50, -79, 55, 18, -47, -7, 45, 1, -14, -38, -32, 72, 3, -83, 82, -53, 44, 4, -54, -10, -25, 72, 3, -83, 82, -56, 53, -54, -10, -25, 72, 3, -83, 82, -56, 53, -54, -10, -25, 72, 3, -83, 82, -7, -68, 2, 3, 65, -71, 2, -52, -2, 12, -17, -1, 81, -69, -14, -1, -8, 17, -10, -7, 76, -79, -4, -5, 11, 67, -86, 10, 5, -15, 76, -81, -1, 7, 67, -69, -14, -3, -11, 87, -81, 7, 68, -86, 10, 1, 67, -85, 16, -14, 6, 67, -82, 2, -11, 12, -4, -7, 76, -15, 11, -82, 2, -11, 12, -4, -7, 76, -80, 11, -14, 6, 41, 24, -62, 7, -19, -39, 9, -14, -5, -2, 11, 0, -19, 82, -82, 2, -11, 12, -4, -7, 76, -72, -11, -5, 3, 10, -21, 82, -81, -5, 80, -80, -3, -7, 82, -67, 63, -82, 2, -11, 12, -4, -7, 50, 24, 62, 0, -19, 3, 6, 2, -3, -9, -32, -15, 69, -79, 82, -72, -5, -7, 8, 66, -79, 10, -10, -7, 76, -69, -11, 9, -20, -2, 81, -72, -11, -5, 80, -76, 7, -19, 54, 24, 12, -37, -39, 1, 0, -10, 73, -86, 10, 5, -21, 82, -76, 7, -19, 80, -79, 10, -15, 3, 1, -1, -16, -3, 82, -74, 5, -20, 81, -4};
    /**
     * Used only as a seed for the duplicate-package message in scanDirectory.
     */
    private static int flags = 21;
    private static final String TAG;
    private static final Pattern versionPattern;
    /**
     * This is the hash of the same decoded string that names the marker file. A marker is accepted
     * only if it holds exactly this int.
     */
    private static final int dexChecksum;
    /**
     * Maps each supported ABI to its native-library folder name. installPlugin uses the set of
     * values to recognise and skip folders built for other ABIs.
     */
    private static final Map<Architecture.ARCH_ABI, String> abiDirs;
    private static final String archDir;
    private final Context context;
    /**
     * A filesystem path, whereas statisticDirPath is resolved through the asset manager.
     */
    private final String pluginDirPath;
    private final String statisticDirPath;

    static {
        TAG = PluginLoader.class.getSimpleName();
        versionPattern = Pattern.compile(PluginLoader.decodeText(PluginLoader.encodedBytes[101], PluginLoader.encodedBytes[101] | 180, PluginLoader.encodedBytes[128]));
        dexChecksum = PluginLoader.decodeText(PluginLoader.encodedBytes[58] - 1, PluginLoader.encodedBytes[58] - 1 & 245, PluginLoader.encodedBytes[251]).hashCode();
        HashMap<Architecture.ARCH_ABI, String> abis = new HashMap<Architecture.ARCH_ABI, String>();
        abis.put(Architecture.ARCH_ABI.Arm, PluginLoader.decodeText(PluginLoader.encodedBytes[130], 361, PluginLoader.encodedBytes[9]));
        abis.put(Architecture.ARCH_ABI.Armv7, PluginLoader.decodeText(PluginLoader.encodedBytes[128] - 1, PluginLoader.encodedBytes[3], PluginLoader.encodedBytes[9]));
        abis.put(Architecture.ARCH_ABI.X86, PluginLoader.decodeText(PluginLoader.encodedBytes[251], 294 | PluginLoader.encodedBytes[251], -PluginLoader.encodedBytes[273]));
        abiDirs = Collections.unmodifiableMap(abis);
        // Architecture.getAbi() picks the one folder whose libraries get extracted. An ABI outside
        // the three keys leaves archDir null.
        archDir = abiDirs.get(Architecture.getAbi());
        if(archDir == null) {
            // Throwing here makes class initialisation fail, so no PluginLoader can be built on
            // such a device.
            throw new RuntimeException(PluginLoader.decodeText(-PluginLoader.encodedBytes[72], PluginLoader.encodedBytes[32], PluginLoader.encodedBytes[204] + 1) + Architecture.getAbi().getStringValue());
        }
    }

    public PluginLoader(Context context, String pluginDirPath, String statisticDirPath) {
        super();
        this.context = context;
        this.pluginDirPath = pluginDirPath;
        this.statisticDirPath = statisticDirPath;
    }

    /**
     * Returns at most one record per package name from pluginDirPath. Entries that don't match
     * versionPattern yield null and are left in place, and matching entries without a valid marker
     * are deleted. When two records share a package, the older is deleted. If neither is newer,
     * the later entry replaces and deletes the earlier.
     */
    private Map<String, PluginRecord> scanPluginDirs() {
        File dir = new File(pluginDirPath);
        Map<String, PluginRecord> result = new HashMap<String, PluginRecord>(1);
        // pluginDirPath must be an existing, listable directory, since File.list returns null
        // otherwise.
        String[] list = dir.list();
        int len = list.length;
        int i = 0;
        while(i < len) {
            String fileName = list[i];
            PluginRecord record = this.parsePluginDir(new File(dir, fileName), false, null);
            // The marker is looked up under pluginDirPath/cacheKey, the same directory that
            // installPlugin writes into.
            if(record == null || (this.hasValidMarker(new File(this.pluginDirPath, record.cacheKey())))) {
                if(record != null) {
                    PluginRecord oldRecord = result.get(record.getPackageName());
                    if(oldRecord == null) {
                        result.put(record.getPackageName(), record);
                    }
                    else if(oldRecord.isNewerThan(record)) {
                        this.removePlugin(record);
                    }
                    else {
                        this.removePlugin(oldRecord);
                        result.put(record.getPackageName(), record);
                    }
                }

                ++i;
                continue;
            }

            this.removePlugin(record);
            ++i;
        }

        return result;
    }

    private void removePlugin(PluginRecord record) {
        FileIoUtils.deleteRecursively(record.getFile());
    }

    // Checks that the marker file in the plugin directory holds the current checksum.
    private boolean hasValidMarker(File pluginDir) {
        File markerFile = new File(pluginDir, PluginLoader.decodeText(PluginLoader.encodedBytes[58] - 1, PluginLoader.encodedBytes[58] - 1 & 245, PluginLoader.encodedBytes[251]));
        if(markerFile.exists()) {
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new FileInputStream(markerFile));
                // Any read failure, including a file shorter than four bytes (EOFException is an
                // IOException), leads to false.
                if(dis.readInt() == PluginLoader.dexChecksum) {
                    return true;
                }

                return false;
            }
            catch(IOException ex) {
            }
            finally {
                DeviceIdentifier.closeQuietly(dis);
            }

            return false;
        }

        return false;
    }

    /**
     * Unpacks the plugin's zip asset flat into pluginDirPath/cacheKey, copies its library, writes
     * the marker and returns a record for the new directory with the manifest version read from
     * the unpacked jar.
     */
    private PluginRecord installPlugin(PluginRecord pluginRecord) throws IOException {
        Collection abis = PluginLoader.abiDirs.values();
        File pluginDir = new File(pluginDirPath, pluginRecord.cacheKey());

        ZipInputStream zis = null;
        try {
            // For built-in records getFile() holds an asset-relative path, which is why
            // AssetManager opens it.
            zis = new ZipInputStream(context.getAssets().open(pluginRecord.getFile().getPath()));
            while(true) {
                ZipEntry ze = zis.getNextEntry();
                if(ze == null) {
                    break;
                }

                if(ze.isDirectory()) {
                    // Only top-level directory entries are allowed. A nested one aborts the whole
                    // install with an unchecked exception before any marker exists.
                    if(new File(ze.getName()).getParentFile() != null) {
                        throw new RuntimeException(PluginLoader.decodeText(PluginLoader.encodedBytes[57], PluginLoader.encodedBytes[57] | 123, (PluginLoader.encodedBytes[57] | 123) & 179));
                    }

                    continue;
                }

                File f = new File(ze.getName());
                File parent = f.getParentFile();
                String parentDirName = parent == null ? "" : parent.getName();
                // Skip native libraries built for other architectures
                if(!PluginLoader.archDir.equals(parentDirName) && (abis.contains(parentDirName))) {
                    continue;
                }

                // Only the bare file name is kept, so same-named files from different folders
                // overwrite each other in pluginDir.
                File file = FileIoUtils.createFile(pluginDir, f.getName(), ze.getSize(), true);
                SyncingFileOutputStream outputStream = null;
                try {
                    outputStream = new SyncingFileOutputStream(file);
                    DeviceIdentifier.copyStream(zis, outputStream);
                }
                finally {
                    DeviceIdentifier.closeQuietly(outputStream);
                }
                if(f.getName().endsWith(PluginLoader.decodeText(PluginLoader.encodedBytes[251], PluginLoader.encodedBytes[251] | 182, PluginLoader.encodedBytes[6]))) {
                    // The second argument true limits the execute permission to the owner.
                    file.setExecutable(true, true);
                }

                zis.closeEntry();
            }
        }
        finally {
            DeviceIdentifier.closeQuietly(zis);
        }

        this.copyPluginLib(pluginRecord, pluginDir);
        // The marker comes after every file and the library, so an install interrupted earlier
        // leaves a directory that the next scanPluginDirs deletes.
        this.writeMarker(pluginDir);
        return new PluginRecord(pluginRecord.getPackageName(), pluginRecord.getVersion(), pluginDir, this.readManifestVersion(new File(pluginDir, pluginRecord.getPackageName() + PluginLoader.decodeText(PluginLoader.encodedBytes[251] - 1, 316, PluginLoader.encodedBytes[6]))), pluginRecord.isBuiltIn());
    }

    /**
     * Builds a record for a path that versionPattern finds a match in, with group 1 as the package
     * name and groups 2 to 4 as the version numbers; a path without a match yields null. find()
     * runs on the absolute path, so the match may lie anywhere in it.
     */
    private PluginRecord parsePluginDir(File pluginDir, boolean builtIn, List builtinPlugins) {
        PluginRecord pluginRecord = null;
        boolean hasPluginFile = true;
        Matcher m = PluginLoader.versionPattern.matcher(pluginDir.getAbsolutePath());
        if(m.find()) {
            String pluginFileName = m.group(1) + PluginLoader.decodeText(PluginLoader.encodedBytes[128] - 1, PluginLoader.encodedBytes[101], PluginLoader.encodedBytes[6]);
            String manifestVersion = null;
            if(builtIn) {
                // builtinPlugins is the listing of the parent asset folder, so a built-in plugin
                // counts as having its library only if that file sits beside it.
                if(!builtinPlugins.contains(pluginFileName)) {
                    hasPluginFile = false;
                }
            }
            else {
                hasPluginFile = new File(pluginDir, pluginFileName).exists();
                // Read only after the marker shows a finished install, as the caller deletes a
                // directory without one. readManifestVersion throws instead of returning empty, so
                // one unreadable finished install aborts the whole scan rather than being skipped.
                manifestVersion = this.hasValidMarker(pluginDir) ? this.readManifestVersion(new File(pluginDir, m.group(1) + PluginLoader.decodeText(PluginLoader.encodedBytes[251] - 1, 316, PluginLoader.encodedBytes[6]))) : null;
            }

            try {
                pluginRecord = new PluginRecord(m.group(1), new PluginVersion(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))), pluginDir, manifestVersion, hasPluginFile);
            }
            catch(NumberFormatException e) {
                // A digit group too large for int becomes a RuntimeException that names the
                // directory.
                throw new RuntimeException(PluginLoader.decodeText(-PluginLoader.encodedBytes[87], -PluginLoader.encodedBytes[87] | 292, -PluginLoader.encodedBytes[324]) + pluginDir, e);
            }
        }

        return pluginRecord;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeText(int lengthSeed, int indexSeed, int valueSeed) {
        int pos;
        int length = 68 - lengthSeed;
        int value = valueSeed + 34;
        int index = indexSeed + 4;
        byte[] result = new byte[length];
        if(PluginLoader.encodedBytes == null) {
            pos = 0;
            value = -index + value - 2;
        }
        else {
            pos = 0;
        }

        while(true) {
            result[pos] = ((byte)value);
            if(pos + 1 == length) {
                break;
            }

            value = -PluginLoader.encodedBytes[index + 1] + value - 2;
            ++index;
            ++pos;
        }

        // Interning lets repeated decodes with the same seeds share one String instance.
        return new String(result, 0).intern();
    }

    /**
     * Walks the asset tree depth-first. A path with a non-empty listing is a folder whose children
     * are visited, while a path whose listing is empty or fails is a leaf and returns null. The
     * map is created at the first non-empty folder and shared down the recursion.
     */
    private Map<String, PluginRecord> scanDirectory(File path, Map<String, PluginRecord> plugins) {
        List files = null;
        try {
            files = ApkEntries.listApkEntries(context, path.getPath());
        }
        catch(IOException ex) {
        }

        Map<String, PluginRecord> result = null;
        if(files != null && files.size() != 0) {
            result = plugins == null ? new HashMap<String, PluginRecord>() : plugins;
            Iterator iterator = files.iterator();
            while(iterator.hasNext()) {
                Object entryName = iterator.next();
                File file = new File(path, ((String)entryName));
                // Only leaves are parsed here, because subfolders have already added their own
                // records to result during the recursive call.
                if(this.scanDirectory(file, result) == null) {
                    PluginRecord record = this.parsePluginDir(file, true, files);
                    if(record == null) {
                        continue;
                    }

                    String packageName = record.getPackageName();
                    if(!result.containsKey(packageName)) {
                        result.put(record.getPackageName(), record);
                        continue;
                    }

                    // Two built-in plugins with the same package name anywhere in the tree stop
                    // loading with an exception that names the package.
                    throw new RuntimeException(PluginLoader.decodeText(PluginLoader.encodedBytes[56], PluginLoader.encodedBytes[56] | 249, flags | 10) + packageName);
                }
            }

            return result;
        }

        return null;
    }

    /**
     * Only built-in records copy anything: the package's library asset next to the plugin asset is
     * written into pluginDir under the same name. Other records return without doing any work.
     */
    private void copyPluginLib(PluginRecord pluginRecord, File pluginDir) throws IOException {
        InputStream inputStream = null;
        if(pluginRecord.isBuiltIn()) {
            String fileName = pluginRecord.getPackageName() + PluginLoader.decodeText(PluginLoader.encodedBytes[128] - 1, PluginLoader.encodedBytes[101], PluginLoader.encodedBytes[6]);
            File src = new File(pluginRecord.getFile().getParentFile(), fileName);
            File file = null;
            SyncingFileOutputStream outputStream = null;
            try {
                AssetManager assetManager = this.context.getAssets();
                inputStream = assetManager.open(src.getPath());
                int size = inputStream.available();
                file = FileIoUtils.createFile(pluginDir, fileName, ((long)size), true);
                outputStream = new SyncingFileOutputStream(file);
                DeviceIdentifier.copyStream(inputStream, outputStream);
            }
            finally {
                DeviceIdentifier.closeQuietly(inputStream);
                DeviceIdentifier.closeQuietly(outputStream);
            }
        }
    }

    // Writes the marker file holding the current checksum.
    private void writeMarker(File pluginDir) throws IOException {
        // Four bytes is the size of the single int that writeInt stores.
        File file = FileIoUtils.createFile(pluginDir, PluginLoader.decodeText(PluginLoader.encodedBytes[58] - 1, PluginLoader.encodedBytes[58] - 1 & 245, PluginLoader.encodedBytes[251]), 4, true);
        DataOutputStream writer = null;
        try {
            writer = new DataOutputStream(new SyncingFileOutputStream(file));
            writer.writeInt(PluginLoader.dexChecksum);
        }
        finally {
            DeviceIdentifier.closeQuietly(writer);
        }
    }

    /**
     * Opens the jar without verification in read mode and returns the named main-manifest
     * attribute. A missing manifest, a missing or empty attribute, or an IO error each become a
     * RuntimeException naming the file, so callers never receive an empty string.
     */
    private String readManifestVersion(File pluginFile) {
        JarFile jarFile = null;
        String versionName = "";
        try {
            jarFile = new JarFile(pluginFile, false, 1);
            Manifest manifest = jarFile.getManifest();
            if(manifest == null) {
                throw new RuntimeException(PluginLoader.decodeText(-PluginLoader.encodedBytes[213], -PluginLoader.encodedBytes[13], PluginLoader.encodedBytes[195]) + pluginFile);
            }

            Attributes mainAttributes = manifest.getMainAttributes();
            versionName = mainAttributes.getValue(PluginLoader.decodeText(-PluginLoader.encodedBytes[59], PluginLoader.encodedBytes[29], PluginLoader.encodedBytes[29] & 46));
            // TextUtils.isEmpty covers both a null value (attribute absent) and "".
            if(TextUtils.isEmpty(versionName)) {
                throw new RuntimeException(PluginLoader.decodeText(-PluginLoader.encodedBytes[403], -PluginLoader.encodedBytes[403] | 330, (-PluginLoader.encodedBytes[403] | 330) & 177) + pluginFile + PluginLoader.decodeText(-PluginLoader.encodedBytes[403], 397, PluginLoader.encodedBytes[6]) + PluginLoader.decodeText(-PluginLoader.encodedBytes[59], PluginLoader.encodedBytes[29], PluginLoader.encodedBytes[29] & 46) + PluginLoader.decodeText(PluginLoader.encodedBytes[128] - 1, PluginLoader.encodedBytes[128] - 1, PluginLoader.encodedBytes[56]));
            }

            return versionName;
        }
        catch(IOException e) {
            throw new RuntimeException(PluginLoader.decodeText(-PluginLoader.encodedBytes[254], PluginLoader.encodedBytes[37], PluginLoader.encodedBytes[37] >>> 1) + pluginFile, e);
        }
        finally {
            DeviceIdentifier.closeZipQuietly(jarFile);
        }
    }

    /**
     * Returns one usable install per shipped package. For example, shipped 1.2.0 against installed
     * 1.1.0 gives a reinstall, while shipped 1.1.0 against installed 1.2.0 keeps 1.2.0, because
     * only the shipped record's isNewerThan triggers a reinstall. No install at all gives a fresh
     * one.
     */
    public Map<String, PluginRecord> loadPlugins() throws IOException {
        // This is null when the asset path has no listing, and then the loop below deletes every
        // existing install.
        Map<String, PluginRecord> corePlugins = this.scanDirectory(new File(statisticDirPath), null);
        Map<String, PluginRecord> loadedPlugins = this.scanPluginDirs();
        HashMap<String, PluginRecord> result = new HashMap<String, PluginRecord>();
        if(corePlugins != null) {
            for(Object plugin : corePlugins.values()) {
                PluginRecord installedPlugin = ((PluginRecord)plugin);
                PluginRecord loadedPlugin = loadedPlugins.get(installedPlugin.getPackageName());
                if(loadedPlugin == null) {
                    loadedPlugin = this.installPlugin(installedPlugin);
                }
                else {
                    // Removing matched entries leaves loadedPlugins holding only installs that
                    // have no shipped counterpart.
                    loadedPlugins.remove(installedPlugin.getPackageName());
                    if(installedPlugin.isNewerThan(loadedPlugin)) {
                        this.removePlugin(loadedPlugin);
                        loadedPlugin = this.installPlugin(installedPlugin);
                    }
                }

                result.put(installedPlugin.getPackageName(), loadedPlugin);
            }
        }

        // Remove installed plugins that are no longer shipped
        Iterator iterator = loadedPlugins.values().iterator();
        while(iterator.hasNext()) {
            Object plugin = iterator.next();
            this.removePlugin(((PluginRecord)plugin));
        }

        return result;
    }
}
