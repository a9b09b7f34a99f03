/*
 * Downloads an update index from one or more addresses, compares each entry with the locally
 * stored index, and fetches and verifies the files of changed entries into the cache directory. It
 * then stores the merged index. doUpdate drives the whole flow: it reports every stage and result
 * code to the Checker through setProgress, and it polls the same Checker for cancellation through
 * isCancelled. Per-run state lives in fields (listener, configKey, indexUrl, itemsByName,
 * pendingEntries, fullRefresh), so two updates on one instance share it.
 */
package com.norsavia.core;

import android.text.TextUtils;

import com.dorrarex.components.io.NotEnoughDiskSpaceException;
import com.dorrarex.components.updater.Index;
import com.dorrarex.components.updater.Index.Entry;
import com.dorrarex.components.updater.IndexParserException;
import com.dorrarex.components.updater.TinyUpdater;
import com.dorrarex.components.updater.UpdaterConnectionException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as a ToggleSource by exposing the toggle map that each download attempt hands to the
 * remote Index constructor.
 */
public final class IndexUpdater implements ToggleSource {

    private static final String TAG = IndexUpdater.class.getSimpleName();
    private final File cacheDir;
    private final File stateDir;
    private final ConnectionFactory connectionFactory;
    /**
     * Entries applied during the current attempt, keyed by name; it is cleared per attempt and
     * then passed to Index.merge.
     */
    private final Map<String, Entry> pendingEntries = new HashMap<String, Entry>();
    private int resultCode;
    /**
     * Address as given before host resolution; it is null when the lookup failed, so getUrl falls
     * back to indexUrl.
     */
    private URL originalUrl;
    private SizeProvider threatCounter;
    private int stage;
    private String configKey;
    private URL indexUrl;
    private Checker listener;
    /**
     * Recreated for every attempt, so getToggles returns null until doUpdate has reached its first
     * attempt.
     */
    private Map<String, SimpleToggle> itemsByName;
    /**
     * Set to true only by resolveUrls and never reset in this class, so it stays true for later
     * runs on the same instance.
     */
    private boolean fullRefresh;


    // ELF file signature
    private static final byte[] headerBytes = new byte[]{(byte) 0x7F, '\105', '\114', '\106'};

    /**
     * Every message and file-name literal in this class is rebuilt from this table by
     * decodeString.
     */
    private static final byte[] encodedStrings = new byte[]{114, 79, -60, 7, 2, 6, -58, -9, -2, 51, 21, -19, 50, -3, 0, -13, 9, 6, -84,
            80, -15, 19, -12, -72, 73, 10, -83, 78, 1, 5, -84, 65, -65, 68, 5, 9, -13, -2, 17, -5, 3, 7, 13, 17, -11,
            -2, 15, -84, 80, -15, 19, -12, -72, 73, 10, -83, 78, 7, -9, 0, 5, -10, 1, 19, 72, -7, 18, -83, 73, 5, 8,
            -21, 11, -3, -5, -68, 83, -10, -2, 7, -13, 19, 1, -3, -13, 50, -3, 0, -13, 9, 6, -84, 80, -15, 19, -12, -72,
            73, 10, -83, 78, 7, -9, 0, 30, 13, -78, 78, 1, 5, -84, 67, 15, -13, -4, 19, -15, -69, 70, 3, 3, -7, -69, 7,
            -2, 78, -76, 27, 8, 3, -7, -1, -68, 84, -5, -79, 68, 11, 8, -9, -2, 3, -14, 3, -68, 35, 3, -7, -69, 69, -4,
            -10, 21, -14, -3, 16, -3, -68, 61, -7, 8, 13, 17, -11, -2, 15, -84, 80, -15, 19, -12, -72, 73, 10, -83, 78,
            1, 5, -84, 65, -65, 68, 5, 9, -13, -2, 17, -5, 3, 7, 31, 3, -68, 85, -3, -6, -76, 70, 9, 3, -5, -12, 19, 25,
            -13, 1, 10, -7, -69, 84, -5, -79, 67, 15, -13, -4, 19, -15, -69, 84, -19, 17, -11, -2, 15, -84, 80, -15, 19,
            -12, 51, 21, -19, -3, -7, -2, -17, 13, 5, -3, -1, 3, 2, -84, 67, -2, 13, 0, 1, 5, -84, 66, 3, -69, 78, 7,
            -9, 0};

