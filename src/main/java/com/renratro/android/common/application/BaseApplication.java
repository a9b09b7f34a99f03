/*
 * Sets up the process when Android creates the application. onCreate fills the implementation,
 * instance and service registries, configures providers, analytics and feature flags, then loads
 * AppConfiguration and copies its values into the preference stores. Later steps read back what
 * earlier steps stored, so the order matters. For example, configureLogging must store
 * AppConfiguration before the config load and the webview check, and the TriggerListener must be
 * stored before the data-collection disabler is built. Subclasses plug in through the abstract
 * registerCoreServices and createIdleModeDozeReceiver and the empty hooks. After startup it tracks
 * signal strength and refreshes DeviceInfo when a sensitive preference changes.
 */
package com.renratro.android.common.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.renratro.android.app.formatter.ValueFormatter;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.constants.CacheFiles;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.ExperimentPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.app.prefs.ReportPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.app.prefs.UserDefinedSettings;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.analytics.AnalyticsConfigurationImpl;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.configs.BooleanKeyedStringProvider;
import com.renratro.android.common.configs.ConfigurationApplier;
import com.renratro.android.common.configs.ConfigurationSender;
import com.renratro.android.common.configs.FileConfigurationProvider;
import com.renratro.android.common.configs.ProviderPrioritizer;
import com.renratro.android.common.configs.RestCredentialsProvider;
import com.renratro.android.common.configs.SettingsConfigurationProvider;
import com.renratro.android.common.crash.CrashReporter;
import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.FeatureLookup;
import com.renratro.android.common.features.FeatureRefresher;
import com.renratro.android.common.features.FeatureRegistry;
import com.renratro.android.common.features.TriggerListener;
import com.renratro.android.common.receiver.BaseIdleModeDozeReceiver;
import com.renratro.android.common.registration.PssRegistrationManager;
import com.renratro.android.common.reporting.genesis.GenesisEventService;
import com.renratro.android.common.rest.NotificationRegistrar;
import com.renratro.android.common.service.beans.PersistentEventQueueMonitorServiceBean;
import com.renratro.android.common.service.beans.IdleModeDozeReceiverBean;
import com.renratro.android.common.storage.PathProvider;
import com.renratro.android.common.storage.ReflectedExternalPathProvider;
import com.renratro.android.common.util.DeviceIdUtil;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.AnalyticsActivityLIfecycleCallbacks;
import com.renratro.android.pss.analytics.AnalyticsConfigurationProvider;
import com.renratro.android.pss.analytics.AnalyticsContext;
import com.renratro.android.pss.analytics.AnalyticsTaskProcessor;
import com.renratro.android.pss.analytics.AnalyticsWriter;
import com.renratro.android.pss.datacollectors.DataCollectionConfigurationDisabler;
import com.renratro.android.pss.datacollectors.DataCollectorFactory;
import com.renratro.android.pss.featureflags.onupdate.DefaultFeatureFlagsChangeDetector;
import com.renratro.android.pss.featureflags.onupdate.FeatureFlagsChangeDetector;
import com.renratro.android.pss.notification.PssInAppNotificationModule;
import com.renratro.android.pss.report.accelerometer.AccelerometerFeatureConfiguration;
import com.renratro.android.pss.report.appstart.CollectAppStartByTimeIntervalFeatureConfiguration;
import com.renratro.android.pss.report.battery.CollectBatteryStatusItemByTimeIntervalFeatureConfiguration;
import com.renratro.android.pss.report.networkusage.CollectNetworkUsageByTimeIntervalFeatureConfiguration;
import com.renratro.android.pss.service.FeatureConfigurations.PersistReportFrequencyFeatureConfiguration;
import com.renratro.android.pss.service.FeatureConfigurations.PssReportsFeatureConfiguration;
import com.renratro.android.pss.service.FeatureConfigurations.QuickQuestionFeatureConfiguration;
import com.renratro.android.pss.service.FeatureConfigurations.SendPersistedReportsByTimeIntervalFeatureConfiguration;
import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.pss.taskscompositions.TaskHandlersService;
import com.renratro.android.pss.util.anchoretime.MorningTimeConfigurationChangesHandler;
import com.renratro.android.pss.util.anchoretime.NightTimeConfigurationChangesHandler;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.ConfigurationProvidersPrioritizerBean;
import com.renratro.android.pss.utils.HardcodedConfigurationProvider;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.servicecommon.ama.service.PssApiService;
import com.renratro.android.servicecommon.ama.service.SolutoUriCreator;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.servicecommon.base.CommandStatusClient;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.rest.Credentials;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.store.StringStore;
import com.renratro.android.util.tracking.NetworkTracker;
import com.renratro.android.util.util.PRNGFixes;
import com.renratro.android.util.util.PropertiesFiles;
import com.renratro.android.util.util.ServiceRegistry;
import com.google.common.base.Function;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Properties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;
import net.sf.microlog.core.PropertyConfigurator;

