/*
 * Process-wide singleton that starts the SDK and holds its shared state. initialize must run
 * first: it loads native libraries, restores stored state, installs bundled data, configures the
 * proxy and service locator, starts the engine once per process, runs plugins, sets the
 * initialized flag and notifies listeners. getAccessibility and setProtectionEnabled throw before
 * that flag is set. When a debug flag is set, the object also becomes the default uncaught
 * exception handler.
 */
package com.norsavia.core;

import android.content.Context;

import com.dorrarex.components.financialcategorizer.FinancialCategorizer;
import com.dorrarex.components.watchdog.WatchDog;
import com.norsavia.AlarmReceiver;
import com.norsavia.ProxyAuthRequestListener;
import com.norsavia.SdkInitEvent;
import com.norsavia.SdkService;
import com.norsavia.accessibility.Accessibility;
import com.norsavia.antivirus.impl.EngineStarter;
import com.norsavia.healthcare.UncaughtExceptionHandlerImpl;
import com.norsavia.impl.NetworkStateNotifier;
import com.norsavia.plugins.PluginManager;
import com.norsavia.plugins.impl.PluginManagerImpl;
import com.norsavia.sdkstatus.SdkStatus;
import com.norsavia.shared.SdkUtils;
import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.updater.TargetInfoHelper;
import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkContext extends UncaughtExceptionHandlerImpl {
    private static final String TAG;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile SdkContext instance = null;
    /**
     * Static, so initialize starts the engine once per process even if it runs again; getInstance
     * resets it only when it first creates the instance.
     */
    private static volatile boolean engineStarted;
    private static final byte[] encodedStrings = {107, 5, -42, -125, -10, -10, -1, -4, 5, 10, -23, 8, 4, -20, 10, -2, 12, -10, 40, -76, -13, 80, -81, -4, -8, 81, -76, -8, 2, -14, 8, 5, -14, 0, -20, 18, -2, -18, -3, 14, -23, 11, -16, -7, 10, 3, -5, -17, -4, 10, -25, -3, 9, 2, -25, -24, 32, -20, -10, 58, -62, -8, 2, -14, 30, -17, -8, -2, 58, -4, 6, -80, -11, -1, -4, 81, -69, -6, 66, -70, -1, -14, -3, 4, -2, 65, -69, -6, -4, -12, -6, 10, 66, -70, -1, -14, -3, 0, -8, 4, 68, -76, -13, 29, -20, -10, 39, -55, -2, 2, 26, -22, -17, -4, 16, -20, -5, 44, -44, 10, -4, -13, 4, -2, 57, -4, 3, -14, 8, -5, -1, -7, -4, -7, -4, -22, 15, -37, 10, -10, -6, 4, 3, 9, 12, -10, -23, 27, -48, 7, -17, 0, 3, 2};
    private static int decodeKey = 74;
    /**
     * Set true near the end of initialize; an exception in any earlier step leaves it false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private Accessibility accessibility;
    private File dataDir;
    private final ProxyAuthHolder proxyAuthHolder = new ProxyAuthHolder();
    /**
     * Guards initComponents so its monitors and schedulers start only once.
     */
    private boolean eventsInitialized;
    private Context context;
    private String customSdkId;
    private NetworkStateNotifier networkNotifier;
    private ProxyMonitor proxyMonitor;
    private final LocalStatusHolder componentRegistry = new LocalStatusHolder();
    private final List<SdkInitListener> initListeners = new ArrayList<>();

    public static SdkContext getInstance() {
        // Double-checked locking: the outer read skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer one from each creating an
        // instance.
        if (SdkContext.instance == null) {
            synchronized (SdkContext.class) {
                if (SdkContext.instance == null) {
                    SdkContext.instance = new SdkContext();
                    SdkContext.engineStarted = false;
                }
            }
        }
        return SdkContext.instance;
    }

    private boolean isEnabled() {
        // Throws IllegalStateException with a decoded message before initialize has finished;
        // otherwise returns the stored enabled flag.
        if (!this.initialized.get()) {throw new IllegalStateException(SdkContext.decodeString(SdkContext.encodedStrings[21], SdkContext.encodedStrings[78], -SdkContext.encodedStrings[10]));}
        return HealthcareInfoFactory.getInstance().isEnabled();
    }

    public static String getKeyName() {
        return SdkContext.decodeString(SdkContext.encodedStrings[33], SdkContext.encodedStrings[39], -SdkContext.encodedStrings[10]);
    }

    private void setupLogging() {
        // Loads three native libraries through the loader that initialize sets up, so initLoader
        // must run before this.
        final NativeLoader loader = NativeLoaderHolder.getLoader();
        loader.loadLibrary(SdkContext.decodeString(130, SdkContext.encodedStrings[70], 51));
        loader.loadLibrary(SdkContext.decodeString(86, SdkContext.encodedStrings[33], -SdkContext.encodedStrings[107]));
        loader.loadLibrary(SdkContext.decodeString(97, SdkContext.encodedStrings[1], SdkContext.encodedStrings[1] | 0x28));
        SdkUtils.initLoggers("", "");
    }

    public static String getLicenseKey() {
        return SdkContext.decodeString(SdkContext.encodedStrings[11], SdkContext.encodedStrings[28], SdkContext.encodedStrings[33]);
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(final int offset, final int length, final int seed) {
        // The result has length + 7 bytes: the first is seed + 52, and each later one is previous
        // - data[position] - 3, with position first read at 134 - offset; this decoder also
        // interns its result.
        int current = seed + 52;
        int position = 133 - offset;
        byte[] data = SdkContext.encodedStrings;
        int size = length + 7;
        final byte[] array = new byte[size];
        int count;
        if (data == null) {
            current = -position + current - 3;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            int next = count + 1;
            array[count] = (byte) current;
            if (next == size) {
                return new String(array, 0).intern();
            }
            position++;
            current = -data[position] + current - 3;
            count = next;
        }
    }

    private void dispatchInitEvent(final SdkInitEvent sdkInitEvent) {
        // Listeners run in insertion order on the calling thread; an exception from one stops the
        // rest.
        for (SdkInitListener listener : this.initListeners) {
            listener.onSdkInit(sdkInitEvent);
        }
    }

    public Context getContext() {
        return this.context;
    }

    public File getDataDir() {
        return this.dataDir;
    }

    public String getAppPackageName() {
        // The result comes from InstallationIdStore for the context saved by initialize.
        return InstallationIdStore.getInstallationId(this.context);
    }

    public PluginManager getPluginManager() {
        return PluginManagerImpl.getInstance();
    }

    public LocalStatusHolder getComponentRegistry() {
        return this.componentRegistry;
    }

    public SdkStatus getSdkStatus() {
        // Creates a new status object on each call.
        return new SdkStatusImpl();
    }

    public Accessibility getAccessibility() {
        if (!this.isInitialized()) {
            throw new IllegalStateException(decodeString(118, encodedStrings[136], encodedStrings[136] | 0x10));
        }
        // The controller is created on first use after initialization and then reused.
        if (this.accessibility == null) {
            this.accessibility = new AccessibilityControllerImpl(this.context);
        }
        return this.accessibility;
    }

    public ProxyAuthHolder getProxyAuthHolder() {
        return this.proxyAuthHolder;
    }

    public ConnectionInfo getConnectionInfo() {
        // Goes through getInstance, which returns this same singleton.
        return getInstance().getProxyAuthHolder().getConnectionInfo();
    }

    public String getVersionString() {
        // Returns the device ID stored in HealthcareInfo.
        return HealthcareInfoFactory.getInstance().getDeviceId();
    }

    public void initialize(final Context context, final File dataDir, final ServiceStateStorage serviceStateStorage, final int resId, final String nativeLibraryDir) throws IOException {
        this.context = context;
        this.dataDir = dataDir;
        final String absolutePath = dataDir.getAbsolutePath();
        // The loader must be set before setupLogging, which loads libraries through it.
        NativeLoaderHolder.initLoader(nativeLibraryDir);
        this.setupLogging();
        // The state store must be initialized before HealthcareInfoFactory.getInstance is used
        // below.
        HealthcareInfoFactory.initialize(serviceStateStorage);
        boolean stateChanged = false;
        final HealthcareInfo instance = HealthcareInfoFactory.getInstance();
        // A hashed device ID is generated only when none is stored, and the state is marked for
        // flushing.
        if (StringUtils.isEmpty(instance.getDeviceId())) {
            instance.setDeviceId(DeviceIdentifier.getHashedDeviceId(this.context));
            stateChanged = true;
        }
        new BasesInstaller().installFromResource(context, resId, dataDir.getAbsolutePath());
        // A last-sync value of 0, or one later than now, sets the last-check time to now.
        if (instance.getLastSync() == 0L || instance.getLastSync() > System.currentTimeMillis()) {
            instance.setLastCheck(System.currentTimeMillis());
            stateChanged = true;
        }
        // One flush covers both updates, and nothing is written when neither changed.
        if (stateChanged) {
            instance.flush();
        }
        LicenseSettings.init(absolutePath);
        this.proxyMonitor = new ProxyMonitor(context);
        String host = this.proxyMonitor.getHost();
        int port = this.proxyMonitor.getPort();
        // When the monitor reports no proxy, host and port become "" and 0, so ServiceLocator gets
        // no proxy.
        if (ProxyMonitor.isNoProxy(host)) {
            host = "";
            port = 0;
        }
        // A set customSdkId overrides the server URL from license settings, and a null host is
        // passed as "".
        ServiceLocator.initialize(context, absolutePath,
                this.customSdkId != null ? this.customSdkId : LicenseSettings.getInstance().getServerUrl(),
                LazyValues.loadString(), LazyValues.loadInt(), host == null ? "" : host, port, false,
                UpdateInfo.computeHash());
        // Later proxy changes are reported to the service locator.
        this.proxyMonitor.setListener(ServiceLocator.getInstance());
        if (LicenseSettings.getInstance().hasDebugFlag()) {
            // The previous default handler is saved before this object is installed.
            this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // Runs once per process; later initialize calls skip the process cleanup and the engine
        // start.
        if (!SdkContext.engineStarted) {
            SdkUtils.killParasiteProcesses();
            StoragePaths storagePaths = new StoragePaths(context);
            new EngineStarter().start(this.context, storagePaths.lookup(2), storagePaths.getLibraryPath(), ServiceLocator.getInstance().getNativeHandle());
            SdkContext.engineStarted = true;
        }
        LicenseLoader.init(context, dataDir, HealthcareInfoFactory.getInstance());
        MarkerFile.deleteMarker(this.context);
        FinancialCategorizer.init(ServiceLocator.getInstance().getSettings().getDataDir());
        FinancialCategorizer.getInstance().load();
        this.networkNotifier = NetworkStateNotifier.create(this.context);
        final PluginManagerImpl pluginManager = PluginManagerImpl.getInstance();
        pluginManager.initialize();
        pluginManager.runPlugins();
        ManifestChecker.checkManifest(context);
        // Set after plugins run and the manifest check returns, and before dispatch, so listeners
        // see an initialized context.
        this.initialized.set(true);
        this.dispatchInitEvent(SdkInitEvent.NativeInited);
        // Components start here only with a valid license; initComponents can also be called
        // later.
        if (LicenseLoader.getInstance().isValid()) {
            this.initComponents(HealthcareInfoFactory.getInstance());
        }
        // The service starts only when the manifest declares it and protection is enabled.
        if (ManifestChecker.hasSdkService(context) && HealthcareInfoFactory.getInstance().isEnabled()) {
            SdkService.start(context);
        }
        TargetInfoHelper.refreshTargeting();
    }

    public void setAuthListener(final ProxyAuthRequestListener authListener) {
        this.proxyAuthHolder.setAuthListener(authListener);
    }

    public void initComponents(final HealthcareInfo stateStore) {
        // Runs once; later calls do nothing, whatever stateStore they pass.
        if (!this.eventsInitialized) {
            WifiMonitor.getInstance(this.context);
            RootCheckReporter.startRootCheck();
            final LicenseSettings instance = LicenseSettings.getInstance();
            // The strict flag enables popularity scheduling; the healthcare alarm needs both the
            // debug flag and the enabled state.
            if (instance.hasStrictFlag()) {
                PopularityScheduler.initialize(this.context, stateStore);
            }
            if (instance.hasDebugFlag() && stateStore.isEnabled()) {
                HealthcareAlarmScheduler.getInstance(this.context, stateStore);
            }
            StatisticsScheduler.start(this.context);
            this.eventsInitialized = true;
        }
    }

    public void setCredentials(final String login, final String password) {
        this.proxyAuthHolder.setCredentials(login, password);
    }

    public void setProtectionEnabled(final boolean enabled) {
        // isEnabled throws before initialization; when the requested state equals the current one,
        // nothing happens.
        if (this.isEnabled() != enabled) {
            final HealthcareInfo instance = HealthcareInfoFactory.getInstance();
            // Enabling starts the service, the watchdog and the alarms; disabling stops the same
            // three in the same order.
            if (enabled) {
                SdkService.start(this.context);
                final StoragePaths storagePaths = new StoragePaths(this.context);
                WatchDog.start(this.getContext(), storagePaths.getLibraryDir(), storagePaths.getCachePath(), storagePaths.getConfigPath());
                HealthcareAlarmScheduler.getInstance(this.context, instance);
            }
            else {
                SdkService.stop(this.context);
                WatchDog.stopInstance();
                AlarmReceiver.stopAlarms(this.context);
            }
            // The new flag is saved and flushed only after the services change, so an exception
            // while starting them leaves the stored flag as it was.
            instance.setEnabled(enabled);
            instance.flush();
        }
    }

    public boolean isInitialized() {
        return this.initialized.get();
    }

    static {
        // Simple class name, assigned once when the class loads.
        TAG = SdkContext.class.getSimpleName();
    }
}