    /**
     * Masked with constants to form decodeString arguments; no code in this class changes it.
     */
    private static int seed = 111;

    /**
     * Delegates to TinyUpdater with the absolute data-directory path and the device flags.
     */
    public static boolean isConfigValid(DeviceInfo deviceInfo) {
        return TinyUpdater.isConfigValid(deviceInfo.getDataDir().getAbsolutePath(), deviceInfo.getFlags());
    }

    // Rebuilds a string from the delta-encoded table: each next character adds the following table byte.
    private static String decodeString(int firstIndex, int length, int secondIndex) {
        // The first delta is read at 235 - secondIndex, because index is incremented before each
        // read, so 234 - secondIndex + length must stay inside the table.
        int index = 234 - secondIndex;
        // The first character is firstIndex + 32; length + 1 characters are produced, so a length
        // of 0 reads no delta at all.
        int value = firstIndex + 32;
        int size = length + 1;
        byte[] data = encodedStrings;
        byte[] buf = new byte[size];
        int last = size - 1;
        int i;
        if (data == null) {
            i = 0;
            value = index + value;
        } else {
            i = 0;
        }
        while (true) {
            // value is an int and may pass 255; the cast keeps only its low eight bits.
            buf[i] = (byte) value;
            index++;
            if (i == last) {
                // The hibyte constructor maps each byte to a char with a zero high byte, and
                // intern returns the shared instance for equal strings.
                return new String(buf, 0).intern();
            }
            i++;
            value += data[index];
        }
    }

    /**
     * The factory is checked first; dataDir may be absent but must not be a plain file, while
     * cacheDir is created when missing.
     */
    public IndexUpdater(File dataDir, File cacheDir, ConnectionFactory connectionFactory) {
        if (connectionFactory == null) {
            throw new IllegalArgumentException(decodeString(encodedStrings[133], 23, encodedStrings[14]));
        }
        this.connectionFactory = connectionFactory;
        fullRefresh = false;
        checkNotFile(dataDir);
        this.stateDir = dataDir;
        validateDirectory(cacheDir);
        this.cacheDir = cacheDir;
    }

    @Override
    public Map<String, ? extends Toggle> getToggles() {
        return itemsByName;
    }

    /**
     * Sets the source of the mobile threats count stored in the index
     */
    public void setThreatCounter(SizeProvider threatCounter) {
        this.threatCounter = threatCounter;
    }

    /**
     * Runs a full update, applying every changed entry.
     */
    public void update(final String urlString,
                       final DeviceInfo deviceInfo,
                       final Checker listener) {
        doUpdate(urlString, deviceInfo, listener, false);
    }

