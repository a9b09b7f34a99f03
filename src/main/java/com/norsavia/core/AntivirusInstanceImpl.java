/*
 * Exposes the SDK's antivirus facade as a lazily created singleton: initAntivirus builds the
 * engine session, cloud facade, mount monitor and threat monitor, then marks the instance
 * initialized. Nearly every public call first checks that flag, and quarantine calls also need a
 * ready engine session. Quarantine, restore and monitor state all go through engineSession and
 * mountMonitor. Paths the SDK itself touches are recorded in threatTimeCache so that onThreat can
 * skip reporting them. Uninstalls kill the target's process, open a system or admin screen, and
 * hand the wait to a background task.
 */
package com.norsavia.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrarex.components.watchdog.WatchDog;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AppUninstallingHandler;
import com.norsavia.antivirus.MonitorEventListener;
import com.norsavia.antivirus.MonitorItem;
import com.norsavia.antivirus.MonitorSuspiciousEventListener;
import com.norsavia.antivirus.MonitoringListener;
import com.norsavia.antivirus.QuarantineException;
import com.norsavia.antivirus.QuarantineExceptionReason;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.VirusDbInfo;
import com.norsavia.antivirus.impl.AvObjectScanner;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.norsavia.antivirus.impl.UdsAvailabilityChecker;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.shared.SdkUtils;
import com.norsavia.shared.cellmon.FakeActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves both as the public Antivirus API and as the sink that monitor threat callbacks are routed
 * into through onThreat and onThreatFound.
 */
public final class AntivirusInstanceImpl implements Antivirus, ThreatListener, ThreatSink {

    // Encoded string table, read by decodeString
    private static final byte[] ENCODED_STRINGS;
    /**
     * Picks the device-admin removal path in startUninstallFlow: a FakeActivity launch on Lollipop
     * and later, the admin intent before it.
     */
    static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * Created only in getInstance, under the class lock.
     */
    private static AntivirusInstanceImpl instance;
    Context appContext;
    MountMonitor mountMonitor;
    Signature[] signatures;
    /**
     * Milliseconds, so the default is 60 seconds; setUninstallAppProtectionTime rejects negative
     * values.
     */
    long uninstallProtectionTime = 60 * 1000;
    /**
     * Bound to the main looper so the unblock dialog task runs on the UI thread whichever thread
     * starts the uninstall.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set after the first dialog post and never cleared here, so at most one UnblockDialogTask is
     * posted per instance.
     */
    volatile boolean unblockDialogShown = false;
    /**
     * Paths whose suspicious-event check is running (see SuspiciousEventTask).
     */
    final Set<String> pendingPaths = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Guards monitorListener and suspiciousListener so onThreat reads both as one consistent pair.
     */
    private final Object lock = new Object();
    private AvEngineSession engineSession;
    private UdsFacade udsFacade;
    private AppUninstallingHandler uninstallHandler;
    private ChannelFactory channelFactory;
    private StoragePaths storagePaths;
    private ApplicationThreatMonitor threatMonitor;
    private String sdkKey;
    private volatile boolean enabled = true;
    /**
     * Becomes true only as the last setup step of initAntivirus; any exception before that leaves
     * it false.
     */
    private volatile boolean initialized;
    /**
     * Bit mask passed to MountMonitor; 0 is allowed and any other value must pass the check in
     * setMonitorScanMode.
     */
    private int monitorScanMode = 0;
    private MonitorEventListener monitorListener;
    private MonitorSuspiciousEventListener suspiciousListener;
    /**
     * Only 1 or 2 are accepted by setMonitorCleanMode; the default 2 is what the monitor is built
     * with.
     */
    private int monitorCleanMode = 2;
    /**
     * Volatile with no lock, so getters see the latest value, but the get-and-set in
     * setMonitoringListener is not atomic.
     */
    private volatile MonitoringListener monitoringListener;
    /**
     * Read and written only while holding the mountMonitor object's lock.
     */
    private boolean monitorActive;
    /**
     * Holds paths and names that this class quarantines or restores; onThreat checks it before
     * reporting a threat to the monitor listener.
     */
    private final ThreatTimeCache threatTimeCache = new ThreatTimeCache();

