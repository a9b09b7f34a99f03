/*
 * Installs bases files from a packaged zip resource into a directory, and builds a new bases
 * package from a zip plus updater output. installFromResource resets stale state, then
 * fillEntryFilter reads the zip's entry list and picks which entry paths to extract. The choice
 * depends on status checks, the x86 case, checksum verification and the stored HealthcareInfo. A
 * second pass over a reopened stream extracts only those entries, updating the checksum store and
 * HealthcareInfo. createBasesPackage unpacks a source zip, runs the updater per packaged ABI,
 * merges kept files, removes obsolete names and zips the result again. Most names and messages
 * come from decodeString over the static byte table, so static initialisation must finish before
 * any method runs.
 */
package com.norsavia.core;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.emulator.client.Emulator;
import com.norsavia.NorsaVia;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.Architecture;
import com.norsavia.shared.Architecture.ARCH_ABI;
import com.norsavia.updater.HttpTransport;
import com.norsavia.updater.UpdaterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class BasesInstaller {
    // Files taken from the first packaged ABI only, not copied per ABI.
    private static final String[] updateFileNames;
    // File names removed from the assembled bases package.
    private static final String[] obsoleteFileNames;
    private static final String simpleName;
    /**
     * Unmodifiable set view of updateFileNames; installFiles skips these names when copying
     * per-ABI output, and moveKeptFiles later copies them once from the first packaged ABI.
     */
    private static final Set<String> keptFileNames;
    /**
     * Source table for decodeString: each string takes a run of consecutive bytes as differences
     * between successive characters, so changing one byte alters every string whose run covers it.
     */
    private static final byte[] encodedBytes = {56, 106, 108, 102, -3, -7, 57, 8, 1, -52, -22, 18
            , -3, -14, -3, 10, 2, -4, 5, 1, -20, 14, 54, -54, -16, -3, 0, -19, 13, -15, 19, -11,
            -6, 9, -2, -20, 24, -8, -4, -4, 6, 54, -55, 2, -20, 5, -1, 62, -55, 2, -20, -13, 1,
            -1, -3, 0, 62, -53, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7,
            -4, 1, 56, -75, 10, 0, -16, 12, 3, -20, 14, 5, -18, 14, -3, -9, 9, -7, 1, 5, -23, 6,
            -3, 14, -3, -9, 5, 0, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0,
            7, -4, 1, 7, -21, 9, 1, -8, 12, -20, -2, 2, 12, -18, 4, 2, 6, -15, 11, -10, 62, -70,
            3, -9, 4, 10, -10, 2, -15, 13, -6, 58, 0, -58, 5, -21, 5, 68, -55, 2, -20, -13, 1,
            -1, -3, 0, 62, -53, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7,
            -4, 1, 7, -21, 9, 1, -8, 12, -20, -2, 2, 12, -6, 9, -2, -20, -13, 1, -1, -3, 0, 62,
            -68, 2, -1, -6, 15, -2, -16, 14, 1, -18, 4, -4, 67, -61, 8, -18, -34, -15, 15, -16,
            8, -8, -5, 10, -7, 0, 63, -75, 10, 0, -28, -9, -4, 6, 0, 67, -85, 4, 78, -68, -16, 12,
            3, -20, 14, 68, -69, -2, -15, -2, 10, -6, 12, -20, 10, -7, 0, 77, -71, -10, 2, 7, -2,
            -14, 55, 25, -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67, -81, -3, 2, 11, -3, -15, -1, 3,
            -4, 81, -66, -18, 14, -6, -2, -12, 14, 1, -18, -2, 2, 12, 42, 25, -28, 11, 2, -20, 14,
            -14, -19, 1, -2, 4, 1, 3, -18, 24, -20, 10, -7, 0, 14, -5, -13, 0, 7, -4, 1, 56, -75,
            10, 0, -8, -5, 15, -14, -8, 75, -5, 2, -11, 9, -3, 1, -64, 3, -6, 63, -61, -10, -13,
            -1, 3, -4, 15, 1, 50, -61, -2, -9, -13, 1, -1, -3, 0, -70, 3, 2, 6, -15, 11, -10, -12,
            -9, 8, 1, -4, 13, -4, -2, 0, 11, -10, 62, -61, 8, -18, 9, -22, 2, 14, -8, 60, -64, 6,
            -15, -32, -4, 67, -71, -4, -4, 6, 68, -71, -10, -4, 4, 11, -20, 5, -12, 10, -3, 1, -5,
            -2, -5, -28, -9, -4, 6, 0, 67, -85, 4, 78, -86, 4, 11, 2, -20, 14, 68, -38, -9, -9, 26,
            25, -79, -2, 78, -79, 8, -19, 86, -67, 0, -19, 13, -15, -22, 6, -4, -9, 4, 14, -10, 2,
            -8, -5, 10, -14, 67, -75, 10, -7, -22, 19, 0, -19, 13, -15, 68, -52, -22, 18, -28, -9
            , -4, 6, 0, 67, -85, 4, 78, -69, -12, -9, 8, 1, -4, 13, -4, 67, -38, -9, -9, 52, -67,
            0, -19, 13, -15, 68, 13, -51, -20, -15, -3, 8, -9, 57, 25, 16, -14, 13, -6, 5, -18, 0,
            68, -60, -6, 4, -9, -9, 7, 2, -1, -6, 15, -2, -16, 14, 1, -18, 4, -4, 67, -61, 8, -18,
            -16, 12, 3, -20, 14, 5, -18, 14, -3, -9, 9, -7, 1, 5, -22, 6, -4, 2, 6, -3, -19, 8, 62
            , -70, 3, 63, 1, -9, 4, 14, -5, -10, 2, 3, -10, -7, 65, 3, -75, 10, -7};
    /**
     * Directory name inside the zip for each supported ABI; Arm and Armv7 are built from identical
     * decodeString arguments, so both map to the same directory.
     */
    private static final Map<ARCH_ABI, String> abiDirectories;
    /**
     * ABIs that createBasesPackage runs the updater for, in this order; the first entry supplies
     * the kept files that moveKeptFiles merges.
     */
    private static final ARCH_ABI[] packagedAbis;
    /**
     * Items removed from the product id by removeItems before the first updater call; the second
     * item is built with the same arguments as the path used for the second updater call in
     * installFiles.
     */
    private static final String[] updaterPaths;
    /**
     * Platform key; a zip entry with the temp prefix is extracted only when its name equals this
     * value.
     */
    private static final String markerName;
    /**
     * Mixed into decodeString arguments through masks and offsets; the code here never changes it,
     * so those arguments stay fixed.
     */
    private static int seed = 115;

    static {
        HashMap hashMap = new HashMap();
        hashMap.put(ARCH_ABI.Arm, decodeString(seed & 175, 442, -encodedBytes[95
        ]));
        hashMap.put(ARCH_ABI.Armv7, decodeString(seed & 175, 442, -encodedBytes
                [95]));
        hashMap.put(ARCH_ABI.X86, decodeString(seed & 175, encodedBytes[16],
                encodedBytes[26]));
        // Read-only after this point; a lookup for an ABI outside these three keys returns null,
        // which fillEntryFilter turns into an exception.
        abiDirectories = Collections.unmodifiableMap(hashMap);
        String[] strArr = new String[13];
        strArr[0] = decodeString(encodedBytes[30], 238, encodedBytes[21]);
        strArr[1] = decodeString(29, 570, encodedBytes[28]);
        strArr[2] = decodeString(encodedBytes[30], 432, encodedBytes[28]);
        strArr[3] = decodeString(-encodedBytes[95], encodedBytes[26],
                encodedBytes[28]);
        strArr[4] = decodeString(encodedBytes[36], seed + 1, encodedBytes[28]);
        strArr[5] = decodeString(31, 529, encodedBytes[18]);
        strArr[6] = decodeString(-encodedBytes[10], encodedBytes[305],
                encodedBytes[40]);
        strArr[7] = decodeString(-encodedBytes[95], 562, -encodedBytes[123]);
        strArr[8] = decodeString(encodedBytes[441] + 1, 220, encodedBytes[518]);
        strArr[9] = decodeString(-encodedBytes[95], 352, encodedBytes[502]);
        strArr[10] = decodeString(encodedBytes[21], 261, -encodedBytes[123]);
        strArr[11] = decodeString(encodedBytes[7], 471, -encodedBytes[123]);
        strArr[12] = decodeString(encodedBytes[441], encodedBytes[0],
                encodedBytes[16]);
        updateFileNames = strArr;
        // HashSet gives constant-time membership checks; any duplicate names in the array would
        // collapse into one entry.
        keptFileNames = Collections.unmodifiableSet(new HashSet(Arrays.asList
                (updateFileNames)));
        packagedAbis = new ARCH_ABI[]{ARCH_ABI.Armv7, ARCH_ABI.X86};
        // The third obsolete name uses the same arguments as the file that fillEntryFilter
        // deletes, so that file is also stripped from assembled packages.
        obsoleteFileNames = new String[]{decodeString(-encodedBytes[236], 183,
                encodedBytes[28]), decodeString(encodedBytes[11], 548, -encodedBytes[
                10]), decodeString(seed & 173, 378, encodedBytes[210])};
        updaterPaths = new String[]{decodeString(31, 267, seed & 175),
                decodeString(-encodedBytes[222], 45, -encodedBytes[510])};
        simpleName = BasesInstaller.class.getSimpleName();
        // Read once during class initialisation; later changes to the platform key are not seen.
        markerName = Emulator.getPlatformKey();
    }

    public BasesInstaller() {
    }

    /**
     * Returns the entry paths (parent directory plus name) that installFromResource must extract.
     * When checkAndClear and collectX86Files both return false and every tracked checksum
     * verifies, it makes an incremental choice: untracked files under the ABI directory or the
     * shared directory, plus fixed entries that HealthcareInfo calls for. In every other case it
     * makes a full choice of all files in those two directories. In both cases temp-prefixed names
     * other than the marker are left out, and on API 21 and higher one fixed name is left out too.
     */
    private Set<String> fillEntryFilter(File file, ChecksumStore fileChecksumStore, InputStream inputStream, HealthcareInfo healthcareInfo) throws IOException {
        String abiDirectory = abiDirectories.get(Architecture.getAbi());
        // Any ABI without a map entry cannot be installed; the exception message ends with the
        // ABI's string value.
        if (abiDirectory == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(encodedBytes[16], encodedBytes[16] | 300, seed & 175));
            sb.append(Architecture.getAbi().getStringValue());
            throw new RuntimeException(sb.toString());
        }
        // Consumes the caller's stream just to list entries, which is why installFromResource
        // opens the resource a second time to extract.
        Collection<File> readEntryList = new ZipEntryIndex().readEntryList(new ZipInputStream(inputStream));
        HashSet hashSet = new HashSet();
        // Both checks run before the condition, so their side effects, including the Arm file
        // deletion inside collectX86Files, happen whichever branch follows; verifyAll runs only
        // when both return false.
        boolean checkAndClear = new StatusChecker(file, healthcareInfo, SdkContext.getInstance().getComponentRegistry()).checkAndClear();
        boolean collectX86Files = collectX86Files(file, healthcareInfo, readEntryList);
        if (!checkAndClear && !collectX86Files && fileChecksumStore.verifyAll()) {
            boolean z = false;
            // installFromResource stores this same fixed name after extracting one particular
            // file; while the stored name differs, two fixed entries are forced and a leftover
            // file is deleted.
            if (!healthcareInfo.getName().equals(decodeString(29, 160, encodedBytes[156]))) {
                hashSet.add(decodeString(encodedBytes[74], 523, -encodedBytes[123]));
                hashSet.add(decodeString(encodedBytes[8], 414, -encodedBytes[123]));
                new File(file, decodeString(seed & 173, 378, encodedBytes[210])).delete();
            }
            // A stored version below 3 forces one more fixed entry.
            if (healthcareInfo.getVersion() < 3) {
                hashSet.add(decodeString(encodedBytes[210], 374, -encodedBytes[123]));
            }
            Iterator it = readEntryList.iterator();
            while (it.hasNext()) {
                File file2 = (File) it.next();
                // The second parent is the shared directory, the same one that moveKeptFiles fills
                // in createBasesPackage.
                if (file2.getParent().equals(abiDirectory) || file2.getParent().equals(decodeString(-encodedBytes[400], 210, -encodedBytes[123]))) {
                    String name = file2.getName();
                    // On API 21 and higher this one name is never chosen, matching the skip during
                    // extraction, which still counts it as processed.
                    if (!fileChecksumStore.isTracked(name) && (Build.VERSION.SDK_INT < 21 || !name.equals(decodeString(29, encodedBytes[15], encodedBytes[82])))) {
                        if (hasTempPrefix(name)) {
                            // The marker is extracted under a fixed name, so it is chosen only
                            // while that fixed name is not tracked; z records that it was chosen.
                            if (fileChecksumStore.isTracked(decodeString(29, 440, encodedBytes[82])) || !isMarkerName(name)) {
                                continue;
                            }
                            z = true;
                        }
                        hashSet.add(file2.getPath());
                    }
                }
            }
            // installFromResource stores the current SDK level as priority, so a different stored
            // value means the API level changed since the last install. The marker path (ABI
            // directory, a fixed separator, markerName) is then added even though its file is
            // tracked.
            if (!z && healthcareInfo.getPriority() != Build.VERSION.SDK_INT) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(abiDirectory);
                sb2.append(decodeString(37, 302, 73));
                sb2.append(markerName);
                hashSet.add(sb2.toString());
            }
        } else {
            // Full pass; the leftover file is deleted here only when checkAndClear returned false.
            if (!checkAndClear) {
                new File(file, decodeString(seed & 173, 378, encodedBytes[210])).delete();
            }
            Iterator it2 = readEntryList.iterator();
            while (it2.hasNext()) {
                File file3 = (File) it2.next();
                if (file3.getParent().equals(abiDirectory) || file3.getParent().equals(decodeString(-encodedBytes[400], 210, -encodedBytes[123]))) {
                    String name2 = file3.getName();
                    // Same temp-prefix and API 21 rules as the incremental pass, but with no
                    // checksum filtering.
                    if ((!hasTempPrefix(name2) || isMarkerName(name2)) && (Build.VERSION.SDK_INT < 21 || !name2.equals(decodeString(29, encodedBytes[15], encodedBytes[82])))) {
                        hashSet.add(file3.getPath());
                    }
                }
            }
        }
        // An empty set makes installFromResource return without reopening the resource.
        return hashSet;
    }

    /**
     * Deletes, from directly inside the target directory, each file whose name matches an entry
     * under the Arm directory. Armv7 shares that directory name, so its entries match as well.
     */
    private static void deleteArmFiles(File file, Collection<File> collection) {
        String str = abiDirectories.get(ARCH_ABI.Arm);
        Iterator<File> it = collection.iterator();
        while (it.hasNext()) {
            final File next = it.next();
            if (next.getParent().equals(str)) {
                final String name = next.getName();
                final File file2 = new File(file, name);
                if (file2.exists()) {
                    file2.delete();
                }
            }
        }
    }

    /**
     * Decides which entries are skipped on extraction unless they are the marker.
     */
    private static boolean hasTempPrefix(String str) {
        return str.startsWith(decodeString(-encodedBytes[400], 203, encodedBytes[82]));
    }

    private static boolean isMarkerName(String str) {
        return str.equals(markerName);
    }

    /**
     * Builds a StatusChecker over the bases path, the shared HealthcareInfo and the component
     * registry, then calls applyStatus; cleanBases does the same.
     */
    public static void clearBases() {
        new StatusChecker(NorsaVia.getPathToBases(), HealthcareInfoFactory.getInstance(), SdkContext.getInstance().getComponentRegistry()).applyStatus();
    }

    public static void cleanBases() {
        new StatusChecker(NorsaVia.getPathToBases(), HealthcareInfoFactory.getInstance(), SdkContext.getInstance().getComponentRegistry()).applyStatus();
    }

    /**
     * Walks the whole tree and deletes regular files by name alone, at any depth; directories
     * themselves are never deleted.
     */
    private void deleteListedFiles(File file, Collection<String> collection) {
        for (File next : file.listFiles()) {
            if (next.isDirectory()) {
                deleteListedFiles(next, collection);
            } else if (collection.contains(next.getName())) {
                next.delete();
            }
        }
    }

    /**
     * Returns at once if the path is already a directory; otherwise mkdirs must succeed, and a
     * plain file in the way makes it fail and throw with the absolute path.
     */
    private void ensureDirectory(File file) throws IOException {
        if (file.exists() && file.isDirectory()) {
            return;
        }
        if (!file.mkdirs()) {
            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(encodedBytes[8], 338, encodedBytes[360]));
            sb.append(file.getAbsolutePath());
            throw new IOException(sb.toString());
        }
    }

    /**
     * Runs the updater twice for one ABI. The first run installs into the ABI work directory,
     * using the product id minus updaterPaths. Every top-level file in that directory that is not
     * a kept name is then copied into the package's ABI directory. The second run targets a
     * subdirectory. Result 0 applies an IndexUpdateComponent from its output into the package
     * directory, 1 adds a message naming the ABI to the caller's list, and any other code throws
     * with the code in the message.
     */
    private void installFiles(File file, File file2, ARCH_ABI arch_abi, UpdaterImpl updaterImpl, String str, List<String> list) throws SdkLicenseViolationException, IOException {
        int i5 = -encodedBytes[222];
        File file4 = new File(file, decodeString(i5, i5 | 85, encodedBytes[271]));
        updaterImpl.installUpdate(str, removeItems(LicenseSettings.getInstance().getProductId(), updaterPaths), arch_abi, file4, file);
        // Runs after the first install and before the listing, so the copy loop sees the directory
        // as prepareDirectories leaves it.
        updaterImpl.createUpdateInfo().prepareDirectories(file, file);
        for (File file5 : file.listFiles()) {
            if (!keptFileNames.contains(file5.getName())) {
                FileIoUtils.copyFile(file5, new File(file2, file5.getName()));
            }
        }
        // Same arguments as the second updaterPaths item, so the second run writes under the path
        // that was removed from the product id for the first run.
        File file6 = new File(file4, decodeString(-encodedBytes[222], 45, -encodedBytes[510]));
        File file7 = new File(file6, decodeString(-encodedBytes[236], 198, -encodedBytes[20]));
        int installUpdate = updaterImpl.installUpdate(str, decodeString(i5, 45, -encodedBytes[510]), arch_abi, file6, file7);
        if (installUpdate == 0) {
            IndexUpdateComponent indexUpdateComponent = new IndexUpdateComponent(file7, file2);
            // The isReady result is ignored; prepare is called regardless.
            indexUpdateComponent.isReady();
            indexUpdateComponent.prepare(null);
            return;
        }
        if (installUpdate == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(0 + 37, 103, 29));
            sb.append(arch_abi);
            sb.append(decodeString(0 + 37, 119, encodedBytes[441] + 1));
            sb.append(decodeString(encodedBytes[61], 152, encodedBytes[360]));
            list.add(sb.toString());
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(decodeString(encodedBytes[26], encodedBytes[26] | 93, encodedBytes[360]));
        sb2.append(installUpdate);
        throw new IOException(sb2.toString());
    }

    /**
     * Only on X86 devices. Counts the files in the directory that BasesFileFilter accepts. If both
     * record names are present, or only the default one, the Arm-directory files are deleted and
     * true sends fillEntryFilter to its full pass. A single file with the base name, no files, a
     * null listing or any other ABI gives false.
     */
    private boolean collectX86Files(File file, HealthcareInfo healthcareInfo, Collection<File> collection) {
        if (!Architecture.getAbi().equals(ARCH_ABI.X86)) {
            return false;
        }
        File[] listFiles = file.listFiles(new BasesFileFilter(this));
        if (listFiles == null) {
            return false;
        }
        switch (listFiles.length) {
            case 1:
                if (DatedFileRecord.getDefaultName().equals(listFiles[0].getName())) {
                    deleteArmFiles(file, collection);
                    return true;
                }
                return false;
            case 2:
                deleteArmFiles(file, collection);
                return true;
            default:
                return false;
        }
    }

    /**
     * Splits str on a fixed separator (String.split treats it as a regular expression), removes
     * the first occurrence of each listed item, and joins what is left with the same separator.
     * Example: items a, b and c with b removed leave a and c joined by the separator.
     */
    private String removeItems(String str, String[] strArr) {
        ArrayList arrayList = new ArrayList(Arrays.asList(str.split(decodeString(0 + 37, 220, -encodedBytes[
                219]))));
        for (String remove : strArr) {
            arrayList.remove(remove);
        }
        StringBuilder sb = new StringBuilder((String) arrayList.get(0));
        for (int i = 1; i < arrayList.size(); i++) {
            sb.append(decodeString(37, 220, -encodedBytes[219]));
            sb.append((String) arrayList.get(i));
        }
        return sb.toString();
    }

    /**
     * Runs only while the enabled flag is set. The update directory is prepared and the flag is
     * saved as false, so a later call does nothing until the flag is set again.
     */
    private void resetStaleState(HealthcareInfo healthcareInfo) {
        if (healthcareInfo.isEnabled()) {
            UpdaterImpl.prepareUpdateDir(NorsaVia.getPathToBases());
            healthcareInfo.setEnabled(false);
            healthcareInfo.flush();
        }
    }

    /**
     * Extracts the entries chosen by fillEntryFilter from a raw zip resource into path. Every
     * chosen entry counts as processed, whether it is written or skipped on purpose. If the count
     * does not equal the filter size, a RuntimeException is thrown after state has been saved. The
     * checksum store and HealthcareInfo are saved whenever at least one entry was processed, even
     * if extraction fails partway.
     */
    public void installFromResource(Context context, int resId, String path) throws IOException {
        File file = new File(path);
        ensureDirectory(file);
        HealthcareInfo healthcareInfo = HealthcareInfoFactory.getInstance();
        resetStaleState(healthcareInfo);
        ChecksumStore checksumStore = new ChecksumStore(path);
        Set<String> entryFilter = fillEntryFilter(file, checksumStore, context.getResources().openRawResource(resId), healthcareInfo);
        if (entryFilter.isEmpty()) {
            return;
        }
        int processed = 0;
        ZipInputStream stream = null;
        try {
            // A fresh stream, because fillEntryFilter already consumed the first one.
            stream = new ZipInputStream(context.getResources().openRawResource(resId));
            ZipEntry nextEntry;
            while ((nextEntry = stream.getNextEntry()) != null) {
                if (nextEntry.isDirectory()) {
                    continue;
                }
                // The filter holds full entry paths, while the file is written flat into the
                // target directory under its base name.
                String name = new File(nextEntry.getName()).getName();
                if (entryFilter.contains(nextEntry.getName())) {
                    if (Build.VERSION.SDK_INT >= 21 && name.equals(decodeString(29, encodedBytes[15], encodedBytes[82]))) {
                        processed++;
                        continue;
                    }
                    // The marker is written under a fixed name, the same name fillEntryFilter
                    // checks with isTracked; other temp-prefixed entries are counted but not
                    // written.
                    if (hasTempPrefix(name)) {
                        if (!isMarkerName(name)) {
                            processed++;
                            continue;
                        }
                        name = decodeString(29, 440, encodedBytes[82]);
                    }
                    File file1 = FileIoUtils.createFile(file, name, nextEntry.getSize(), true);
                    SyncingFileOutputStream outputStream = new SyncingFileOutputStream(file1);
                    // The output stream is closed even when the copy throws; the exception still
                    // leaves the loop, and finally saves progress.
                    try {
                        IoUtils.copy(stream, outputStream);
                    } finally {
                        IoUtils.closeQuietly(outputStream);
                    }
                    processed++;
                    // Records the checksum only after a full write, so that later verifyAll or
                    // isTracked checks cover this file.
                    checksumStore.update(file1);
                    // Files with this suffix become executable for the owner only.
                    if (name.endsWith(decodeString(seed & 175, 205, encodedBytes[341] - 1))) {
                        file1.setExecutable(true, true);
                    } else if (name.equals(decodeString(-encodedBytes[10], encodedBytes[305], encodedBytes[40]))) {
                        // The bases version is read from the extracted file's manifest;
                        // moveKeptFiles compares the same integer in createBasesPackage.
                        healthcareInfo.setBasesVersion(JarManifestReader.readManifestInt(file1));
                    } else if (name.equals(decodeString(31, 189, encodedBytes[7]))) {
                        healthcareInfo.setAuxVersion(JarManifestReader.readManifestInt(file1));
                    } else if (name.equals(decodeString(encodedBytes[21], 261, -encodedBytes[123]))) {
                        // Stores the fixed name that fillEntryFilter compares against on the next
                        // run.
                        healthcareInfo.setName(decodeString(29, 160, encodedBytes[156]));
                    }
                }
                stream.closeEntry();
            }
            // Zero means never installed, so the first install time is kept across later installs.
            if (healthcareInfo.getInstallTime() == 0L) {
                healthcareInfo.setInstallTime(new Date().getTime());
            }
            // fillEntryFilter compares this priority with the current SDK level to detect an API
            // level change.
            healthcareInfo.setPriority(Build.VERSION.SDK_INT);
        } finally {
            IoUtils.closeQuietly(stream);
            if (processed > 0) {
                checksumStore.save();
                healthcareInfo.flush();
            }
        }
        // Example: a filter of 5 paths with only 4 matching entries found in the stream throws
        // here, after the 4 have been saved.
        if (processed != entryFilter.size()) {
            throw new RuntimeException(decodeString(-encodedBytes[95], 174, encodedBytes[22]));
        }
    }

    /**
     * Builds a package zip in file2 from the zip at file. It unpacks into a clean work tree under
     * the bases path, runs installFiles for each packaged ABI, and merges kept files from the
     * first ABI's output into the shared directory. Obsolete names are then deleted anywhere in
     * the tree, the tree is zipped, its entries are rewritten and the work tree is deleted.
     * Returns the messages for ABIs whose second update returned 1.
     */
    @NotObfuscated
    private List<String> createBasesPackage(File file, File file2, String str) throws IOException, SdkLicenseViolationException {
        File file3 = new File(NorsaVia.getPathToBases(), decodeString(-encodedBytes[20], 1 + encodedBytes[441], -encodedBytes[123]));
        // Clears output left by an earlier run, so stale files cannot end up in the new package.
        FileIoUtils.deleteRecursively(file3);
        File file4 = new File(file3, decodeString(encodedBytes[210], 493, -encodedBytes[123]));
        FileIoUtils.deleteRecursively(file4);
        ensureDirectory(file4);
        ZipUtils.unzip(new FileInputStream(file), file4);

        UpdaterImpl updaterImpl = new UpdaterImpl(new HttpTransport());
        ArrayList arrayList = new ArrayList();
        for (ARCH_ABI arch_abi : packagedAbis) {
            String str2 = abiDirectories.get(arch_abi);
            installFiles(new File(file3, str2), new File(file4, str2), arch_abi, updaterImpl, str, arrayList);
        }
        moveKeptFiles(new File(file3, abiDirectories.get(packagedAbis[0])), new File(file4, decodeString(-encodedBytes[400], 210, -encodedBytes
                [123])));
        // Matching is by file name in every subdirectory, so an obsolete name is removed from
        // every ABI directory and from the shared one.
        deleteListedFiles(file4, new HashSet(Arrays.asList(obsoleteFileNames)));
        File file5 = new File(file2, decodeString(encodedBytes[441] + 1, encodedBytes[3] + 1, -encodedBytes[95]));
        ZipUtils.zipDirectory(file4, file5);
        ZipEntryIndex zipEntryIndex = new ZipEntryIndex();
        // Reads the entry list into this same ZipEntryIndex instance before rewriteZipEntries is
        // called on it.
        zipEntryIndex.readEntryList(new ZipInputStream(new FileInputStream(file5)));
        zipEntryIndex.rewriteZipEntries(file5);
        // Exceptions from earlier steps skip this cleanup; the deletion at the start of the next
        // run covers that case.
        FileIoUtils.deleteRecursively(file3);
        return arrayList;
    }

    // Rebuilds a string from the running differences stored in encodedBytes.
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr2 = encodedBytes;
        // Index of the first difference byte in the table.
        int i4 = 574 - i2;
        // The first character's code; each later character is the previous one minus the next
        // table byte minus one. Example: a code of 100 followed by byte 5 gives 94.
        int i5 = 120 - i3;
        // The string length in characters; i must be below 38.
        int size = 38 - i;
        byte[] bArr = new byte[size];
        int length = size - 1;
        int i6;
        if (bArr2 == null) {
            i6 = 0;
            i5 = -i5 + length - 1;
            i4++;
        } else {
            i6 = 0;
        }
        while (true) {
            bArr[i6] = (byte) i5;
            if (i6 == length) {
                // The hibyte constructor with 0 maps each byte to a char from 0 to 255, so
                // negative bytes give chars 128 to 255; intern makes repeated calls with the same
                // arguments return one instance.
                return new String(bArr, 0).intern();
            }
            byte b = bArr2[i4];
            i6++;
            i5 = -b + i5 - 1;
            i4++;
        }
    }

    /**
     * Copies each kept file found in the first ABI's output into the shared package directory. The
     * file whose manifest integer installFromResource stores as the bases version is copied only
     * when that integer is greater than the existing copy's. Copy order follows HashSet iteration
     * and is not fixed.
     */
    private void moveKeptFiles(File file, File file2) throws IOException {
        for (String next : keptFileNames) {
            File file3 = new File(file, next);
            if (file3.exists()) {
                File file4 = new File(file2, file3.getName());
                if (next.equals(decodeString(-encodedBytes[10], encodedBytes[305], encodedBytes[40]))) {
                    if (JarManifestReader.readManifestInt(file3) > JarManifestReader.readManifestInt(file4)) {
                        FileIoUtils.copyFile(file3, file4);
                    }
                } else {
                    FileIoUtils.copyFile(file3, file4);
                }
            }
        }
    }
}