    /**
     * With checkOnly set, the first changed entry deletes the stored index in stateDir and makes
     * the loop repeat the same address as a full update. Otherwise, changed entries are downloaded
     * and verified, and the merged index is written to cacheDir.
     */
    public void doUpdate(final String urlString,
                         final DeviceInfo deviceInfo,
                         final Checker listener,
                         boolean checkOnly) {
        this.listener = listener;
        // Computed once per call and reused for every attempted address.
        configKey = DeviceInfoEncoder.encodeInfo(deviceInfo);
        try {
            setProgress(0, 0);
            String[] urls;
            try {
                // Any runtime failure while building the address list ends the run after a final
                // stage-4 report.
                urls = resolveUrls(urlString, deviceInfo);
            } catch (RuntimeException e) {
                setProgress(4, 6);
                return;
            }
            Index remoteIndex = null;
            // An empty Index stands in when no stored index can be read.
            Index localIndex = loadIndex();
            int retryCount = 0;
            // Addresses are tried in order; the first attempt that parses and finishes returns
            // from the method.
            for (int counter = 0; counter < urls.length; counter++) {
                if (isCancelled()) {
                    setProgress(4, 3);
                    return;
                }
                try {
                    indexUrl = resolveUrl(urls[counter]);
                } catch (MalformedURLException e) {
                    // This escapes doUpdate, because the outer handlers catch only checked update
                    // failures.
                    throw new IllegalArgumentException(decodeString(seed & 0xb2, encodedStrings[42],
                            encodedStrings[42] | 0x20), e);
                }
                try {
                    setProgress(5, 0);
                    itemsByName = new HashMap<String, SimpleToggle>();
                    remoteIndex = new Index(indexUrl, connectionFactory, deviceInfo, configKey, itemsByName);
                    setProgress(1, 0);
                    pendingEntries.clear();
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.add(Calendar.DATE, 2);
                    // an index dated more than two days ahead is rejected
                    if (remoteIndex.getDate().after(calendar.getTime())) {
                        setProgress(4, 4);
                        return;
                    }
                    boolean indexChanged = false;
                    boolean clearCache = false;
                    Iterator<Entry> iterator = remoteIndex.iterator();
                    while (iterator.hasNext()) {
                        Entry en = iterator.next();
                        if (isCancelled()) {
                            setProgress(4, 3);
                            return;
                        }

                        // The loop stops at the first failing applyEntry, because its exception
                        // leaves the try block.
                        if (needsUpdate(en, remoteIndex, localIndex)) {
                            if (checkOnly) {
                                clearCache = true;
                                break;
                            }
                            applyEntry(en, indexUrl, remoteIndex);
                            indexChanged = true;
                            pendingEntries.put(en.getName(), en);
                        }
                    }
                    if (clearCache) {
                        new File(stateDir, decodeString(encodedStrings[24], -encodedStrings[114],
                                -encodedStrings[114] | 0xab)).delete();
                        // repeat the same address as a full update
                        checkOnly = false;
                        // Together with the loop increment, this re-runs the same address;
                        // checkOnly is now false, so this cannot repeat a second time.
                        counter--;
                        continue;
                    }
                    if (indexChanged) {
                        long count = 0L;
                        // With no counter set, the stored count is 0.
                        if (threatCounter != null) {
                            count = threatCounter.getSize();
                        }
                        remoteIndex.setMobileThreatsCount(count);
                        remoteIndex.merge(localIndex, pendingEntries, fullRefresh);
                        // The report depends only on whether the write succeeded.
                        if (SafeFileStore.writeObject(new File(cacheDir, decodeString(encodedStrings[24],
                                -encodedStrings[114], -encodedStrings[114] | 0xab)), remoteIndex)) {
                            setProgress(2, 0);
                        } else {
                            setProgress(4, 2);
                        }
                    } else {
                        // No entry differed, so nothing is written.
                        setProgress(4, 1);
                    }
                    return;
                } catch (SignatureException e) {
                    e.printStackTrace();
                    // retryCount is shared across all addresses of one call. Failures seen at
                    // counts 0 and 1 retry the same address, and the third failure is rethrown to
                    // the outer handler, so at most three signature failures happen per call.
                    if (retryCount > 1) {
                        throw e;
                    }
                    counter--;
                    retryCount++;
                } catch (UpdaterConnectionException e) {
                    // A connection failure moves on to the next address and is reported only for
                    // the last one.
                    if (counter == urls.length - 1) {
                        e.printStackTrace();
                        setProgress(4, 5);
                    }
                } catch (NotEnoughDiskSpaceException e) {
                    // Rethrown at once, whatever address is being tried, and reported by the outer
                    // handler.
                    throw e;
                } catch (IOException e) {
                    // I/O and parse errors also move on to the next address, unless they happen on
                    // the last one.
                    if (counter == urls.length - 1) {
                        throw e;
                    }
                } catch (IndexParserException e) {
                    if (counter == urls.length - 1) {
                        throw e;
                    }
                } finally {
                    // Runs after every attempt, including the early returns and the retry paths.
                    if (remoteIndex != null) {
                        remoteIndex.close();
                    }
                    if (localIndex != null) {
                        localIndex.close();
                    }
                }
            }
        } catch (NotEnoughDiskSpaceException e) {
            e.printStackTrace();
            setProgress(4, 30);
        } catch (IOException e) {
            e.printStackTrace();
            setProgress(4, 2);
        } catch (IndexParserException e) {
            e.printStackTrace();
            setProgress(4, 2);
        } catch (SignatureException e) {
            e.printStackTrace();
            setProgress(4, 6);
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Both fields record the last report before it reaches the listener; since listener is
     * dereferenced, calls are valid only after doUpdate has assigned it.
     */
    private void setProgress(int start, int code) {
        stage = start;
        resultCode = code;
        listener.check(start, code, this);
    }

    /**
     * Any non-Index result, including a missing file, yields an empty Index.
     */
    private Index loadIndex() {
        Serializable obj = SafeFileStore.readObject(new File(stateDir,
                decodeString(encodedStrings[24], -encodedStrings[114], -encodedStrings[114] | 0xab)));
        return obj instanceof Index ? (Index) obj : new Index();
    }

    private URL resolveUrl(String urlString) throws MalformedURLException {
        URL original = new URL(urlString);
        URL url;
        try {
            originalUrl = original;
            url = resolveHost(original);
        } catch (UnknownHostException e) {
            originalUrl = null;
            url = original;
        }
        String path = url.getPath();
        if (!path.isEmpty()) {
            if (!path.endsWith(decodeString(encodedStrings[46], encodedStrings[14], encodedStrings[14] | 0x83))) {
                url = new URL(urlString + decodeString(encodedStrings[46], encodedStrings[14], encodedStrings[14] | 0x83));
            }
        }
        return url;
    }

    /**
     * Keeps the protocol, the port (which may be -1 when none is given) and the file part,
     * including any query.
     */
    private URL resolveHost(URL anUrl) throws UnknownHostException, MalformedURLException {
        InetAddress address = InetAddress.getByName(anUrl.getHost());
        return new URL(anUrl.getProtocol(), address.getHostAddress(), anUrl.getPort(), anUrl.getFile());
    }

    /**
     * Prefers the unresolved address the user supplied over the numeric one.
     */
    public URL getUrl() {
        return originalUrl != null ? originalUrl : indexUrl;
    }

    /**
     * A non-empty address gives a one-element list; otherwise the list comes from TinyUpdater and
     * refresh mode switches to newer-only comparison.
     */
    public String[] resolveUrls(String urlString, DeviceInfo deviceInfo) {
        String[] result;
        if (!TextUtils.isEmpty(urlString)) {
            result = new String[]{urlString};
        } else {
            result = TinyUpdater.getUrls(deviceInfo.getDataDir().getAbsolutePath(), deviceInfo.getLocale(), deviceInfo.getFlags());
            fullRefresh = true;
        }
        return result;
    }

    /**
     * Downloads the entry and checks it through index.verifyAndRemember. Each outcome sends a
     * distinct code to a ScanListener, and failures are rethrown so doUpdate can retry or move to
     * the next address.
     */
    private void applyEntry(Entry entry, URL rootUrl, Index index) throws IOException, SignatureException {
        File file = null;
        String name = entry.getName();
        String component = entry.getComponent();
        URL url = entry.getUrl(rootUrl);
        FileInputStream fis = null;
        try {
            file = downloadFile(component, name, url, entry.getFileBody());
            fis = new FileInputStream(file);
            if (!index.verifyAndRemember(name, fis)) {
                notifyListener(name, component, 42);
                throw new SignatureException(decodeString(seed & 0xb6, -encodedStrings[114], 90) + url
                        + decodeString(encodedStrings[14], encodedStrings[10], 171));
            } else {
                notifyListener(name, component, 41);
            }
        } catch (UpdaterConnectionException e) {
            notifyListener(name, component, 43);
            throw e;
        } catch (IOException e) {
            notifyListener(name, component, 44);
            throw e;
        } finally {
            // The downloaded file remains on disk even when verification fails; only the stream is
            // closed here.
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * When the first bytes equal headerBytes, or the name matches a fixed name, a prefix and a
     * suffix are added if absent. The file is then created under a per-repository subdirectory of
     * cacheDir.
     */
    private File prepareFile(String repoName, String fileName, long updateId, byte[] header) throws IOException {
        String name = fileName;
        if (Arrays.equals(header, headerBytes) || fileName.equals(decodeString(seed & 0x1db, encodedStrings[25], encodedStrings[133]))) {
            StringBuilder sb = new StringBuilder();
            if (!fileName.startsWith(decodeString(-encodedStrings[126], encodedStrings[4], encodedStrings[4]))) {
                sb.append(decodeString(-encodedStrings[126], encodedStrings[4], encodedStrings[4]));
            }
            sb.append(fileName);
            if (!fileName.endsWith(decodeString(-encodedStrings[142], encodedStrings[4], encodedStrings[4] | 0x54))) {
                sb.append(decodeString(-encodedStrings[142], encodedStrings[4], encodedStrings[4] | 0x54));
            }
            name = sb.toString();
        }
        File dir = new File(cacheDir, repoName);
        if (!dir.exists() || !dir.isDirectory()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        File result = FileIoUtils.createFile(dir,  name,  updateId,  true);

        // Verifies that createFile actually produced the file before the caller writes into it.
        if (!result.exists()) {
            throw new IOException(String.format(decodeString(encodedStrings[145], 23, 131), result.getAbsolutePath()));
        }
        return result;
    }

    private File downloadFile(String repoName, String fileName, URL url, byte[] body) throws UpdaterConnectionException, IOException {
        // Names ending in the given suffix are all replaced by one fixed name.
        String aFileName = fileName.endsWith(decodeString(-encodedStrings[142], encodedStrings[40], encodedStrings[29]))
                ? decodeString(seed & 0x1db, encodedStrings[70], 231) : fileName;
        File result = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            long size;
            if (body == null) {
                try {
                    UrlConnection conn = connectionFactory.openConnection(url.toExternalForm());
                    size = conn.getContentLength();
                    is = conn.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new UpdaterConnectionException(decodeString(seed & 0xb6, encodedStrings[66], seed - 3)
                            + url.toExternalForm(), e);
                }
            } else {
                is = new ByteArrayInputStream(body);
                // For a byte array this is the whole body length.
                size = is.available();
            }
            byte[] header = new byte[headerBytes.length];
            // The first bytes are read apart so prepareFile can pick the name. A short read leaves
            // zeros in header, which then cannot match headerBytes.
            int read = is.read(header);
            result = prepareFile(repoName, aFileName, size, header);
            fos = new FileOutputStream(result);
            // Only the bytes actually read are written back, before the rest of the stream is
            // copied after them.
            fos.write(header, 0, read);
            IoUtils.copy(is, fos);
        } finally {
            // The output is synced and closed before the input is released, on both success and
            // failure.
            FileIoUtils.syncAndClose(fos);
            IoUtils.closeQuietly(is);
        }
        return result;
    }

    private boolean isCancelled() {
        // Stage -1 is a poll; a true answer makes doUpdate stop at its next check.
        return listener.check(-1, 0, this);
    }

    /**
     * A missing directory passes and is not created here; only null or an existing non-directory
     * fails.
     */
    private void checkNotFile(File aFile) {
        if (aFile == null) {
            throw new IllegalArgumentException(decodeString(encodedStrings[145], encodedStrings[21], 150));
        }
        if (aFile.exists() && !aFile.isDirectory()) {
            throw new IllegalArgumentException(decodeString(encodedStrings[145], encodedStrings[104], encodedStrings[104] | 0xc1));
        }
    }

    /**
     * Unlike checkNotFile, this creates the directory when it is missing and fails if creation
     * fails.
     */
    private void validateDirectory(File aFile) {
        if (aFile == null) {
            String helpString = decodeString(encodedStrings[9] + 1, encodedStrings[66], 193);
            throw new IllegalArgumentException(helpString);
        }
        if (!aFile.exists()) {
            if (!aFile.mkdirs()) {
                throw new IllegalArgumentException(decodeString(53, encodedStrings[127], encodedStrings[127] + 5));
            }
        } else if (!aFile.isDirectory()) {
            throw new IllegalArgumentException(decodeString(encodedStrings[9] + 1, encodedStrings[104] - 1, seed & 0x1da));
        }
    }

    private void notifyListener(String name, String component, int result) {
        // Only a ScanListener receives per-file results; any other Checker gets none.
        if (listener instanceof ScanListener) {
            ((ScanListener) listener).onResult(new NamedValue(name, component), result);
        }
    }

    /**
     * localIndex.get must return an entry for every name in the remote index.
     */
    private boolean needsUpdate(Entry en, Index index, Index localIndex) {
        Date current = localIndex.get(en.getName()).getDate();
        Date np = en.getDate();
        // In refresh mode only a newer remote date counts. For example, a remote date one day
        // older than the local one gives false there but true otherwise, since the dates differ.
        boolean update = fullRefresh ? np.after(current) : !np.equals(current);
        // The non-short-circuit | always runs the hash check, so a local hash missing from the
        // remote index forces an update even when the dates agree.
        return update | !index.containsHash(localIndex.findHash(en.getName()));
    }
}