/**
 * Listens to the app preferences so that onSharedPreferenceChanged can refresh DeviceInfo when one
 * of the keys in isSensitiveKey is written.
 */
public abstract class BaseApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Returns the receiver to register for device idle mode changes.
     *
     * @return the idle mode doze receiver, or null
     */
    public abstract BaseIdleModeDozeReceiver createIdleModeDozeReceiver();

    /**
     * Set at the very start of onCreate and never cleared; it is null for code that runs before
     * the application object is created.
     */
    private static BaseApplication sInstance;

    /**
     * Get the application singleton instance
     * @return the application instance
     */
    public static BaseApplication getInstance() {
        // Returns null if called before onCreate has run.
        return sInstance;
    }

    /**
     * The same instance as getInstance, for subclasses that hide getInstance with their own type.
     */
    public static BaseApplication getApplicationInstance() {
        // Reads the same static field as getInstance, so it is also null before onCreate.
        return sInstance;
    }

    /**
     * Shared by the static and instance methods of this class for startup error messages.
     */
    private static final Logger LOG = LoggerFactory.a(BaseApplication.class);

    /**
     * Time at which this class was loaded.
     */
    public static final Date launchTime = new Date();

    /**
     * Lazily filled by getConfigProperties; it stays null while loading keeps failing, so each
     * call retries the load.
     */
    private Properties configProperties;

    /**
     * Held together with phoneStateListener so that releasePhoneListener can unsubscribe; both are
     * nulled together.
     */
    private TelephonyManager telephonyManager;

    /**
     * Set in onCreate right after telephonyManager; the pair is non-null only between onCreate and
     * the first release.
     */
    private SignalStrengthListener phoneStateListener;

    /**
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        // Stored before super.onCreate and before any other step, so getInstance already works for
        // code reached from the rest of startup.
        sInstance = this;

        super.onCreate();

        // Applied before any registry or service is built, so nothing created later runs before
        // it.
        PRNGFixes.apply();

        // Installed early so that a failure in any later startup step reaches the CrashReporter.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getApplicationContext()));

        try {
            // Preload AsyncTask on the main thread
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            // A missing AsyncTask class is only logged; startup carries on.
            LOG.c("Failed to find class", e);
        }

        Context context = getApplicationContext();
        PermanentAppPrefs permanentAppPrefs = PermanentAppPrefs.getInstance(context);
        // The hardware id is stored before any registry is filled, so services built below can
        // already read it from the permanent prefs.
        setDeviceId(permanentAppPrefs, context);

        ImplementationRegistry implementationRegistry = ImplementationRegistry.getInstance();
        // Registers defaults before the abstract registerCoreServices runs, so a subclass can
        // register its own class for the same key afterwards.
        registerDefaultImplementations(implementationRegistry);
        registerCoreServices(implementationRegistry);
        registerInstances(InstanceRegistry.getInstance());
        // Runs after registerInstances and before the providers are configured; it only needs the
        // config properties, not ConfigurationManager.
        initUriCreator();

        // Must come before initAnalytics, which reads its enable flags from ConfigurationManager
        // and would otherwise see no providers.
        configureProviders();
        // Besides logging, this stores the AppConfiguration that the config load below and
        // enableWebViewDebugging fetch from the instance registry.
        configureLogging(InstanceRegistry.getInstance());
        initAnalytics();

        // Creates the preference singletons up front so that all later getInstance calls share
        // them.
        initSingletons(context);

        // Reset the sync-in-progress flag
        SyncSettings.create(context).setSyncInProgress(false);

        // Fetched after initSingletons, so this returns the instance created there.
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        // DeviceInfo is registered here, before the preference listener is attached, because
        // onSharedPreferenceChanged and onConfigurationChanged both read it from the service
        // registry.
        registerServices(appPrefs);
        onAfterServicesRegistered();
        // Runs after the onAfterServicesRegistered hook, so a PathProvider registered in that hook
        // is then registered again with the reflected provider by this call.
        registerUtilServices(implementationRegistry);

        // record information about this run
        String versionName = AppHelper.getVersionName(context);
        // This is the version saved in app prefs, not the one just read from the package; both are
        // passed on for permanentAppPrefs to compare.
        String lastVersionCode = appPrefs.getLastSavedVersion();
        permanentAppPrefs.recordVersion(versionName, lastVersionCode);

        try {
            // The AppConfiguration stored by configureLogging; load must be called before its
            // getters are read below.
            AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);
            config.load();

            // init Gateway used to create Rest Clients
            Gateway.init(config.getProperties());
            // set the common Rest Credentials
            Credentials credentials = createCredentials(config);
            // Credentials are set on RestClient statically, so any client created after this point
            // uses them.
            RestClient.setCredentials(credentials);

            // The first-run hook runs after credentials are set but before the identity is
            // applied.
            if (permanentAppPrefs.isFirstRun()) {
                onStartupComplete();
            }
            // Fetched from the instance registry; something must have stored a
            // ConfigurationApplier, for example during registerCoreServices or registerInstances.
            InstanceRegistry.getInstance().get(ConfigurationApplier.class).applyIdentity(this, config);

            // apply loaded config values to device
            if (appPrefs.getAmaBaseServerUrl() == null ||
                    !config.getAmaBaseServerUrl().equals(appPrefs.getAmaBaseServerUrl()) ||
                    shouldForceInit()) {
                // Runs when no base URL is stored yet, when the stored URL differs from the config
                // (stored "a", config "b"), or when a subclass forces it. An unchanged URL skips
                // both this call and onConfigLoaded.
                applyDeviceSettings(config, getApplicationContext());
                onConfigLoaded(config);
            }
            // Unlike device settings, server settings are copied on every start.
            applyServerSettings(config, getApplicationContext());

            // apply loaded Features
            appPrefs.setFeatures(config.getFeatures());
        } catch (ConfigurationException e) {
            // Any ConfigurationException from load or later steps skips the remaining config steps
            // but not the rest of onCreate.
            LOG.c("Error Loading the config file");
        }

        // From here on, writes to the app prefs can reach onSharedPreferenceChanged; the config
        // writes above happen before the listener is attached.
        appPrefs.registerOnSharedPreferenceChangeListener(this);

        // Migrating settings from older versions
        migrateSettings();
        // Runs after migrateSettings, so the network-logging flag is read from the prefs after any
        // clearAll done there.
        initLogger();

        // Track the signal strength
        this.telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Kept in a field so that releasePhoneListener can later unsubscribe the same object.
        this.phoneStateListener = new SignalStrengthListener();
        // Subscribes only to signal-strength updates; releasePhoneListener passes LISTEN_NONE for
        // the same listener.
        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // Passes the handshake token stored in app prefs to the logger factory, after initLogger
        // has applied the logger properties.
        configureLogger(appPrefs);

        // Start the persistent event queue monitor service, if one is registered
        Class serviceClass = ImplementationRegistry.getInstance().resolveImplementation(PersistentEventQueueMonitorServiceBean.class, null);

        // resolveImplementation was given null as its fallback, so null here means no monitor
        // service class is registered.
        if (serviceClass != null) {
            Intent intent = new Intent(getApplicationContext(), serviceClass);
            startService(intent);
        }

        // Broadcast that the application has started
        Intent appStarted = new Intent(AppConstants.ACTION_APP_STARTED);
        // Sent after the services are registered and the config is applied, so receivers of this
        // broadcast can use them.
        sendBroadcast(appStarted);

        // Begin App Startup registration
        performStartupRegistration();

        // Called after migrateSettings, so a clearAll there cannot undo the wizard marks set here.
        clearStaleState();

        // Needs the AppConfiguration stored earlier by configureLogging.
        enableWebViewDebugging();

        // Defaults to false when no provider has the key.
        if (ConfigurationManager.getInstance().get("evdeDexEnabled", Boolean.class, false)) {
            // registerActivityLifecycleCallbacks exists only from API 14, so the handler is not
            // registered on older devices.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                registerActivityLifecycleCallbacks(new com.evdedex.mobile.android.service.ApplicationLifecycleHandler(getApplicationContext()));
            }
        }

        // PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerIdleModeReceiver();
        }
    }

    /**
     * Registers for idle mode changes only when an IdleModeDozeReceiverBean implementation is
     * registered and the subclass returns a non-null receiver.
     */
    protected void registerIdleModeReceiver() {
        // Set only when an IdleModeDozeReceiverBean implementation is registered; with null as the
        // fallback, any non-null class counts.
        boolean isMarkerServiceRegistered = false;

        if (ImplementationRegistry.getInstance().resolveImplementation(IdleModeDozeReceiverBean.class, null) != null) {
            isMarkerServiceRegistered = true;
        }

        if (!isMarkerServiceRegistered) {
            // Without the marker implementation, no receiver is created at all.
            return;
        }

        BaseIdleModeDozeReceiver receiver = createIdleModeDozeReceiver();
        // A subclass can opt out by returning null; then no filter is built and nothing is
        // registered.
        if (receiver == null) return;
        IntentFilter dozeFilter = new IntentFilter();
        dozeFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        // The filter matches only the single idle-mode-changed action.
        registerReceiver(createIdleModeDozeReceiver(), dozeFilter);
    }

    protected void configureLogger(AppPrefs appPrefs) {
        String handshakeToken = appPrefs.getHandshakeToken();
        // The token from app prefs is passed as is, including null when none has been stored.
        LoggerFactory.a().b(handshakeToken);
    }

    /**
     * Registers default implementations of services
     * @param implementationRegistry
     */
    private void registerDefaultImplementations(ImplementationRegistry implementationRegistry) {
        // These registrations come first because the feature and disabler setup below fetch
        // instances from the registries.
        implementationRegistry.register(AnalyticsConfigurationProvider.class, AnalyticsConfigurationImpl.class);
        implementationRegistry.register(ConfigurationProvidersPrioritizerBean.class, ProviderPrioritizer.class);
        implementationRegistry.register(ValueFormatter.class, BooleanKeyedStringProvider.class);

        // Must run in this nested order: the lookup is created and populated, then wrapped in a
        // FeatureRefresher published as TriggerListener, and only then wrapped by the change
        // detector. The disabler built next fetches that TriggerListener from the registry.
        registerFeatureFlagsChangeDetector(createFeatureFlags(initFeatureManager(implementationRegistry)));
        // The settings screen's data-sharing switch; built after the refresher it takes is registered.
        InstanceRegistry.getInstance().put(DataCollectionConfigurationDisabler.class, new DataCollectionConfigurationDisabler(
            new ConfigurationSender(getApplicationContext()), new SettingsConfigurationProvider(UserDefinedSettings.create(getApplicationContext())),
            InstanceRegistry.getInstance().get(TriggerListener.class), ConfigurationManager.getInstance()));
    }

    private FeatureLookup initFeatureManager(ImplementationRegistry implementationRegistry)
    {
        // The lookup fetched next is cast to FeatureRegistry in onFeaturesInitialized, so the
        // registered class must stay a FeatureRegistry unless that hook is overridden.
        implementationRegistry.register(FeatureLookup.class, FeatureRegistry.class);
        final FeatureLookup featureLookup = InstanceRegistry.getInstance().get(FeatureLookup.class);

        // Features are registered before the refresher is built from this lookup in
        // createFeatureFlags.
        onFeaturesInitialized(featureLookup);

        return featureLookup;
    }

    /**
     * Called after {@link BaseApplication } has created the feature lookup.
     */
    protected void onFeaturesInitialized(FeatureLookup featureLookup)
    {
        // Throws ClassCastException if the lookup is not a FeatureRegistry; overrides that use
        // another lookup type must not call this version.
        FeatureRegistry featureRegistry = (FeatureRegistry) featureLookup;
        for (Feature feature : new Feature[] { new NightTimeConfigurationChangesHandler(), new MorningTimeConfigurationChangesHandler(),
                new CollectNetworkUsageByTimeIntervalFeatureConfiguration(), new CollectAppStartByTimeIntervalFeatureConfiguration(),
                new CollectBatteryStatusItemByTimeIntervalFeatureConfiguration(), new AccelerometerFeatureConfiguration(),
                new SendPersistedReportsByTimeIntervalFeatureConfiguration(), new QuickQuestionFeatureConfiguration(),
                new PssReportsFeatureConfiguration() }) {
            // Registers the nine fixed feature configurations in array order.
            featureRegistry.register(feature);
        }
        for (String reportName : DataCollectorFactory.getDataCollectors()) {
            // Adds one frequency configuration per data collector name; for example, three
            // collectors give three more features.
            featureRegistry.register(new PersistReportFrequencyFeatureConfiguration(reportName));
        }
    }

    protected TriggerListener createFeatureFlags(FeatureLookup featureLookup)
    {
        // Built from the already populated lookup, so it can see all features from
        // onFeaturesInitialized.
        TriggerListener refresher = new FeatureRefresher(featureLookup, getApplicationContext());

        // Published before the method returns, because the DataCollectionConfigurationDisabler is
        // built next and fetches the TriggerListener from the registry.
        InstanceRegistry.getInstance().put(TriggerListener.class, refresher);

        return refresher;
    }

    private void registerFeatureFlagsChangeDetector(TriggerListener refresher) {

        // Wraps the same refresher that was published as the TriggerListener.
        DefaultFeatureFlagsChangeDetector featureFlagsChangeDetector = new DefaultFeatureFlagsChangeDetector(refresher);

        // Stored under the FeatureFlagsChangeDetector interface key, not under the default class.
        InstanceRegistry.getInstance().put(FeatureFlagsChangeDetector.class, featureFlagsChangeDetector);

    }

    protected void configureLogging(InstanceRegistry instanceRegistry) {
        // The configuration is built from the CommonResourceIds.bool.config resource.
        AppConfiguration appConfiguration = new AppConfiguration(getApplicationContext(), CommonResourceIds.bool.config);

        // Later steps fetch this instance rather than building their own: the config load in
        // onCreate and enableWebViewDebugging.
        instanceRegistry.put(AppConfiguration.class, appConfiguration);

        AnalyticsConfigurationProvider analyticsConfigurationProvider = instanceRegistry.get(AnalyticsConfigurationProvider.class);

        // getConfigProperties returns null when the resource fails to load, and the provider is
        // then initialized with null.
        analyticsConfigurationProvider.init(this, getConfigProperties());
    }

    @SuppressLint("NewApi")
    protected void initAnalytics() {
        // Analytics stays fully off unless a provider returns true for this key; the default is
        // false.
        if (!ConfigurationManager.getInstance().get("EnableAndroidAnalytics", Boolean.class, false))
        {
            return;
        }

        try {
            // Resolves the provider registered as AnalyticsConfigurationImpl in
            // registerDefaultImplementations, unless a subclass registered another one.
            final AnalyticsConfigurationProvider analyticsConfigurationProvider = InstanceRegistry.getInstance().get(AnalyticsConfigurationProvider.class);

            AnalyticsContext analyticsContext = analyticsConfigurationProvider.createContext(getApplicationContext());
            // Read once here; the handler factory below captures this URL, so later changes do not
            // reach processors it creates.
            final String analyticsUrl = analyticsConfigurationProvider.getAnalyticsUrl();

            TaskHandlersService.registerTaskHandler("analytics", new Function<Void, TaskHandler<?>>(){

                @Override
                public TaskHandler<?> apply(Void aVoid) {
                    // Each apply call builds a new processor for the captured URL.
                    return new AnalyticsTaskProcessor(analyticsUrl);
                }
            });

            // Analytics is initialized before the lifecycle callbacks are registered, so the
            // callbacks never run against an uninitialized instance.
            Analytics.Instance.init(getApplicationContext(), analyticsContext, new AnalyticsWriter(this, "analytics"));

            registerActivityLifecycleCallbacks(new AnalyticsActivityLIfecycleCallbacks());

            // Both flags must be true; either one missing or false skips the scheduled send.
            if (ConfigurationManager.getInstance().get("EnableProactiveNotifications", Boolean.class, false) && ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false))
            {
                // Schedules the send 30000 ms, or 30 seconds, after the current wall-clock time.
                long sendAt = System.currentTimeMillis() + 30000;

                GenesisEventService.scheduleSend(getApplicationContext(), sendAt);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a failure in analytics setup does not stop
            // onCreate.
            LOG.d("failed to initialize analytics", e);
        }
    }

    /**
     * Configures the providers used by the ConfigurationManager. The
     * HardcodedConfigurationProvider is added last.
     */
    protected void configureProviders() {
        // Clearing first means a repeated call leaves exactly these two providers, not duplicates.
        ConfigurationManager.getInstance().clearProviders();
        // The file provider is added before the hardcoded one.
        ConfigurationManager.getInstance().addProvider(new FileConfigurationProvider(getApplicationContext()));
        ConfigurationManager.getInstance().addProvider(new HardcodedConfigurationProvider());
    }

    /**
     * Calls WebView.setWebContentsDebuggingEnabled via reflection if enabled in the configuration.
     */
    private void enableWebViewDebugging() {
        // Expects configureLogging to have stored the AppConfiguration; the method reaches this
        // point only after that step.
        AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);

        // setWebContentsDebuggingEnabled exists from API 19, so older devices skip the lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (config.isWebContentsDebugging()) {
                try {
                    // Looked up by name with a primitive boolean parameter, matching the static
                    // method's signature.
                    Method method = WebView.class.getDeclaredMethod("setWebContentsDebuggingEnabled", Boolean.TYPE);
                    // The method is static, so the receiver is null.
                    method.invoke(null, true);
                } catch (Exception e) {
                    // Uses a logger named after the runtime class, so a subclass's name appears in
                    // the message rather than this class's.
                    net.sf.microlog.core.Logger logger = LoggerFactory.a(getClass().getName());
                    logger.d("Failed to invoke 'WebView.setWebContentsDebuggingEnabled'", e);
                }
            }
        }
    }

    protected void initSingletons(Context context) {
        // The return values are ignored; these calls only make sure each singleton exists before
        // later code uses it.
        AppPrefs.getInstance(context);
        ReportPrefs.getInstance(context);
        PermanentAppPrefs.getInstance(context);
        ExperimentPrefs.getInstance(context);

        UserDefinedSettings.create(context);
        SyncSettings.create(context);
    }

    /**
     * Marks the user as a wizard user if the wizard feature flags file exists.
     */
    public void clearStaleState() {
        // Only whether the file exists matters; its contents are not read.
        File wizardCache = new File(CacheFiles.getWizardFeatureFlagsPath(getApplicationContext()));
        if (wizardCache.exists()) {
            // Both marks are set together and only when the file exists; nothing here clears them
            // when the file is absent.
            AppPrefs.getInstance(getApplicationContext()).markUserAsWizard();

            AppPrefs.getInstance(getApplicationContext()).markWizardModifiedWorld();
        }
    }

    /**
     * Called during startup on the first run.
     */
    protected void onStartupComplete() {
    }

    protected Credentials createCredentials(AppConfiguration config) {
        // The provider is built from the app prefs and the loaded config; onCreate sets the result
        // on RestClient for all clients.
        return new RestCredentialsProvider(AppPrefs.getInstance(getApplicationContext()), config);
    }

    protected boolean shouldForceInit() {
        // Returning true makes onCreate reapply device settings and call onConfigLoaded on every
        // start, even when the base URL is unchanged.
        return false;
    }

    protected void registerServices(AppPrefs appPrefs) {

        // Null when the package lookup fails; DeviceInfo is then built with a null version.
        String versionName = getAppVersionName();

        DeviceInfo deviceInfo = new DeviceInfo(versionName);
        deviceInfo.setImei(AppHelper.getDeviceId(getApplicationContext()));
        deviceInfo.setNetworkType(NetworkUtil.getWifiMacAddress(getApplicationContext()));
        // Fills in the remaining DeviceInfo fields; onSharedPreferenceChanged calls the same
        // populator to refresh this object later.
        SettingsPopulator.populateSettings(deviceInfo, getApplicationContext());

        // onConfigurationChanged and onSharedPreferenceChanged fetch this instance, so it must be
        // registered before either can run.
        ServiceRegistry.getInstance().register(DeviceInfo.class, deviceInfo);

        // Event Recorder
        EventRecorder eventRecorder = EventRecorder.getInstance(getReportingFeatures());
        // Built from getReportingFeatures, which is 0 when the property is missing.
        ServiceRegistry.getInstance().register(EventRecorder.class, eventRecorder);

        // Receives the recorder's enabled state at this moment, as a value, not the recorder
        // itself.
        PropertyExchangeService registrationService = new PropertyExchangeService(appPrefs, getConfigProperties(), eventRecorder.isEnabled());
        ServiceRegistry.getInstance().register(PropertyExchangeService.class, registrationService);

        ServiceRegistry.getInstance().register(PssApiService.class, new PssApiService(this));
        ServiceRegistry.getInstance().register(PssInAppNotificationModule.class, new PssInAppNotificationModule(this));
        ServiceRegistry.getInstance().register(AccountModule.class, new AccountModule());

        ServiceRegistry.getInstance().register(CommandStatusClient.class, new CommandStatusClient());

        ServiceRegistry.getInstance().register(PssRegistrationManager.class, new PssRegistrationManager());
    }

    protected void registerUtilServices(ImplementationRegistry implementationRegistry) {
        // Registered last in startup, after onAfterServicesRegistered.
        implementationRegistry.register(PathProvider.class, ReflectedExternalPathProvider.class);
    }

    protected abstract void registerCoreServices(ImplementationRegistry implementationRegistry);

    /**
     * Called right after registerCoreServices, for the instances the subclass publishes.
     */
    protected void registerInstances(InstanceRegistry instanceRegistry) {
    }

    protected void setDeviceId(PermanentAppPrefs permanentAppPrefs, Context context) {
        // Stored on every start, not only the first one.
        String dcrmId = DeviceIdUtil.getDeviceIdOrMac(context);
        permanentAppPrefs.setHardwareId(dcrmId);
    }

    protected void onAfterServicesRegistered() {
    }

    protected void onConfigLoaded(AppConfiguration config) {
    }

    /**
     *  Copies the chat server settings from the configuration into the permanent preferences.
     */
    public static void applyServerSettings(AppConfiguration appConfig, Context context) {

        // Each value below is copied only when non-null, so a value missing from the config leaves
        // the stored one in place.
        PermanentAppPrefs permanentAppPrefs = PermanentAppPrefs.getInstance(context);

        String athenaServer = appConfig.getChatIchannel();
        if (athenaServer != null) {
            permanentAppPrefs.setChatIchannel(athenaServer);
        }

        String athenaServerUrl = appConfig.getChatBaseUrl();
        if (athenaServerUrl != null) {
            permanentAppPrefs.setChatBaseUrl(athenaServerUrl);
        }

        String amaChatAccount = appConfig.getLpAccount();
        if (amaChatAccount != null) {
            permanentAppPrefs.setAccount(amaChatAccount);
        }

        String amaChatSkill = appConfig.getLpSkill();
        if (amaChatSkill != null) {
            permanentAppPrefs.setSkill(amaChatSkill);
        }

    }

    /**
     *  Copies the server urls from the configuration into the app and security preferences.
     */
    public static void applyDeviceSettings(AppConfiguration appConfig, Context context) {

        // Both preference stores are fetched from their singletons, so onCreate and other callers
        // write to the same instances.
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        SecurityPrefs securityPrefs = SecurityPrefs.getInstance(context);

        // These two URLs are written even when null, unlike the three security URLs below.
        appPrefs.setAmaBaseServerUrl(appConfig.getAmaBaseServerUrl());
        appPrefs.setAmaAsyncmlUrl(appConfig.getAsyncmlServerUrl());

        String restSecurityServletUrl = appConfig.getRestSecurityServletUrl();
        String restSafeBrowsingUrl = appConfig.getSafeBrowsingUrl();
        String downloadServerUrl = appConfig.getDownloadServerUrl();

        // A null URL leaves the previously stored security value in place.
        if (restSecurityServletUrl != null) {
            securityPrefs.setAmaSecurityUrl(restSecurityServletUrl);
        }
        if (restSafeBrowsingUrl != null) {
            securityPrefs.setAmaSafeBrowsingUrl(restSafeBrowsingUrl);
        }
        if (downloadServerUrl != null) {
            securityPrefs.setDownloadServerUrl(downloadServerUrl);
        }
    }

    /**
     * (non-Javadoc)
     * @see android.app.Application#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        // After low memory, preference changes no longer refresh DeviceInfo for the rest of the
        // process; nothing shown registers the listener again.
        AppPrefs.getInstance(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        // Also stops signal tracking; NetworkUtil keeps the last value written.
        releasePhoneListener();

        super.onLowMemory();
    }

    /**
     * (non-Javadoc)
     * @see android.app.Application#onTerminate()
     */
    @Override
    public final void onTerminate() {
        // A second release does nothing, because the first one nulls both fields.
        releasePhoneListener();

        super.onTerminate();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Assumes registerServices has already registered DeviceInfo.
        DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
        // Only the locale is updated; other configuration changes are not copied.
        deviceInfo.setLocale(newConfig.locale);
    }

    /**
     * Repopulates the device info when a sensitive preference changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key (clear() on API 30 and later) means every key changed.
        if (key == null || isSensitiveKey(key)) {
            // Both a null key (for example after clearAll) and any of the twelve sensitive keys
            // trigger a full repopulate of the same DeviceInfo object.
            DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);

            SettingsPopulator.populateSettings(deviceInfo, getApplicationContext());
        }
    }

    /**
     * Returns the config properties.
     *
     * @return the config properties
     */
    protected synchronized Properties getConfigProperties() {
        // The method is synchronized, so concurrent first calls load the properties only once. A
        // failed load leaves the field null, and the next call tries again.
        if (configProperties == null) {
            configProperties = loadConfigProperties();
        }
        return configProperties;
    }

    private Properties loadConfigProperties() {
        Properties properties = null;
        try {
            // Reads the same resource id that AppConfiguration is built from in configureLogging.
            properties = PropertiesFiles.loadFromResource(getApplicationContext(), CommonResourceIds.bool.config);
        } catch (ConfigurationException e) {
            // On failure the method logs and returns null.
            LOG.c("Unable to load configuration properties.", e);
        }
        return properties;
    }

    private String getAppVersionName() {
        String versionName = null;
        try {
            // Flag 0 asks for the basic package info only, which includes versionName.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.c("App Version not found.", e);
        }

        return versionName;
    }

    /**
     * Initializes logging for the app.
     */
    protected void initLogger() {
        // Reads the flag after migrateSettings, so a cleared prefs file yields its default value.
        boolean enableNetworkLogging = AppPrefs.getInstance(getApplicationContext()).isNetworkLoggingEnabled();
        NetworkTracker.setEnabled(enableNetworkLogging);

        // Initialize logger
        net.sf.microproperties.Properties loggerProperties = new net.sf.microproperties.Properties();
        // The logger properties come from a raw resource; that resource id is separate from the
        // one used for the app config.
        loggerProperties.load(getResources().openRawResource(CommonResourceIds.bool.logger));
        PropertyConfigurator propertyConfigurator = new PropertyConfigurator();
        // Applies the loaded properties to the logging system, using the application context.
        propertyConfigurator.a(loggerProperties, getApplicationContext());
    }

    /**
     * Add code to this method if migration of old settings is needed
     */
    private void migrateSettings() {
        AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());

        // Samsung bug workaround
        boolean samsungFileHolderExists = appPrefs.isSamsungFileHolderExists();
        // The prefs are cleared only when the holder flag is set but the data file is missing. For
        // example, holder true and data false clears the prefs, while holder true and data true
        // changes nothing.
        boolean samsungDataFileExist = appPrefs.hasSamsungDataFile();
        if (samsungFileHolderExists && !samsungDataFileExist) {
            // An analytics event is dispatched before the clear. If initAnalytics returned early,
            // the dispatch still goes through Analytics.Instance.
            Analytics.Instance.createDispatcher("AppPrefsCleared").dispatch("HandleSamsungIssue");

            appPrefs.clearAll();
            // Forcing the flag false makes the branch below restore the default base URL right
            // after the clear.
            samsungFileHolderExists = false;
        }

        if (!samsungFileHolderExists) {
            // This runs after applyDeviceSettings in onCreate, so when the holder flag is false,
            // the default URL replaces the one copied from the config.
            appPrefs.setAmaBaseServerUrl(appPrefs.getDefaultAmaBaseServerUrl());
        }
    }

    protected int getReportingFeatures() {
        // A missing property gives 0 and "5" gives 5. A non-numeric value throws
        // NumberFormatException, and null properties throw NullPointerException.
        return Integer.valueOf(getConfigProperties().getProperty("application-reporting-features", "0"));
    }

    private boolean isSensitiveKey(String key) {
        // Matching is exact and case-sensitive against twelve fixed keys; any other key is ignored
        // by onSharedPreferenceChanged.
        return key.equals("password") ||
                key.equals("ama_asyncml_url") ||
                key.equals("persistent_server_url") ||
                key.equals("account_identifier") ||
                key.equals("endpoint_identifier") ||
                key.equals("device_identifier") ||
                key.equals("phonenumber") ||
                key.equals("email") ||
                key.equals("security_sessionid") ||
                key.equals("device_imei") ||
                key.equals("needs_provisioning") ||
                key.equals("provisioning_status");
    }

    /**
     * Each update overwrites the static NetworkUtil.LAST_KNOWN_SIGNAL_STRENGTH string, so readers
     * see only the latest value.
     */
    private final class SignalStrengthListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            if (signalStrength.isGsm()) {
                // GSM Signal Strength ranges from 0 to 31, where 0 is the lowest signal
                NetworkUtil.LAST_KNOWN_SIGNAL_STRENGTH = String.valueOf(signalStrength.getGsmSignalStrength());
            } else {
                // For non-GSM signals, the CDMA value in dBm is stored instead, for example "-85",
                // so the meaning of the string depends on the network type.
                NetworkUtil.LAST_KNOWN_SIGNAL_STRENGTH = String.valueOf(signalStrength.getCdmaDbm());
            }
        }

    }

    /**
     * Clears the phone signal listener as well as the telephony manager.
     */
    private void releasePhoneListener() {
        // Both fields are checked, so the method does nothing before onCreate sets them or after
        // an earlier release.
        if (telephonyManager != null && phoneStateListener != null) {
            this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);

            this.telephonyManager = null;
            this.phoneStateListener = null;
        }
    }

    protected void initUriCreator() {
        try {
            // The NullPointerException case covers getConfigProperties returning null. Either
            // failure is logged, and no StringStore is stored.
            InstanceRegistry.getInstance().put(StringStore.class, SolutoUriCreator.fromProperties(getConfigProperties()));
        } catch (NullPointerException | IllegalArgumentException e) {
            LOG.a("Failed to initialize SolutoUriCreator", e);
        }
    }

    /**
     * Performs the next pending registration step: anonymous property exchange,
     * GCM registration, auto provision, or rescheduling the notification registration.
     */
    protected void performStartupRegistration() {

        Context context = getApplicationContext();
        AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());

        // The checks run in a fixed order, and only the first step still missing is performed on
        // each start. For example, with a sender id set but no registration id, only registration
        // runs, and auto-provision waits for a later start.
        if (appPrefs.getGcmSenderIdentifier() == null) {
            LOG.a("App start: perform property exchange anonymous");

            AppHelper.startInfoService(context);
        } else if (DeviceRegistrationHelper.getGcmRegistrationId(context) == null) {
            LOG.a("App start: perform gcm registration");

            DeviceRegistrationHelper.registerForGcm(context);
        } else if (appPrefs.getSecuritySessionId() == null) {
            LOG.a("App start: perform auto provision");

            AppHelper.startAutoProvisionService(context);
        } else {
            LOG.a("App start: reschedule (perform if necessary) notification registration");

            // Reached only when the sender id, registration id and security session id are all
            // present.
            NotificationRegistrar.getInstance(context).rescheduleRegistration();
        }
    }
}
