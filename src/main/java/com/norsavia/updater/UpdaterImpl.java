/*
 * Runs base updates for several SDK components, one session at a time. The four public update
 * methods each build a DeviceInfo and a task chain for their component, then call runUpdate.
 * runUpdate checks the license, takes the lock and starts an IndexUpdater session with this object
 * as its listener. While the session runs, check maps its status and result codes through two
 * tables and forwards them to the caller's listener. When status 2 arrives with code 0, check runs
 * the task chain and moves staged files into the bases folder if it succeeded. installUpdate is a
 * separate path: it downloads into folders the caller gives, then flattens one level of
 * subfolders.
 */
package com.norsavia.updater;

import com.dorrarex.components.financialcategorizer.FinancialCategorizer;
import com.norsavia.NorsaVia;
import com.norsavia.core.BasesInstaller;
import com.norsavia.core.CloudInfoProvider;
import com.norsavia.core.DataMigrationTask;
import com.norsavia.core.DeviceInfo;
import com.norsavia.core.EmulatorStorage;
import com.norsavia.core.EmulatorUpdateStep;
import com.norsavia.core.FileScanTask;
import com.norsavia.core.FileUtils;
import com.norsavia.core.FinancialFileRule;
import com.norsavia.core.HealthcareInfo;
import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.IndexUpdater;
import com.norsavia.core.ListChain;
import com.norsavia.core.LicenseChecker;
import com.norsavia.core.LicenseSettings;
import com.norsavia.core.NamedValue;
import com.norsavia.core.ProbeTask;
import com.norsavia.core.ProductInfo2;
import com.norsavia.core.BaseScanTask;
import com.norsavia.core.ResultCallback;
import com.norsavia.core.RootFileTask;
import com.norsavia.core.ScanListener;
import com.norsavia.core.StatisticsScheduler;
import com.norsavia.core.StringTable;
import com.norsavia.core.ToggleSource;
import com.norsavia.core.UpdaterCallbackAdapter;
import com.norsavia.internal.ExtendedUpdateEventListener;
import com.norsavia.internal.UpdaterFileInfo;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.rootdetector.RootDetector;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.Architecture.ARCH_ABI;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Receives session callbacks (check, onResult) and turns them into events on the caller's
 * UpdateEventListener.
 */