    static {
        ENCODED_STRINGS = new byte[]{
                48, -120, -69, 105, -10, 13, -11, 6, 9, 8, 57, -56, -2, -3, 18, -6, -3, 73,
                -48, 1, -14, 14, -3, 4, 67, -19, 2, -4, 10, -12, 18, -32, 3, 10, 1, 9, -8, 79, -62, -10, -3, 14, -10, 16,
                -6, 0, 5, 86, -70, -2, -3, 18, -10, 7, 16, -8, 79, -80, 2, 22, -16, 18, 18, 1, -5, 13, -3, 5, 2, 22, -14, 1,
                87, -27, 33, -66, -6, 13, -33, 23, -14, 20, -10, -3, 14, -2, 12, 72, -76, 2, 14, -10, 20, -16, 14, -3, 4,
                81, -67, 8, -5, 0, 10, 4, 45, 29, -70, -2, -3, 18, -10, 7, 16, -8, 79, -66, -10, 3, 6, 0, 85, -64, -9, 14,
                2, 46, 29, -33, 23, -14, 20, -10, -3, 14, -2, 12, 72, -76, 2, 14, -10, 20, -16, 14, -3, 4, 81, -67, 8, -5,
                0, 10, 4, 45, 29, -75, 2, -2, 87, -66, -6, 2, -3, 17, 2, 75, -65, -2, -7, 11, 78, -80, 6, 18, 1, 1, -27,
                -10, 74, -74, 87, -73, 0, 17, 0, 71, -63, 4, -15, 17, -11, 86, -67, -9, 6, 5, 80, -33, 23, -14, 20, -10, -3,
                14, -2, 12, 72, -70, -7, 86, -75, 2, -2, 87, -70, -2, 8, -8, 18, 4, -24, -5, 0, 10, 4, 71, -81, 8, 82, -70,
                -2, 8, -8, 87, -67, 0, 0, 10, 72, -74, 1, 4, 8, -8, 8, 0, 71, 15, 1, 6, -2, 18, 5, -14, 14, -3, 4, 29, -18,
                -1, 11, 72, -74, -5, 5, 2, 87, -63, 0, 72, -87, 24, -10, 6, 82, -76, 0, 85, -77, 4, -1, 13, -8, 14, -10, 20,
                72, -83, 24, -8, -6, 19, -27, -10, 3, 2, -2, 87, -67, -6, -3, 10, 13, 71, -70, -8, 18, -5, 54, 29, -1, 23,
                -14, 20, -10, -3, 14, -2, 12, -27, -10, 74, -74, 87, -79, 16, -12, 5, 12, -10, 20, 72, -45, -14, 1, -5, 13,
                -3, 5, 31, -34, 11, -6, 82, -67, -6, 0, 85, -64, -15, 6, 3, 16, -6, -3, 87, -62, -12, 3, 7, 6, 9, 5, -16,
                14, -3, 4, 1, -14, 14, -10, 16, -8, -2, -32, 3, 10, 1, 9, -8, 79, -74, 1, 4, 8, -8, 8, 0, 85, -64, -6, 10,
                7, -10, 81, -74, 1, 14, 2, 72, -83, 24, -8, -6, 19, -42, -3, 14, -10, 16, -6, 0, 5, 86, -70, -7, 86, -75, 2,
                -2, 87, -70, -2, 8, -8, 14, 11, -8, 6, -14, 24, 4, -24, -5, 0, 10, 4, 71, -81, 8, 82, -70, -2, 8, -8, 87,
                -50, -12, -12, 48, -24, 1, 5, 0, 2, -32, 3, 10, 1, 9, -8, 79, -74, 1, 4, 8, -8, 8, 0, 85, -80, 19, 5, -10,
                81, -74, 1, 14, 2, 72, -83, 24, -8, -6, 19
        };

    }

    private static int flag = 1;

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private AntivirusInstanceImpl() {
    }