public final class UpdaterImpl
    implements ScanListener {

    /**
     * Bases folder taken from NorsaVia.getPathToBases(); check moves staged files here after a
     * successful task chain.
     */
    private final File basesDir;
    /**
     * Staging folder under basesDir where the session downloads files; prepareUpdateDir builds the
     * same path without needing an instance.
     */
    private final File workDir;
    private final UpdateTransport transport;
    /**
     * Taken with tryLock, so a second update started during a running one fails at once with
     * IllegalStateException instead of waiting.
     */
    private final ReentrantLock updateLock = new ReentrantLock();

    /**
     * Non-null only while runUpdate or installUpdate is inside its locked block; the finally
     * clauses reset it, and getSourceUrl reads it.
     */
    private IndexUpdater currentSession;
    /**
     * Set by runUpdate for the length of one session; check and onResult send their events to it.
     */
    private UpdateEventListener listener;
    /**
     * Task chain built by the update method just before runUpdate; check evaluates it once the
     * download stage reports success.
     */
    private ResultCallback currentTask;
    /**
     * Reset to 2 at the start of each session, then overwritten by check with a mapped code;
     * runUpdate reads it afterwards for bases cleaning and statistics.
     */
    private int resultCode;

    // Encoded string data, read by decodeString
    private static final byte[] keyBytes = {

            /* 0 */ (byte) 0x17, /* 1 */ (byte) 0x05, /* 2 */ (byte) 0x73, /* 3 */ (byte) 0xdd, /* 4 */ (byte) 0xe5, /* 5 */ (byte) 0xf9,
            /* 6 */ (byte) 0xfc, /* 7 */ (byte) 0x03, /* 8 */ (byte) 0xfe, /* 9 */ (byte) 0xff, /* 10 */ (byte) 0xfb, /* 11 */ (byte) 0xfc,
            /* 12 */ (byte) 0x0d, /* 13 */ (byte) 0xff, /* 14 */ (byte) 0x42, /* 15 */ (byte) 0xa9, /* 16 */ (byte) 0x03, /* 17 */ (byte) 0x0a,
            /* 18 */ (byte) 0x01, /* 19 */ (byte) 0xeb, /* 20 */ (byte) 0x0d, /* 21 */ (byte) 0x43, /* 22 */ (byte) 0xb9, /* 23 */ (byte) 0xed,
            /* 24 */ (byte) 0x0f, /* 25 */ (byte) 0xf5, /* 26 */ (byte) 0xf8, /* 27 */ (byte) 0x52, /* 28 */ (byte) 0xbb, /* 29 */ (byte) 0xf2,
            /* 30 */ (byte) 0x09, /* 31 */ (byte) 0xfd, /* 32 */ (byte) 0x05, /* 33 */ (byte) 0xfb, /* 34 */ (byte) 0xe5, /* 35 */ (byte) 0xf9,
            /* 36 */ (byte) 0xfc, /* 37 */ (byte) 0x03, /* 38 */ (byte) 0xfe, /* 39 */ (byte) 0xff, /* 40 */ (byte) 0xfb, /* 41 */ (byte) 0xfc,
            /* 42 */ (byte) 0x0d, /* 43 */ (byte) 0xff, /* 44 */ (byte) 0x42, /* 45 */ (byte) 0xa9, /* 46 */ (byte) 0x03, /* 47 */ (byte) 0x0a,
            /* 48 */ (byte) 0x01, /* 49 */ (byte) 0xeb, /* 50 */ (byte) 0x0d, /* 51 */ (byte) 0x43, /* 52 */ (byte) 0xac, /* 53 */ (byte) 0x0b,
            /* 54 */ (byte) 0xf0, /* 55 */ (byte) 0xfc, /* 56 */ (byte) 0x07, /* 57 */ (byte) 0xf6, /* 58 */ (byte) 0x52, /* 59 */ (byte) 0xbb,
            /* 60 */ (byte) 0xf2, /* 61 */ (byte) 0x09, /* 62 */ (byte) 0xfd, /* 63 */ (byte) 0xf6, /* 64 */ (byte) 0x03, /* 65 */ (byte) 0x09,
            /* 66 */ (byte) 0xf5, /* 67 */ (byte) 0x01, /* 68 */ (byte) 0xf0, /* 69 */ (byte) 0x0c, /* 70 */ (byte) 0xf9, /* 71 */ (byte) 0x39,
            /* 72 */ (byte) 0xff, /* 73 */ (byte) 0xc5, /* 74 */ (byte) 0x04, /* 75 */ (byte) 0xea, /* 76 */ (byte) 0x04, /* 77 */ (byte) 0x43,
            /* 78 */ (byte) 0xc8, /* 79 */ (byte) 0x01, /* 80 */ (byte) 0xeb, /* 81 */ (byte) 0x06, /* 82 */ (byte) 0x02, /* 83 */ (byte) 0xf2,
            /* 84 */ (byte) 0x03, /* 85 */ (byte) 0xf4, /* 86 */ (byte) 0x0f, /* 87 */ (byte) 0xea, /* 88 */ (byte) 0x0d, /* 89 */ (byte) 0xf7,
            /* 90 */ (byte) 0x0a, /* 91 */ (byte) 0xf0, /* 92 */ (byte) 0x3d, /* 93 */ (byte) 0xb4, /* 94 */ (byte) 0x09, /* 95 */ (byte) 0xf8,
            /* 96 */ (byte) 0x01, /* 97 */ (byte) 0x07, /* 98 */ (byte) 0xf2, /* 99 */ (byte) 0x03, /* 100 */ (byte) 0xf4, /* 101 */ (byte) 0x0f,
            /* 102 */ (byte) 0xea, /* 103 */ (byte) 0x0d, /* 104 */ (byte) 0xf7, /* 105 */ (byte) 0x0a, /* 106 */ (byte) 0xf0, /* 107 */ (byte) 0x3d,
            /* 108 */ (byte) 0xb4, /* 109 */ (byte) 0x09, /* 110 */ (byte) 0xf8, /* 111 */ (byte) 0xe3, /* 112 */ (byte) 0x0a, /* 113 */ (byte) 0x01,
            /* 114 */ (byte) 0xeb, /* 115 */ (byte) 0x0d, /* 116 */ (byte) 0x43, /* 117 */ (byte) 0xb5, /* 118 */ (byte) 0xf4, /* 119 */ (byte) 0x51,
            /* 120 */ (byte) 0xbd, /* 121 */ (byte) 0xf3, /* 122 */ (byte) 0xf8, /* 123 */ (byte) 0x0b, /* 124 */ (byte) 0x02, /* 125 */ (byte) 0xfb,
            /* 126 */ (byte) 0xe9, /* 127 */ (byte) 0x57, /* 128 */ (byte) 0xb5, /* 129 */ (byte) 0xf9, /* 130 */ (byte) 0x4c, /* 131 */ (byte) 0xae,
            /* 132 */ (byte) 0xfc, /* 133 */ (byte) 0x01, /* 134 */ (byte) 0x06, /* 135 */ (byte) 0xf3, /* 136 */ (byte) 0x0b, /* 137 */ (byte) 0xf0,
            /* 138 */ (byte) 0xfe, /* 139 */ (byte) 0xe1, /* 140 */ (byte) 0xf4, /* 141 */ (byte) 0xfd, /* 142 */ (byte) 0x0d, /* 143 */ (byte) 0xf5,
            /* 144 */ (byte) 0x07, /* 145 */ (byte) 0xf1, /* 146 */ (byte) 0x50, /* 147 */ (byte) 0xbb, /* 148 */ (byte) 0x00, /* 149 */ (byte) 0xf1,
            /* 150 */ (byte) 0x45, /* 151 */ (byte) 0xb1, /* 152 */ (byte) 0x52, /* 153 */ (byte) 0xbc, /* 154 */ (byte) 0xfb, /* 155 */ (byte) 0x43,
            /* 156 */ (byte) 0xb0, /* 157 */ (byte) 0xf7, /* 158 */ (byte) 0x07, /* 159 */ (byte) 0xfe,

    };

    private static int errorOffset = 107;

    /**
     * These three are filled once in the static block when the class loads, then passed to every
     * DataMigrationTask that createUpdateInfo builds.
     */
    private static String baseName;
    private static String baseNameSuffix;
    private static String logFileName;

    // Decodes a string of (a + 1) chars from keyBytes, starting after offset i
    private static String decodeString(int n, int i, int a) {
        // Builds a byte array of a + 1 entries. The first byte is 116 - n, and each later byte is
        // the previous value minus the next keyBytes entry minus 2. Table reads start at index i +
        // 5, so a string of L chars reads L - 1 entries. For example, i = 0 and a = 2 gives three
        // bytes and reads indexes 5 and 6.
        byte[] bytes = keyBytes;

        i += 4;
        int length = a + 1;
        int x = 116 - n;
        byte[] result = new byte[length];
        int last = length - 1;

        int j;
        if (bytes == null) {
            j = -1;
            x = -last + x - 2;
        } else {
            j = -1;
        }

        while (true) {
            j++;
            i++;
            // The cast keeps only the low 8 bits, so x may drift below zero or past 255 without
            // affecting the output.
            result[j] = (byte) x;
            if (j == last) {
                // The hibyte-0 String constructor turns each byte into a char from 0 to 255.
                // intern() makes equal results share one instance.
                return new String(result, 0).intern();
            }
            x = -bytes[i] + x - 2;
        }
    }

    static {

        // Runs after keyBytes is initialised, because static initialisers run in text order; every
        // argument is itself read from the table.
        baseName = decodeString(keyBytes[30], keyBytes[130], keyBytes[24]);

        baseNameSuffix = decodeString(keyBytes[30],  0x52 | keyBytes[30], keyBytes[24]);

        logFileName = decodeString(keyBytes[30], (keyBytes[71] + 1), (keyBytes[71] + 1) & 0x57);
    }

    private static final String simpleName = UpdaterImpl.class.getSimpleName();
    // Maps internal result codes to listener result codes
    private static final int[][] codeMap = {
            { 0, 0 },
            { 1, 1 },
            { 2, 2 },
            { 3, 3 },
            { 4, 4 },
            { 5, 5 },
            { 6, 6 },
            { 30, 7 },
            { 32, 6 },
            { 33, 6 },
            { 41, 41 },
            { 43, 43 },
            { 44, 44 },
            { 42, 42 },
    };
    // Maps internal status codes to listener event codes
    private static final int[][] statusMap = {
            { -1, -1 },
            { 0, 0 },
            { 1, 1 },
            { 2, 2 },
            { 3, 3 },
            { 4, 4 },
            { 5, 5 },
    };

    /**
     * mkdir creates only the last folder level, so the bases folder must already exist; an
     * existing work folder is left as it is, since the return value is ignored.
     */
    public UpdaterImpl(UpdateTransport transport) {
        this.transport = transport;
        this.basesDir = NorsaVia.getPathToBases();

        this.workDir = new File(
                basesDir,
                decodeString(keyBytes[148], (0 - keyBytes[4]), keyBytes[82]));

        this.workDir.mkdir();
    }

    private String getEmptyParam() {
        return "";
    }

    /**
     * Linear search of statusMap, for example status 3 gives 3. An unlisted status throws
     * RuntimeException, which leaves check and goes back into the running session.
     */
    private int mapStatusCode(int status) {
        for (int[] aStatusMap : statusMap) {
            if (aStatusMap[0] == status) {
                return aStatusMap[1];
            }
        }
        throw new RuntimeException(decodeString((0 - keyBytes[139]), keyBytes[9], keyBytes[9] & 0x1C));
    }

    /**
     * Linear search of codeMap: 30 maps to 7, 32 and 33 both map to 6, other listed codes map to
     * themselves, and an unlisted code such as 31 throws RuntimeException.
     */
    private int mapResultCode(int code) {
        for (int[] aCodeMap : codeMap) {
            if (aCodeMap[0] == code) {
                return aCodeMap[1];
            }
        }
        throw new RuntimeException(decodeString((0 - keyBytes[139]), (0 - keyBytes[111]), (0-keyBytes[111])));
    }

    /**
     * The order matters because ListChain receives the tasks in list order. For All: file scan,
     * data migration, probe, emulator, root, financial. For one component, its own tasks come
     * first and data migration and probe come last; Antivirus, for example, gives file scan,
     * emulator, data migration, probe. Either way, data migration and probe are added exactly
     * once.
     */
    private ResultCallback createUpdateTask(UpdateType type, UpdateEventListener listener)
    {
        List<BaseScanTask> tasks = new ArrayList<BaseScanTask>();
        if (type == UpdateType.All || type == UpdateType.Antivirus)
            tasks.add(new FileScanTask(workDir, basesDir));
        if (type == UpdateType.All)
        {
            tasks.add(createUpdateInfo());
            tasks.add(new ProbeTask(workDir, basesDir));
        }

        if (type == UpdateType.All || type == UpdateType.Antivirus)
            tasks.add(new EmulatorUpdateStep(workDir, basesDir));

        if (type == UpdateType.All || type == UpdateType.RootDetector)
            tasks.add(new RootFileTask(workDir, basesDir, RootDetector.getInstance()));

        if (type == UpdateType.All || type == UpdateType.FinancialCategorizer)
            tasks.add(new FinancialFileRule(workDir, FinancialCategorizer.getInstance()));

        if (type != UpdateType.All)
        {
            tasks.add(createUpdateInfo());
            tasks.add(new ProbeTask(workDir, basesDir));
        }

        return new ListChain(tasks, listener);
    }

    /**
     * Static so it can run before any instance exists. It derives the same work-folder name as the
     * constructor and asks FileUtils to restore backups from it into baseDir, using the
     * StringTable names.
     */
    public static void prepareUpdateDir(File baseDir) {
        File workDir = new File(baseDir,
                decodeString(keyBytes[148], (0 - keyBytes[4]), keyBytes[82]));
        FileUtils.restoreBackups(workDir, baseDir, StringTable.getStrings());
    }

    /**
     * Expects a code already mapped through codeMap; 0 and 1 both count as success and let staged
     * files be moved into the bases folder.
     */
    private static boolean isSuccessful(int result) {
        return result == 0 || result == 1;
    }

    /**
     * The update methods differ only in the LicenseSettings value passed to ProductInfo2 and in
     * the component type used for the task chain; currentTask is stored before runUpdate takes the
     * lock.
     */
    public void updateAntivirus(String source, UpdateEventListener listener) throws SdkLicenseViolationException {
        DeviceInfo info = new ProductInfo2(LicenseSettings.getInstance().getRegion(),
                ServiceLocator.getInstance().getNativeHandle(), getEmptyParam());

        currentTask = createUpdateTask(UpdateType.Antivirus, listener);

        runUpdate(source, info, listener);
    }

    public void updateAll(String source, UpdateEventListener listener) throws SdkLicenseViolationException {
        DeviceInfo info = new ProductInfo2(LicenseSettings.getInstance().getProductId(),
                ServiceLocator.getInstance().getNativeHandle(), getEmptyParam());

        currentTask = createUpdateTask(UpdateType.All, listener);

        runUpdate(source, info, listener);
    }

    public void updateFinancialCategorizer(String source, UpdateEventListener listener)
            throws SdkLicenseViolationException {
        DeviceInfo info = new ProductInfo2(LicenseSettings.getInstance().getLicenseKey(),
                ServiceLocator.getInstance().getNativeHandle(), getEmptyParam());

        currentTask = createUpdateTask(UpdateType.FinancialCategorizer, listener);

        runUpdate(source, info, listener);
    }

    public void updateRootDetector(String source, UpdateEventListener listener) throws SdkLicenseViolationException {
        DeviceInfo info = new ProductInfo2(LicenseSettings.getInstance().getActivationCode(),
                ServiceLocator.getInstance().getNativeHandle(), getEmptyParam());

        currentTask = createUpdateTask(UpdateType.RootDetector, listener);

        runUpdate(source, info, listener);
    }

    /**
     * Unlike runUpdate, this uses caller-supplied folders, reports through an
     * UpdaterCallbackAdapter and does not set listener or run a task chain; it returns the
     * session's raw result code unmapped.
     */
    public int installUpdate(String source, String product, ARCH_ABI arch, File baseFolder,
            File workDir) throws SdkLicenseViolationException, IOException  {
        if (updateLock.tryLock()) {
            try {
                DeviceInfo info =
                        new ProductInfo2(product, ServiceLocator.getInstance().getNativeHandle(),
                                getEmptyParam(), arch);
                currentSession = new IndexUpdater(baseFolder, workDir, transport);

                currentSession.update(source, info, new UpdaterCallbackAdapter(this));

                int result = currentSession.getResultCode();

                // Files are flattened only when the raw result is exactly 0. Example:
                // workDir/x/a.bin becomes workDir/a.bin, then the emptied folder x is deleted;
                // only one level is lifted.
                if (result == 0) {

                    // Flatten downloaded subdirectories into the work folder
                    for (File f : workDir.listFiles()) {
                        if (f.isDirectory()) {
                            for (File innerF : f.listFiles()) {
                                innerF.renameTo(new File(workDir, innerF.getName()));
                            }
                            f.delete();
                        }
                    }

                }

                return result;
            } finally {
                currentSession = null;
                updateLock.unlock();
            }
        } else
            throw new IllegalStateException(decodeString(0 - keyBytes[139], errorOffset - 1, 28));
    }

    /**
     * True while any thread holds the lock, whether it is in runUpdate or installUpdate.
     */
    public boolean isUpdating() {
        return updateLock.isLocked();
    }

    public URL getSourceUrl() {
        return currentSession != null ? currentSession.getUrl() : null;
    }

    /**
     * Only extended listeners get per-file notices; the code still passes through mapResultCode,
     * so an unknown code throws even here.
     */
    @Override
    public void onResult(NamedValue entry, int code) {
        if (listener instanceof ExtendedUpdateEventListener) {
            ((ExtendedUpdateEventListener) listener).onFileDownloaded(
                    new UpdaterFileInfo(entry.getName(), entry.getValue()), mapResultCode(code));
        }
    }

    @Override
    public boolean check(int status, int code, ToggleSource ts) {
        int translatedCode = mapResultCode(code);
        int translatedStatus = mapStatusCode(status);
        // Status 2 with code 0 triggers post-processing: event 2/0 is forwarded, the task chain is
        // run, staged files are moved on success, then events 3 and 4 carry the chain's mapped
        // result.
        if (translatedStatus == 2 && translatedCode == 0) {
            listener.onUpdateEvent(translatedStatus, translatedCode);

            // This local shadows the field; the field is updated only at the assignment below,
            // after event 3 has been sent.
            int resultCode = mapResultCode(currentTask.evaluate(ts));

            if (isSuccessful(resultCode)) {
                // Moves staged files from workDir into basesDir, then deletes whatever moveFiles
                // returns.
                FileUtils.deleteAll(FileUtils.moveFiles(workDir, basesDir));
            }

            // Turns off the health record that runUpdate enabled, and saves it before the final
            // events are sent.
            HealthcareInfo p = HealthcareInfoFactory.getInstance();
            p.setEnabled(false);
            p.flush();

            listener.onUpdateEvent(3, resultCode);
            this.resultCode = resultCode;

            // The listener's answer to event 4 is passed back to the session as this method's
            // result.
            return listener.onUpdateEvent(4, resultCode);
        } else {
            // For any other status, the code is recorded only on status 4; every event, including
            // that one, is forwarded unchanged after mapping.
            if (translatedStatus == 4)
                this.resultCode = translatedCode;
            return listener.onUpdateEvent(translatedStatus, translatedCode);
        }
    }

    protected void runUpdate(String source, DeviceInfo info, UpdateEventListener listener)
        throws SdkLicenseViolationException {
        // The license is checked before the listener null check and before the lock, so a license
        // failure leaves all state untouched.
        LicenseChecker.verifyLicense();
        if (listener == null)
            throw new IllegalArgumentException(decodeString(errorOffset & 0xbc, 134, (0 - keyBytes[19])));

        if (updateLock.tryLock()) {

            // Runs only once the lock is held: the health record is enabled and its level goes up
            // by one (for example 3 to 4), and check turns it off again.
            HealthcareInfo p = HealthcareInfoFactory.getInstance();
            p.setEnabled(true);
            p.setLevel((short) (p.getLevel() + 1));
            p.flush();

            try {

                // The user agent is split on a decoded separator and the pieces are removed from
                // targeting; refreshTargeting runs after the session ends.
                TargetInfoHelper.removeTargets(info.getUserAgent()
                        .split(decodeString(keyBytes[71], 91, keyBytes[148])));

                this.listener = listener;

                this.resultCode = 2;
                // The session uses the emulator storage folder as its base and workDir for
                // staging; CloudInfoProvider gets this object as its listener.
                this.currentSession = new IndexUpdater(EmulatorStorage.getInstance().getDirectory(), workDir, transport);
                this.currentSession.setThreatCounter(new CloudInfoProvider(this));

                // Named leftovers are cleared from workDir both before and after the session, so
                // files from an earlier run are not mixed into this one.
                FileUtils.deleteNamed(workDir, StringTable.getStrings());

                // Corrupted AV bases force a full update; if that forced session ends with
                // resultCode 0, the installed bases are cleaned afterwards.
                boolean force = NorsaVia.getLocalSdkStatus().getAvEngineStatus() ==
                        ComponentStatus.AvBasesCorrupted;
                this.currentSession.doUpdate(source, info, this, force);

                if(force && this.resultCode == 0)
                    BasesInstaller.cleanBases();

                // Reports the last mapped code, or 2 if check never recorded one.
                StatisticsScheduler.reportBasesUpdate(resultCode);

                TargetInfoHelper.refreshTargeting();

                this.listener = null;
                FileUtils.deleteNamed(workDir, StringTable.getStrings());
            } finally {
                currentSession =null;
                updateLock.unlock();
            }
        } else
            throw new IllegalStateException(decodeString(0 - keyBytes[139], errorOffset - 1, 28));
    }

    /**
     * Returns a new DataMigrationTask on each call, built from workDir and the three strings
     * decoded at class load.
     */
    public DataMigrationTask createUpdateInfo() {
        return new DataMigrationTask(workDir, baseName, baseNameSuffix, logFileName);
    }
}