    /**
     * Decodes a string from the encoded string table.
     */
    private static String decodeString(int seed, int offset, int length) {
        // Output length is length + 2 and reading starts at offset + 4. The first byte is seed +
        // 44, and each next byte is the previous one minus the next table byte plus 3.
        int index = offset + 4;
        int size = length + 2;
        int value = seed + 44;
        byte[] table = ENCODED_STRINGS;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int pos;
        int next;
        if (table == null) {
            pos = -1;
            next = index;
            next++;
            value = -last + index + 3;
        } else {
            next = index;
            pos = -1;
        }
        while (true) {
            pos++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                // The deprecated hibyte constructor with 0 maps each byte to the char (b & 0xff);
                // interning makes equal results share one String.
                return new String(bytes, 0).intern();
            }
            byte b = table[next];
            next++;
            value = -b + value + 3;
        }
    }

    /**
     * Ensures that SDK is initialized.
     */
    private void ensureInitialized() {
        // Guards all calls that need fields built in initAntivirus; before that they throw
        // IllegalStateException instead of failing on null fields.
        if (!initialized) {
            throw new IllegalStateException(decodeString(flag | 20, flag | 400, 26));
        }
    }

    private void releaseResources() {
        // Ends the old engine session and stops the old monitor so a new initialisation does not
        // leave them running. A failure in stop is printed, and the field is still cleared.
        if (engineSession != null) {
            engineSession.checkStatus();
            engineSession = null;
        }

        if (mountMonitor != null) {
            try {
                mountMonitor.stop();
            } catch (Exception mex) {
                mex.printStackTrace();
            }

            mountMonitor = null;
        }
    }

    /**
     * The package goes in as the scheme-specific part of the Uri. NEW_TASK is needed because
     * startUninstallFlow starts this from the application context, not from an Activity.
     */
    static Intent buildUninstallIntent(String pkg) {
        Intent intent = new Intent();
        int seed = flag | 52;
        byte offset = ENCODED_STRINGS[45];
        intent.setAction(decodeString(seed, offset, offset | 26));
        intent.setData(Uri.fromParts(decodeString(ENCODED_STRINGS[24] + 1, ENCODED_STRINGS[10] + 1, ENCODED_STRINGS[46]),
                pkg, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Ensures that SDK is initialized and the quarantine engine is ready.
     */
    private void ensureEngineReady() {
        ensureInitialized();

        // Adds to ensureInitialized: the session must exist and report itself initialized, which
        // initAntivirus does not require.
        if (engineSession == null || !engineSession.isInitialized()) {
            throw new IllegalStateException(decodeString(flag | 36, flag | 192, ENCODED_STRINGS[59]));
        }
    }

    /**
     * Returns instance of the Antivirus.
     *
     * @return Antivirus instance
     */
    public static synchronized Antivirus getInstance() {
        // Synchronized so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new AntivirusInstanceImpl();
        }
        return instance;
    }

    /**
     * Checks whether SDK is enabled or not.
     *
     * @return whether SDK is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds a new ScannerImpl on each call from the fields set in initAntivirus, so scanners made
     * before re-initialisation keep the old values.
     */
    private Scanner createScannerOfType(AvObjectScanner.ScannerType type) {
        ensureInitialized();
        return new ScannerImpl(appContext, channelFactory, sdkKey,
                NorsaVia.getPathToBases().getAbsolutePath(), storagePaths,
                signatures, type);

    }

    /**
     * Maps engine status codes: 0 returns normally, -6 becomes IllegalArgumentException, and 28
     * becomes a NotEnoughDiskSpace QuarantineException. Any other code, e.g. -3, throws a generic
     * QuarantineException whose message ends with that code.
     */
    private void checkQuarantineResult(int code) throws QuarantineException {
        switch (code) {
            case 0: {
                break;
            }

            case -6: {
                throw new IllegalArgumentException();
            }

            case 28: {
                throw new QuarantineException(decodeString(flag | 36, flag | 122, ENCODED_STRINGS[0]),
                        QuarantineExceptionReason.NotEnoughDiskSpace);
            }

            default: {
                throw new QuarantineException(decodeString(flag | 36, ENCODED_STRINGS[178], ENCODED_STRINGS[0]) + code);
            }
        }
    }

    private void initializeDependencies(Context context) {
        // Runs after initialized is set, so work it schedules can call back into the initialized
        // SDK.
        ConnectivityScheduler.connectivity(context);
        PackageScanManager.getInstance().submitCachedScans(context);
    }

    /**
     * Reports only when a KfpStatisticPluginImpl instance exists; the verdict is 0 unless the info
     * is a ThreatRecord carrying its own code.
     */
    private void notifyThreatCured(ThreatInfo threatInfo, KfpStatisticPluginImpl.ThreatCuredType cureType) {
        KfpStatisticPluginImpl kfpStatisticPlugin = KfpStatisticPluginImpl.findInstance();
        if (kfpStatisticPlugin != null) {
            int verdict = 0;
            if (threatInfo instanceof ThreatRecord) {
                verdict = ((ThreatRecord) threatInfo).getVerdictCode();
            }

            kfpStatisticPlugin.reportMalwareCured(System.currentTimeMillis(),
                    threatInfo.getVirusName(),
                    verdict,
                    cureType);
        }
    }

    /**
     * Copies the file into quarantine first and deletes the original only after a 0 result. If the
     * copy fails the original stays; if only the delete fails, the copy stays and
     * QuarantineException is thrown. Statistics are sent only after both succeed.
     */
    private void quarantineFile(String fullPath, String threatName, int verdict)
            throws QuarantineException {
        ensureEngineReady();
        boolean active;
        // monitorActive is guarded by the mountMonitor lock, so it is read under that lock too.
        synchronized (mountMonitor) {
            active = monitorActive;
        }
        if (active) {
            // Recorded before the copy and delete so the monitor's event for this path can be
            // recognised in onThreat; skipped when the monitor is off.
            threatTimeCache.record(fullPath, threatName);
        }

        int writeResult = engineSession.copyIn(fullPath, threatName);
        checkQuarantineResult(writeResult);
        if (!deletePath(fullPath)) {
            throw new QuarantineException("Cannot delete original file: " + fullPath);
        }
        StatisticsScheduler.reportEvent(threatName, verdict);
    }

    final void killProcess(String pkg) {
        // The service name comes from the string table, and the result is cast to ActivityManager.
        ActivityManager am = (ActivityManager) appContext.getSystemService(
                decodeString(flag | 52, flag | 362, ENCODED_STRINGS[7]));
        try {
            // Any exception, such as a SecurityException when the permission is missing, is
            // swallowed, so an uninstall flow continues even if the process survives.
            am.killBackgroundProcesses(pkg);
        } catch (Exception ignore) {
            // no-op
        }
    }

    /**
     * Deletes depth-first: children before their directory, and it stops at the first child that
     * fails, leaving the rest in place. A path that does not exist counts as deleted, and
     * listFiles returns null for plain files, so they go straight to MediaFileDeleter.
     */
    private static boolean deleteRecursively(Context context, File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                boolean childDeleted = deleteRecursively(context, child);
                if (!childDeleted) {
                    return false;
                }
            }
        }

        return MediaFileDeleter.delete(context, file);
    }

    /**
     * Returns false without opening any screen when the admin is not active, or when the package
     * name is empty or not installed. Otherwise it returns true after starting the screen and the
     * waiting thread; the process is killed first in every case.
     */
    boolean startUninstallFlow(boolean isDeviceAdmin, String packageName, final Activity activity) {
        boolean markAsBlocked = false;

        killProcess(packageName);

        if (isDeviceAdmin) {
            if (DeviceAdminUtil.findActiveAdmin(appContext, packageName) == null) {
                return false;
            }

            if (isLollipopOrLater) {
                // Device-admin removal needs the caller's Activity here; removeApp passes null but
                // only uses the non-admin branch.
                activity.startActivity(FakeActivity.createLaunchIntent(activity, packageName));
            } else {
                try {
                    activity.startActivity(
                            DeviceAdminUtil.buildAdminIntent(appContext, packageName)
                    );
                } catch (SecurityException e) {
                    e.printStackTrace();
                    // A SecurityException from the admin screen is not rethrown; it is passed on
                    // as blocked to UnblockWaitTask.
                    markAsBlocked = true;
                }
            }

        } else {
            if (StringUtils.isEmpty(packageName)) {
                return false;
            }

            if (!SdkUtils.isPackageExisted(appContext, packageName)) {
                return false;
            }


            appContext.startActivity(buildUninstallIntent(packageName));
        }

        // Read once so the dialog task and the wait thread use the same handler even if
        // setAppUninstallingHandler runs meanwhile.
        final AppUninstallingHandler uninstallingHandler = uninstallHandler;

        if (uninstallingHandler != null && !unblockDialogShown) {
            mainHandler.post(new UnblockDialogTask(this, uninstallingHandler));
            unblockDialogShown = true;
        }

        final boolean blocked = markAsBlocked;
        final String appPackage = packageName;
        final boolean deviceAdmin = isDeviceAdmin;
        final Activity finalActivity = activity;
        // Waiting happens on a new thread so this method returns immediately; one thread is
        // started per successful call.
        new Thread(new UnblockWaitTask(this, blocked, appPackage, deviceAdmin,
                uninstallingHandler, finalActivity)).start();
        return true;
    }

    @Override
    public void addDirectoryToMonitor(String dirName, int cleanMode) {
        // These monitor delegates skip ensureInitialized, so they require initAntivirus to have
        // built mountMonitor first.
        mountMonitor.addWatchPath(dirName, cleanMode);
    }

    @Override
    public void addExclusionToMonitor(String folderName) {
        mountMonitor.addScanPath(folderName);
    }

    @Override
    public void addToQuarantine(ThreatInfo threatInfo) throws QuarantineException {
        // Verdict defaults to 0 for plain ThreatInfo, as with the path-only overload below.
        int verdict = 0;
        if (threatInfo instanceof ThreatRecord) {
            verdict = ((ThreatRecord) threatInfo).getVerdictCode();
        }

        quarantineFile(
                threatInfo.getFileFullPath(),
                threatInfo.getVirusName(),
                verdict);
    }

    @Override
    public void addToQuarantine(String fullPath, String threatName) throws QuarantineException {
        quarantineFile(fullPath, threatName, 0);
    }

    @Override
    public void clearQuarantine() {
        // Empties the quarantine by closing the engine session; this requires a ready engine.
        ensureEngineReady();
        engineSession.close();
    }

    @Override
    public Scanner createScanner() {
        return createScannerOfType(AvObjectScanner.ScannerType.OnDemand);
    }

    @Override
    public AppUninstallingHandler getAppUninstallingHandler() {
        return uninstallHandler;
    }


    @Override
    public int getMonitorCleanMode() {
        // Returns the cached mode, which is the value last applied to the monitor, not a value
        // read back from it.
        ensureInitialized();
        return monitorCleanMode;
    }

    @Override
    public List<String> getMonitorExclusions() {
        return mountMonitor.getScanResults();
    }

    @Override
    public MonitorEventListener getMonitorListener() {
        synchronized (lock) {
            return monitorListener;
        }
    }

    @Override
    public int getMonitorScanMode() {
        ensureInitialized();
        return monitorScanMode;
    }


    @Override
    public MonitorSuspiciousEventListener getMonitorSuspiciousListener() {
        synchronized (lock) {
            return suspiciousListener;
        }
    }

    @Override
    public List<MonitorItem> getMonitoredDirectories() {
        return mountMonitor.getMonitorItems();
    }

    @Override
    public MonitoringListener getMonitoringListener() {
        return monitoringListener;
    }

    /**
     * Both bounds are inclusive and must lie in [0, count - 1], where count is the value from
     * engineSession.getVersionTime(). For example, start 2 and end 4 enumerate 3 items; start 4
     * and end 2 pass the range check but throw IllegalArgumentException.
     */
    @Override
    public List<QuarantineItemInfo> getQuarantineItems(int start, int end)
            throws QuarantineException {
        ensureEngineReady();
        long qCount = engineSession.getVersionTime();
        if (start < 0 || start >= qCount || end < 0 || end >= qCount) {
            throw new IndexOutOfBoundsException();
        }

        if (start > end) {
            throw new IllegalArgumentException(
                    decodeString(ENCODED_STRINGS[185], -ENCODED_STRINGS[121], ENCODED_STRINGS[8]));
        }

        QuarantineCollector collector = new QuarantineCollector();
        engineSession.enumerate(collector, start, end - start + 1);
        return collector.getItems();
    }

    @Override
    public long getQuarantineObjectsCount() throws QuarantineException {
        ensureEngineReady();

        long versionTime = engineSession.getVersionTime();
        if (versionTime < 0) {
            checkQuarantineResult((int) versionTime);
        }
        return versionTime;
    }

    @Override
    public long getUninstallAppProtectionTime() {
        return uninstallProtectionTime;
    }

    @Override
    public VirusDbInfo getVirusDbInfo() {
        ensureInitialized();

        final FileStamp snapshot = EmulatorStorage.getInstance().getFileStamp();
        final VirusDbInfo info = new VirusDbInfo();
        if (snapshot.hasEntries()) {
            final Calendar calendar = Calendar.getInstance();
            final long tms = snapshot.getTimeMillis();
            calendar.setTime(new Date(tms));
            info.mMinute = calendar.get(Calendar.MINUTE);
            info.mHour = calendar.get(Calendar.HOUR_OF_DAY);
            info.mDay = calendar.get(Calendar.DAY_OF_MONTH);
            info.mMonth = calendar.get(Calendar.MONTH);
            info.mYear = calendar.get(Calendar.YEAR);
            info.mSecond = calendar.get(Calendar.SECOND);

            info.mRecords = snapshot.getCount();
            info.mSize = snapshot.getTotalSize();
            // The known-threats count is taken from the snapshot's getFreeSize value.
            info.mKnownThreatsCount = snapshot.getFreeSize();
        }

        return info;
    }

    /**
     * Uses a private app directory as dataDir; Context.getDir creates it if needed.
     */
    @Override
    public synchronized void initAntivirus(Context context, String sdkKey, String certFileName)
            throws SdkLicenseViolationException {

        initAntivirus(context,
                sdkKey,
                certFileName,
                context.getDir(decodeString(-ENCODED_STRINGS[2], 306, ENCODED_STRINGS[9]), Context.MODE_PRIVATE)
                        .getAbsolutePath()
        );
    }

    /**
     * The license is checked on every call, even when already initialized, and a second call then
     * returns without rebuilding anything. Setup runs in order: signatures, storage paths,
     * teardown of old resources, channel factory, optional watchdog, base storage, engine session,
     * cloud facade, monitor and threat monitor.
     */
    @Override
    public synchronized void initAntivirus(Context context, String sdkKey, String certFileName, String dataDir)
            throws SdkLicenseViolationException {

        LicenseChecker.verifyLicense();

        if (initialized) {
            return;
        }

        appContext = context.getApplicationContext();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Package signatures are kept for every scanner created later.
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException ne) {
            throw new RuntimeException(decodeString(ENCODED_STRINGS[79], flag | 314, flag | 46), ne);
        }

        String pathToBases = NorsaVia.getPathToBases().getAbsolutePath();
        storagePaths = new StoragePaths(context);

        // Clears any engine session or monitor left from an earlier attempt before new ones are
        // built.
        releaseResources();

        channelFactory = new LocalSocketChannelFactory();
        this.sdkKey = sdkKey;

        if (HealthcareInfoFactory.getInstance().isAutoSave()) {
            WatchDog.start(appContext, storagePaths.getLibraryDir(),
                    storagePaths.getCachePath(),
                    storagePaths.getConfigPath());
        }

        // A non-null result is an error text; the thrown message holds the bases path and that
        // text.
        final String initError = EmulatorStorage.initialize(channelFactory, pathToBases, storagePaths);
        if (initError != null) {
            byte offset = ENCODED_STRINGS[45];
            throw new IllegalStateException(decodeString(ENCODED_STRINGS[79], 172, ENCODED_STRINGS[81]) + pathToBases
                    + decodeString(offset, offset | 243, ENCODED_STRINGS[45]) + initError);
        }

        engineSession = AvEngineSession.open(channelFactory, dataDir, storagePaths);

        if (engineSession != null && engineSession.isInitialized()) {
            engineSession.getVersionTime();
        }


        udsFacade = UdsFacade.open(channelFactory, pathToBases, storagePaths);

        // Unlike the engine session, the cloud facade must open, or initialisation stops here.
        if (udsFacade == null) {
            throw new IllegalStateException(decodeString(26, 428, ENCODED_STRINGS[59]));
        }

        // Feeds the current list of installed packages to the cloud facade once, during setup.
        udsFacade.submitItems(InstalledPackage.listInstalled(context));

        ThreatReportListener threatReportListener = new ThreatReportListener();
        threatReportListener.setFilter(this);
        try {
            // The monitor is built with the current scan and clean modes, and its threat reports
            // go to the listener set up above.
            this.mountMonitor = new MountMonitor(monitorScanMode, monitorCleanMode,
                    certFileName,
                    context.getPackageManager().getApplicationInfo(
                            context.getPackageName(),
                            0
                    ).dataDir,
                    context,
                    storagePaths,
                    threatReportListener);
        } catch (Exception ed) {
            throw new RuntimeException(decodeString(26, 216, 26), ed);
        }

        // An engine session that failed to open is caught here; later quarantine calls would
        // otherwise fail in ensureEngineReady.
        if (engineSession == null || mountMonitor == null) {
            int offset = -ENCODED_STRINGS[73];
            throw new IllegalStateException(
                    decodeString(ENCODED_STRINGS[105], offset, offset + 3)
            );
        }

        threatMonitor = new ApplicationThreatMonitor(appContext, this);

        initialized = true;

        initializeDependencies(context);
    }

    @Override
    public boolean isCloudCheckAvailable() {
        return UdsAvailabilityChecker.isAvailable();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isMonitorActive() {
        // Reads under the same lock that setMonitorState holds while starting or stopping.
        ensureInitialized();
        synchronized (mountMonitor) {
            return monitorActive;
        }
    }

    @Override
    public boolean removeDeviceAdminThreat(ThreatInfo threatInfo, Activity activityContext) {
        ensureInitialized();
        return startUninstallFlow(true, threatInfo.getPackageName(), activityContext);
    }

    @Override
    public void removeDirectoryFromMonitor(String dirName) {
        mountMonitor.removeWatchPath(dirName);
    }

    @Override
    public void removeExclusionFromMonitor(String folderName) {
        mountMonitor.removeScanPath(folderName);
    }

    @Override
    public void removeFromQuarantine(String quarantineName) throws QuarantineException {
        ensureEngineReady();
        // The status code from the engine is the result: 0 returns normally and any other code
        // throws through checkQuarantineResult.
        int status = engineSession.queryStatus(quarantineName);
        checkQuarantineResult(status);
    }

    @Override
    public boolean removeThreat(ThreatInfo threatInfo) {
        if (threatInfo == null) {
            return false;
        }
        if (threatInfo.isApplication()) {
            threatMonitor.add(threatInfo);
            return removeApp(threatInfo.getPackageName());
        }
        String path = threatInfo.getFileFullPath();
        boolean fileExisted = !TextUtils.isEmpty(path) && new File(path).exists();
        boolean deleted = deletePath(path);
        if (fileExisted && deleted) {
            notifyThreatCured(threatInfo, KfpStatisticPluginImpl.ThreatCuredType.Deleted);
        }
        return deleted;
    }

    /**
     * Returns false for an empty path, true for a path that is already gone, and otherwise the
     * result of the recursive delete.
     */
    public boolean deletePath(String aPath) {
        ensureInitialized();
        if (StringUtils.isEmpty(aPath)) {
            return false;
        }

        File file = new File(aPath);
        return deleteRecursively(appContext, file);
    }

    /**
     * Passes a null Activity, which is fine because the non-admin branch uses appContext.
     */
    public boolean removeApp(String pkg) {
        ensureInitialized();
        return startUninstallFlow(false, pkg, null);
    }

    /**
     * The cloud (UDS) facade; its cache is cleaned on a schedule (DelayedSchedulerTask).
     */
    UdsFacade getUdsCache() {
        return udsFacade;
    }

    /**
     * Extended (cloud) detection is on while the cloud facade is healthy.
     */
    public boolean isExtended() {
        // Returns false before initialisation because udsFacade is still null then.
        return udsFacade != null && udsFacade.isHealthy();
    }

    public Scanner createOnAccessScanner() {
        return createScannerOfType(AvObjectScanner.ScannerType.OnAccsess);

    }

    @Override
    public void restoreFromQuarantine(String quarantineName) throws QuarantineException {
        restoreFromQuarantine(quarantineName, null);
    }

    /**
     * Finds the item by reading the whole quarantine and matching mQuarantineName in order; an
     * unknown name throws QuarantineException. Without a fullPath the file goes back to its
     * recorded folder. Both the target file path and the quarantine name are recorded before
     * copyOut.
     */
    @Override
    public void restoreFromQuarantine(String quarantineName, String fullPath)
            throws QuarantineException {
        ensureEngineReady();

        // The narrowing cast is safe only while the count fits in an int; an empty quarantine
        // skips the lookup and throws as not found.
        int count = (int) getQuarantineObjectsCount();
        QuarantineItemInfo foundItem = null;

        if (count > 0) {
            Iterator itemIterator = getQuarantineItems(0, count - 1).iterator();

            while (itemIterator.hasNext()) {
                QuarantineItemInfo item = (QuarantineItemInfo) itemIterator.next();
                if (item.mQuarantineName.equals(quarantineName)) {
                    foundItem = item;
                    break;
                }
            }
        }

        if (foundItem == null) {
            throw new QuarantineException(
                    decodeString(ENCODED_STRINGS[79], 288, ENCODED_STRINGS[163]) + quarantineName);
        }

        if (TextUtils.isEmpty(fullPath)) {
            fullPath = foundItem.mFilePath;
        }

        // Builds the restored file path, so "dir" and "a.apk" become "dir/a.apk" on Android; a
        // null threat name is recorded.
        threatTimeCache.record(fullPath + File.separator + foundItem.mFileName, null);
        threatTimeCache.record(quarantineName, null);

        int result = engineSession.copyOut(quarantineName, fullPath);
        checkQuarantineResult(result);
    }

    @Override
    public void setAppUninstallingHandler(AppUninstallingHandler appUninstallingHandler) {
        uninstallHandler = appUninstallingHandler;
    }

    @Override
    public int setMonitorCleanMode(int cm) {
        ensureInitialized();

        // Values other than 1 or 2 throw before the monitor or field changes.
        if (cm != 1
                && cm != 2) {
            throw new IllegalArgumentException(
                    decodeString(ENCODED_STRINGS[105], 370, ENCODED_STRINGS[339] - 1)
            );
        }

        // The monitor update and field write happen under one lock, so isMonitorActive and
        // setMonitorState never see them half done; returns the previous mode.
        synchronized (mountMonitor) {
            final int oldClMode = monitorCleanMode;
            mountMonitor.setPriority(cm);
            monitorCleanMode = cm;
            return oldClMode;
        }
    }

    @Override
    public MonitorEventListener setMonitorListener(MonitorEventListener listener) {
        synchronized (lock) {
            MonitorEventListener old = this.monitorListener;
            this.monitorListener = listener;
            return old;
        }
    }

    @Override
    public int setMonitorScanMode(int mode) {
        ensureInitialized();

        // 0 is always accepted. A nonzero mode must share a bit with 215 (binary 11010111): 8 or
        // 32 alone give 0 and are rejected, while 9 gives 1 and is accepted.
        if (mode != 0) {
            if ((mode & 215) == 0) {
                throw new IllegalArgumentException(
                        decodeString(ENCODED_STRINGS[105], flag | 450, ENCODED_STRINGS[105])
                );
            }
        }

        synchronized (mountMonitor) {
            final int oldScanMode = monitorScanMode;
            mountMonitor.setScanMode(mode);
            monitorScanMode = mode;
            return oldScanMode;
        }
    }

    @Override
    public void setMonitorState(boolean enable) throws SdkLicenseViolationException {
        if (enable) {
            LicenseChecker.verifyLicense();
        }

        ensureInitialized();

        synchronized (mountMonitor) {
            if (enable) {
                // Clearing the cache and reapplying both modes before start means settings changed
                // while stopped take effect, and old entries cannot hide new events.
                threatTimeCache.clear();
                mountMonitor.setPriority(monitorCleanMode);
                mountMonitor.setScanMode(monitorScanMode);
                mountMonitor.start();
            } else {
                mountMonitor.stop();
            }

            monitorActive = enable;
        }
    }

    @Override
    public void setMonitorStateSync(boolean enable) throws SdkLicenseViolationException {
        setMonitorState(enable);
        if (enable) {
            synchronized (mountMonitor) {
                mountMonitor.waitUntilReady();
            }
        }
    }

    @Override
    public MonitorSuspiciousEventListener setMonitorSuspiciousListener(
            MonitorSuspiciousEventListener listener) {
        synchronized (lock) {
            MonitorSuspiciousEventListener old = this.suspiciousListener;
            this.suspiciousListener = listener;
            return old;
        }
    }

    @Override
    public MonitoringListener setMonitoringListener(MonitoringListener listener) {
        MonitoringListener old = this.monitoringListener;
        this.monitoringListener = listener;
        return old;
    }

    @Override
    public void setUninstallAppProtectionTime(long time) {
        if (time < 0) {
            int seed = ENCODED_STRINGS[24] + 1;
            throw new IllegalArgumentException(
                    decodeString(seed, seed | 176, flag | 42)
            );
        }

        this.uninstallProtectionTime = time;
    }

    UdsFacade getUdsFacade() {
        ensureInitialized();
        return this.udsFacade;
    }

    @Override
    public void onThreatFound(ThreatInfo threatInfo) {
        notifyThreatCured(threatInfo, KfpStatisticPluginImpl.ThreatCuredType.Deleted);
    }

    @Override
    public boolean onThreat(ThreatInfo info) {
        MonitorSuspiciousEventListener suspicious;
        MonitorEventListener listener;
        synchronized (lock) {
            suspicious = this.suspiciousListener;
            listener = this.monitorListener;
        }

        String threatName = info.getVirusName();
        SuspiciousThreatType suspicion = SuspiciousTypeDetector.detectSuspicious(threatName);
        if (suspicion != null) {
            if (suspicious != null && mountMonitor.getExecutor() != null) {
                mountMonitor.getExecutor().submit(new SuspiciousEventTask(this, info, suspicious, suspicion));
            }
        } else if (listener != null && !threatTimeCache.wasRecentlyDetected(info)) {
            listener.onMonitorEvent(info, SuspiciousTypeDetector.classifyThreat(threatName));
        }
        return true;
    }
}
