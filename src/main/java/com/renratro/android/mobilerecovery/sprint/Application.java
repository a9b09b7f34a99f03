/*
 * Wires the app together at process start: it maps the types that shared code asks for to this
 * app's concrete classes, adds shared instances and configuration providers, and sets up two
 * Mixpanel analytics clients. Most of the work happens in overridden hooks of BaseApplication, and
 * the base class decides when they run. onCreate then sets up the migration client once the base
 * start-up has returned. The two clients are kept in fields that other code reaches through
 * getInstance() and the getters.
 */
package com.renratro.android.mobilerecovery.sprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.renratro.android.alarm.activity.AlarmFinishedActivity;
import com.renratro.android.alarm.activity.SoundAlarmActivity;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.UserDefinedSettings;
import com.renratro.android.app_assist.activity.PrivacyAppDetailsActivity;
import com.renratro.android.app_assist.activity.PrivacyAppsListActivity;
import com.renratro.android.app_assist.service.AppEventService;
import com.renratro.android.common.activity.ChangePinActivity;
import com.renratro.android.common.activity.DeviceAdminEnableActivity;
import com.renratro.android.common.activity.DeviceManagerSettingsActivity;
import com.renratro.android.common.activity.RecenteventActivity;
import com.renratro.android.common.activity.flow.ActivityBinder;
import com.renratro.android.common.activity.flow.ActivityDispatcher;
import com.renratro.android.common.activity.flow.ActivityFinisher;
import com.renratro.android.common.activity.flow.ActivityHolder;
import com.renratro.android.common.activity.flow.ActivityLauncher;
import com.renratro.android.common.activity.flow.ActivityMonitor;
import com.renratro.android.common.activity.flow.ActivityNavigator;
import com.renratro.android.common.activity.flow.ActivityRegistry;
import com.renratro.android.common.activity.flow.ActivityRouter;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.activity.flow.ActivityTransition;
import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.configs.ExperimentConfigurationProvider;
import com.renratro.android.common.configs.PropertiesConfigurationProvider;
import com.renratro.android.common.configs.SettingsConfigurationProvider;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.receiver.BaseIdleModeDozeReceiver;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.reporting.genesis.GenesisEvent;
import com.renratro.android.common.service.BaseMessageProcessorService;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.common.service.beans.AckServiceMarker;
import com.renratro.android.common.service.beans.AppAssistService;
import com.renratro.android.common.service.beans.AppEventServiceBean;
import com.renratro.android.common.service.beans.BackupServiceBean;
import com.renratro.android.common.service.beans.BootLockReceiverBean;
import com.renratro.android.common.service.beans.ExitActivityBean;
import com.renratro.android.common.service.beans.FileManagementServiceBean;
import com.renratro.android.common.service.beans.GenericSyncService;
import com.renratro.android.common.service.beans.GlobalSecurityServiceBean;
import com.renratro.android.common.service.beans.IdleModeDozeReceiverBean;
import com.renratro.android.common.service.beans.InAppNotificationServiceBean;
import com.renratro.android.common.service.beans.InAppSettingServiceBean;
import com.renratro.android.common.service.beans.LocationSyncService;
import com.renratro.android.common.service.beans.LockServiceBean;
import com.renratro.android.common.service.beans.MainActivityBean;
import com.renratro.android.common.service.beans.PersistentEventQueueMonitorServiceBean;
import com.renratro.android.common.service.beans.ProactiveNotificationServiceBean;
import com.renratro.android.common.service.beans.PssServiceBean;
import com.renratro.android.common.service.beans.SafeBrowserServiceBean;
import com.renratro.android.common.service.beans.SafeBrowsingService;
import com.renratro.android.common.service.beans.SafeBrowsingServiceBean;
import com.renratro.android.common.service.beans.SecurityService;
import com.renratro.android.common.service.beans.SplashActivityBean;
import com.renratro.android.common.service.beans.StorageMonitorServiceBean;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.common.service.beans.ThreatStatusService;
import com.renratro.android.common.service.beans.UninstallServiceBean;
import com.renratro.android.common.service.beans.WipeServiceBean;
import com.renratro.android.common.service.beans.ZeroActivityBean;
import com.renratro.android.common.ui.actionbar.CallSupportAction;
import com.renratro.android.common.ui.actionbar.MainActionBarActivity;
import com.renratro.android.common.ui.activities.AccountInfoActivity;
import com.renratro.android.common.ui.activities.ChangePinSuccessActivity;
import com.renratro.android.common.ui.activities.ThreatHistoryActivity;
import com.renratro.android.common.ui.backup.AbstractSyncProgressActivity;
import com.renratro.android.common.ui.backup.SyncCompleteActivity;
import com.renratro.android.common.ui.dialog.ConfirmDialogActivity;
import com.renratro.android.common.ui.dialog.DialogMarker;
import com.renratro.android.common.ui.fragment.BackupFragment;
import com.renratro.android.common.ui.fragment.MainMenuFragment;
import com.renratro.android.common.ui.help.AboutActivity;
import com.renratro.android.common.ui.help.HelpActivity;
import com.renratro.android.common.ui.help.HelpDetailsActivity;
import com.renratro.android.common.ui.mts.BatteryDetailsActivity;
import com.renratro.android.common.ui.mts.MemoryDetailsActivity;
import com.renratro.android.common.ui.mts.ScanResultsActivity;
import com.renratro.android.common.ui.mts.StorageDetailsActivity;
import com.renratro.android.common.ui.setup.SetupCompleteActivity;
import com.renratro.android.common.ui.v1.activity.ApplicationFlowActivity;
import com.renratro.android.common.ui.v1.activity.ChoosePinActivity;
import com.renratro.android.common.ui.v1.activity.ProvisionErrorActivity;
import com.renratro.android.common.ui.v1.activity.WelcomeActivity;
import com.renratro.android.common.ui.v1.activity.ZeroActivity;
import com.renratro.android.lock.activity.LockFinishedActivity;
import com.renratro.android.lock.activity.LockScreenActivity;
import com.renratro.android.lock.activity.NativeLockMessageActivity;
import com.renratro.android.lock.receiver.BootLockReceiver;
import com.renratro.android.mobilerecovery.sprint.actionbar.SprintCallSupportAction;
import com.renratro.android.mobilerecovery.sprint.activity.CallSupportDialog;
import com.renratro.android.mobilerecovery.sprint.activity.MigrationGetStartedActivity;
import com.renratro.android.mobilerecovery.sprint.activity.MigrationPage1;
import com.renratro.android.mobilerecovery.sprint.activity.ProductTermsActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintAboutActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintAccountInfoActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintApplicationFlowActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintBackupFragment;
import com.renratro.android.mobilerecovery.sprint.activity.SprintChangePinActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintChoosePinActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintHelpDetailsActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintInAppNotificationActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintMainActionBarActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintMainMenuFragment;
import com.renratro.android.mobilerecovery.sprint.activity.SprintPermissionEducationActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintProvisionErrorActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintRecenteventActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintSplashActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintSyncCompleteActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintSyncProgressActivity;
import com.renratro.android.mobilerecovery.sprint.configs.SprintConfigLoader;
import com.renratro.android.mobilerecovery.sprint.inapp.FeatureCompareActivity;
import com.renratro.android.mobilerecovery.sprint.provider.SprintAsyncMlResultListener;
import com.renratro.android.mobilerecovery.sprint.provider.SprintConfigurationProvider;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.mobilerecovery.sprint.receiver.IdleModeDozeReceiver;
import com.renratro.android.mobilerecovery.sprint.receiver.SprintInAppNotificationReceiver;
import com.renratro.android.mobilerecovery.sprint.service.MessageProcessorService;
import com.renratro.android.mobilerecovery.sprint.service.PropertyExchangeSyncService;
import com.renratro.android.mobilerecovery.sprint.service.SprintCheckInService;
import com.renratro.android.mobilerecovery.sprint.service.SyncBackupService;
import com.renratro.android.mts.activity.BaseMemoryDetailsActivity;
import com.renratro.android.mts.activity.HealthScanMultiProgressActivity;
import com.renratro.android.mts.activity.HealthScanNotification;
import com.renratro.android.mts.activity.SettingSnapshotDialog;
import com.renratro.android.pss.featureflags.ExperimentRepository;
import com.renratro.android.pss.notification.InAppNotificationBroadcastReceiver;
import com.renratro.android.pss.notification.InAppNotificationService;
import com.renratro.android.pss.notification.InAppSettingService;
import com.renratro.android.pss.receiver.ApplicationTrackerScreenStateChangeReceiver;
import com.renratro.android.pss.service.PssService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.CryptographyHelper;
import com.renratro.android.safebrowsing.service.SafeBrowserService;
import com.renratro.android.security.activity.SecuritySetupProgressBarActivity;
import com.renratro.android.security.event.PersistentEventQueueMonitorService;
import com.renratro.android.servicecommon.ama.util.PendingRequests;
import com.renratro.android.sync.ui.activity.AllSyncProgressDialogActivity;
import com.renratro.android.sync.ui.activity.LaunchStackActivity;
import com.renratro.android.sync.ui.activity.SyncSettingsActivity;
import com.renratro.android.threat_scan.activity.RemediationActivity;
import com.renratro.android.threat_scan.activity.ThreatScanDefaultHomeActivity;
import com.renratro.android.threat_scan.activity.ThreatScanDefaultProgressBarActivity;
import com.renratro.android.threat_scan.service.FileManagementService;
import com.renratro.android.threat_scan.service.GlobalSecurityService;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.Base64Codec;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.wipe.service.WipeService;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide application object, reached by other code through getInstance(). Its two analytics
 * clients are read through getMixpanel() and getMigrationMixpanel().
 */
public class Application extends BaseApplication
{
	/**
	 * Static, so the logger exists before onCreate and before any registration hook the base class
	 * calls.
	 */
	private static final Logger logger = LoggerFactory.getLogger(Application.class);

	/**
	 * Main analytics client, assigned only in initAnalytics, so it stays null until that hook has
	 * run.
	 */
	private MixpanelAPI mixpanel;
	/**
	 * Analytics client for migration events. It is assigned in migrateSettings during onCreate,
	 * using a token read from AppConfiguration, and both the pause callback and
	 * getMigrationMixpanel() read it.
	 */
	private MixpanelAPI migrationMixpanel;

	/**
	 * Casts the singleton that BaseApplication keeps; the cast throws ClassCastException if the
	 * running application object is not this class.
	 */
	public static Application getInstance() {
		return (Application)BaseApplication.getApplicationInstance();
	}

	@Override
	public void onCreate() {
		// The base start-up runs first. migrateSettings reads AppConfiguration from the
		// InstanceRegistry, so that entry must already be registered when the next call runs.
		super.onCreate();
		logger.a("Sprint Application onCreate");
		// Runs on every process start, not once per install, so the migration client and its
		// activity callback are set up again each time the app's process launches.
		migrateSettings();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	protected void registerCoreServices(ImplementationRegistry services) {
		// Each call maps a key type that shared code resolves to the concrete class this app uses
		// for it. Keys are base classes, marker beans or plain activity classes. For example, code
		// that resolves BaseAlarmReceiver gets AlarmReceiver.
		services.register(BaseAlarmReceiver.class, AlarmReceiver.class);
		services.register(MainMenuFragment.class, SprintMainMenuFragment.class);
		services.register(BasePropertyExchangeSyncService.class, PropertyExchangeSyncService.class);
		services.register(GlobalMessengerService.class, SprintCheckInService.class);
		services.register(BaseMessageProcessorService.class, MessageProcessorService.class);
		// Key and value share the simple name ThreatScanDefaultProgressBarActivity but sit in
		// different packages, so the value must be fully qualified to tell them apart; the lock,
		// alarm, setup and mts screens below follow the same pattern.
		services.register(ThreatScanDefaultProgressBarActivity.class, com.renratro.android.common.ui.security.ThreatScanDefaultProgressBarActivity.class);
		// One concrete service can sit behind several keys: GlobalSecurityService answers for this
		// bean and for the two keys below. Changing the class on only one of these lines leaves
		// the other keys pointing at the old one.
		services.register(GlobalSecurityServiceBean.class, GlobalSecurityService.class);
		// Set-up tasks and the dashboard start the storage watcher under these keys.
		services.register(SecurityService.class, GlobalSecurityService.class);
		services.register(StorageMonitorServiceBean.class, GlobalSecurityService.class);

		// File handling and the scan queue are two separate services. ThreatScanService is also
		// registered below under ThreatStatusService.
		services.register(FileManagementServiceBean.class, FileManagementService.class);
		services.register(ThreatScanServiceBean.class, ThreatScanService.class);
		// At boot with a scan in progress, the scan service resumes its queue.
		services.register(ThreatStatusService.class, ThreatScanService.class);

		services.register(LockScreenActivity.class, com.renratro.android.common.ui.lock.LockScreenActivity.class);
		services.register(LockFinishedActivity.class, com.renratro.android.common.ui.lock.LockFinishedActivity.class);

		services.register(WipeServiceBean.class, WipeService.class);
		// The wipe command starts the wipe service through the ack marker; setup and server actions start the locate service through its marker.
		services.register(AckServiceMarker.class, WipeService.class);
		// The locate service is reachable under two keys. The second key has the same simple name
		// as its value, so both sides of that line are written fully qualified.
		services.register(LocationSyncService.class, com.renratro.android.locate.service.LocationService.class);
		services.register(com.renratro.android.common.service.beans.LocationService.class, com.renratro.android.locate.service.LocationService.class);
		services.register(LockServiceBean.class, com.renratro.android.lock.service.LockService.class);

		// Three keys resolve to the same SafeBrowserService class, so a change of safe-browsing
		// implementation needs all three lines.
		services.register(SafeBrowserServiceBean.class, SafeBrowserService.class);
		services.register(SafeBrowsingService.class, SafeBrowserService.class);
		services.register(SafeBrowsingServiceBean.class, SafeBrowserService.class);
		// Generic flow keys such as ActivityStack map to specific screens in this list. The key's
		// name does not say which screen it opens, so read the value to learn which activity a
		// flow key starts.
		services.register(ActivityStack.class, MigrationPage1.class);
		services.register(BootLockReceiverBean.class, BootLockReceiver.class);

		services.register(NativeLockMessageActivity.class, com.renratro.android.common.ui.lock.NativeLockMessageActivity.class);
		// The sync-complete and sync-progress screens resolve to this app's own subclasses. Both
		// the sync-backup bean and the plain backup bean map to the same SyncBackupService.
		services.register(SyncCompleteActivity.class, SprintSyncCompleteActivity.class);
		services.register(AbstractSyncProgressActivity.class, SprintSyncProgressActivity.class);
		services.register(SyncBackupServiceBean.class, SyncBackupService.class);
		services.register(BackupServiceBean.class, SyncBackupService.class);
		services.register(ActivityDispatcher.class, ThreatHistoryActivity.class);
		services.register(SoundAlarmActivity.class, com.renratro.android.common.ui.alarm.SoundAlarmActivity.class);
		services.register(AlarmFinishedActivity.class, com.renratro.android.common.ui.alarm.AlarmFinishedActivity.class);
		services.register(RemediationActivity.class, com.renratro.android.common.ui.security.RemediationActivity.class);
		services.register(HealthScanMultiProgressActivity.class, com.renratro.android.common.ui.mts.HealthScanMultiProgressActivity.class);
		services.register(SecuritySetupProgressBarActivity.class, com.renratro.android.common.ui.security.SecuritySetupProgressBarActivity.class);
		services.register(DeviceManagerSettingsActivity.class, com.renratro.android.common.ui.setup.DeviceManagerSettingsActivity.class);
		// Some keys map to themselves, so lookups through the registry still return a class for
		// screens where this app has no subclass of its own.
		services.register(AllSyncProgressDialogActivity.class, AllSyncProgressDialogActivity.class);
		services.register(ActivityBinder.class, SetupCompleteActivity.class);
		services.register(ProvisionErrorActivity.class, SprintProvisionErrorActivity.class);
		services.register(ActivityNavigator.class, SyncSettingsActivity.class);
		services.register(PrivacyAppDetailsActivity.class, com.renratro.android.common.ui.app_assist.PrivacyAppDetailsActivity.class);
		services.register(PrivacyAppsListActivity.class, com.renratro.android.common.ui.app_assist.PrivacyAppsListActivity.class);

        // The device administration API arrived in API level 8 (FROYO). Below that level this key
        // gets no mapping from this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            services.register(DeviceManagerSettingsReceiver.class, DeviceManagerSettingsReceiver.class);
		}

		// AppEventService is registered under four keys: this bean, AppAssistService,
		// GenericSyncService and UninstallServiceBean. Replacing it means changing all four lines.
		services.register(AppEventServiceBean.class, AppEventService.class);
		// Set-up tasks and boot build the app catalog, and the remediation screen reports an
		// uninstalled threat, through the app event service.
		services.register(AppAssistService.class, AppEventService.class);
		services.register(GenericSyncService.class, AppEventService.class);
		services.register(UninstallServiceBean.class, AppEventService.class);
		services.register(PersistentEventQueueMonitorServiceBean.class, PersistentEventQueueMonitorService.class);

		// Main, splash, welcome, PIN, account and about screens that shared code opens through
		// beans or base classes resolve here to this app's own subclasses where one exists.
		services.register(MainActivityBean.class, SprintMainActionBarActivity.class);
		services.register(SplashActivityBean.class, SprintSplashActivity.class);
		services.register(WelcomeActivity.class, com.renratro.android.common.ui.setup.WelcomeActivity.class);
		services.register(ChoosePinActivity.class, SprintChoosePinActivity.class);
		services.register(DeviceAdminEnableActivity.class, com.renratro.android.common.ui.activities.DeviceAdminEnableActivity.class);
		services.register(AccountInfoActivity.class, SprintAccountInfoActivity.class);
		services.register(ChangePinActivity.class, SprintChangePinActivity.class);
		services.register(ChangePinSuccessActivity.class, ChangePinSuccessActivity.class);
		services.register(RecenteventActivity.class, com.renratro.android.common.ui.activities.RecenteventActivity.class);
		services.register(LaunchStackActivity.class, com.renratro.android.common.ui.backup.LaunchStackActivity.class);
		services.register(HealthScanNotification.class, com.renratro.android.common.ui.mts.HealthScanNotification.class);
		services.register(SettingSnapshotDialog.class, com.renratro.android.common.ui.mts.SettingSnapshotDialog.class);
		services.register(AboutActivity.class, SprintAboutActivity.class);

		// The threat-scan home key resolves to MainActionBarActivity, so threat-scan code that
		// asks for its home screen opens the main action-bar screen.
		services.register(ThreatScanDefaultHomeActivity.class, MainActionBarActivity.class);
		services.register(RemediationActivity.class, com.renratro.android.common.ui.security.RemediationActivity.class);
		services.register(BatteryDetailsActivity.class, BatteryDetailsActivity.class);
		services.register(MemoryDetailsActivity.class, MemoryDetailsActivity.class);
		services.register(StorageDetailsActivity.class, StorageDetailsActivity.class);
		services.register(ScanResultsActivity.class, ScanResultsActivity.class);

		services.register(HelpActivity.class, HelpActivity.class);
		services.register(HelpDetailsActivity.class, SprintHelpDetailsActivity.class);
		services.register(ActivityHolder.class, CallSupportDialog.class);
		services.register(ZeroActivityBean.class, ZeroActivity.class);
		// The exit screen: ZeroActivity finishes when started with the EXIT extra.
		services.register(ExitActivityBean.class, ZeroActivity.class);
		services.register(ActivityRegistry.class, FeatureCompareActivity.class);
		services.register(ActivityMonitor.class, MigrationPage1.class);
		services.register(MainActivityBean.class, MigrationPage1.class);

		services.register(HealthScanMultiProgressActivity.class, MigrationPage1.class);
		services.register(BaseMemoryDetailsActivity.class, MigrationPage1.class);
		services.register(ActivityRouter.class, MigrationGetStartedActivity.class);
		services.register(ActivityTransition.class, ProductTermsActivity.class);
		// The call-support action and the backup fragment map to this app's own variants, so menus
		// and backup screens built by shared code get these classes.
		services.register(CallSupportAction.class, SprintCallSupportAction.class);
		services.register(BackupFragment.class, SprintBackupFragment.class);
		services.register(ActivityFinisher.class, SprintPermissionEducationActivity.class);
		// This key maps to the same IdleModeDozeReceiver class that createIdleModeDozeReceiver()
		// creates at the bottom of the class.
		services.register(IdleModeDozeReceiverBean.class, IdleModeDozeReceiver.class);

		services.register(RecenteventActivity.class, SprintRecenteventActivity.class);
		services.register(ActivityLauncher.class, SprintInAppNotificationActivity.class);
		// The in-app and proactive notification beans share one InAppNotificationService class.
		// The broadcast receiver key below points at this app's receiver subclass.
		services.register(InAppNotificationServiceBean.class, InAppNotificationService.class);
		services.register(ProactiveNotificationServiceBean.class, InAppNotificationService.class);
		services.register(InAppNotificationBroadcastReceiver.class, SprintInAppNotificationReceiver.class);
		services.register(PssServiceBean.class, PssService.class);
		services.register(InAppSettingServiceBean.class, InAppSettingService.class);
		// DialogMarker resolves to ConfirmDialogActivity, the screen opened when shared code asks
		// for a dialog through that marker.
		services.register(DialogMarker.class, ConfirmDialogActivity.class);

		// Flow activities are registered last, after every core mapping, through a separate
		// method, so a subclass can change them without copying this whole list.
		registerFlowActivities(services);
	}

	// Registers the application flow activity; subclasses may replace it.
	protected void registerFlowActivities(ImplementationRegistry services) {
		// This key decides which activity runs the application flow. An override that neither
		// calls super nor registers its own class leaves ApplicationFlowActivity without a mapping
		// from this code.
		services.register(ApplicationFlowActivity.class, SprintApplicationFlowActivity.class);
	}

	@Override
	protected void onAfterServicesRegistered() {
		// The flag comes from whatever providers ConfigurationManager holds when this runs. If
		// none of them answers, the false default keeps the receiver off.
		ConfigurationManager config = ConfigurationManager.getInstance();
		Boolean enabled = config.get("CollectApplicationsUsage_Enablement", Boolean.class, false);
		if (enabled) {
			// Screen on and off broadcasts reach only receivers registered at run time, not
			// receivers declared in the manifest, so registration has to happen in code.
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// Registered on the application object and not unregistered here, so the receiver
			// stays for the whole process. The flag is checked once per process start, so a change
			// to it takes effect on the next start.
			registerReceiver(new ApplicationTrackerScreenStateChangeReceiver(), filter);
		}
	}

	@Override
	protected void registerInstances(InstanceRegistry instances) {
		// The base class's instances go in first, and the two entries below are added on top of
		// them.
		super.registerInstances(instances);
		// The loader is built from the raw resource R.raw.config with the application context, so
		// it holds no reference to an activity.
		instances.put(SprintConfigLoader.class, new SprintConfigLoader(getApplicationContext(), R.raw.config));
		PendingRequests pendingRequests = new PendingRequests();
		// The pending-request list starts with one async result listener already added. It is then
		// stored in the registry under PendingRequests, so lookups of that key get this same list
		// object.
		pendingRequests.addRequest(new SprintAsyncMlResultListener());
		instances.put(PendingRequests.class, pendingRequests);
	}

	@Override
	protected void configureProviders() {
		// The repository must be in the registry before the experiment provider line below,
		// because that line reads it back with get(). Putting it after would hand that provider
		// whatever the registry held for the key before.
		InstanceRegistry.getInstance().put(ExperimentRepository.class, new ExperimentRepository(getApplicationContext()));
		// Each provider is built with the application context rather than an activity, so none of
		// them keeps a screen alive.
		ConfigurationManager.getInstance().addProvider(new SprintConfigurationProvider(getApplicationContext()));
		ConfigurationManager.getInstance().addProvider(new PropertiesConfigurationProvider(getApplicationContext()));
		// The server flags; ProviderPrioritizer ranks them ahead of the two above.
		ConfigurationManager.getInstance().addProvider(new ExperimentConfigurationProvider(getApplicationContext(), InstanceRegistry.getInstance().get(ExperimentRepository.class)));
		// The user's own choices from the settings screen; ProviderPrioritizer ranks them ahead of the server flags.
		ConfigurationManager.getInstance().addProvider(new SettingsConfigurationProvider(UserDefinedSettings.create(getApplicationContext())));
	}

	protected void registerSuperProperties(MixpanelAPI mixpanel) {
		// The device id is hashed with MD5 before use, so the raw id is not handed to the
		// analytics client here. If hashing yields null, the identity call is skipped and only the
		// super properties below are set.
		String md5deviceId = CryptographyHelper.MD5_Hash(DeviceUtils.getDeviceId(getApplicationContext()));
		if (md5deviceId != null) {
			mixpanel.a(md5deviceId);
		}
		// Every value is a String. JSONObject.put throws JSONException only for a null name or a
		// non-finite number, so the catch is not expected to run; if it did, the properties added
		// so far would still be passed on.
		JSONObject superProperties = new JSONObject();
		try {
			superProperties.put("DeviceOsType", "Android");
			superProperties.put("FormFactor", "Mobile");
			superProperties.put("DeviceOsVersion", Build.VERSION.RELEASE);
			superProperties.put("DeviceVendor", Build.MANUFACTURER);
			superProperties.put("DeviceModel", Build.MODEL);
			superProperties.put("Interface","App");
			superProperties.put("CarrierName", "Sprint");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called after the try block, so the properties object is passed whether or not filling it
		// finished.
		mixpanel.a(superProperties);
	}

	@Override
	protected void initAnalytics() {
		// The base analytics setup runs first. Then the main client is created, given the hashed
		// device id and the device properties, and the reporting module is set up with this app's
		// fixed source names.
		super.initAnalytics();
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
		registerSuperProperties(mixpanel);
		GenesisEvent.initialize(getApplicationContext(), "SPRINT", "SPRINT");
	}

	private void migrateSettings() {
		// The token comes from the AppConfiguration instance in the InstanceRegistry, so that
		// entry must be registered before onCreate reaches this call.
		String mixpanelToken = InstanceRegistry.getInstance().get(AppConfiguration.class).getString("migration-mixpanel");
		migrationMixpanel = MixpanelAPI.getInstance(getApplicationContext(), mixpanelToken);
		AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
		// When a stored security session id exists, it becomes the migration client's identity.
		// When it is null, the client gets only the device properties below.
		String sessionId = appPrefs.getSecuritySessionId();
		if (sessionId != null) {
			// getBytes() uses the platform default charset before Base64 encoding. For example,
			// the session "abc" becomes "YWJj".
			sessionId = Base64Codec.encode(sessionId.getBytes());
			migrationMixpanel.a(sessionId, (String) null);
			migrationMixpanel.a(sessionId);
		}
		// Builds the same property set that registerSuperProperties builds for the main client, so
		// events from both clients carry matching device fields. A change to one list needs the
		// same change in the other.
		JSONObject superProperties = new JSONObject();
		try {
			superProperties.put("DeviceOsType", "Android");
			superProperties.put("FormFactor", "Mobile");
			superProperties.put("DeviceOsVersion", Build.VERSION.RELEASE);
			superProperties.put("DeviceVendor", Build.MANUFACTURER);
			superProperties.put("DeviceModel", Build.MODEL);
			superProperties.put("Interface","App");
			superProperties.put("CarrierName", "Sprint");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		migrationMixpanel.a(superProperties);
		// Pushes pending migration analytics whenever an activity is paused.
		registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks(){


			// The callbacks interface declares each of these methods, so each one needs a body
			// even where it does nothing.
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Runs on the main thread for every activity pause in the process. The field is
				// assigned before this callback is registered, so it is not null here.
				migrationMixpanel.a();
			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	/**
	 * Returns null until initAnalytics has assigned the field.
	 */
	public MixpanelAPI getMixpanel() {
		return mixpanel;
	}

	/**
	 * Set during onCreate, so callers that run before onCreate finishes see null.
	 */
	public MixpanelAPI getMigrationMixpanel() {
		return migrationMixpanel;
	}

	@Override
	public BaseIdleModeDozeReceiver createIdleModeDozeReceiver() {
		// Returns a new receiver on each call, so each caller gets its own object. The same class
		// is registered under IdleModeDozeReceiverBean in registerCoreServices.
		return new IdleModeDozeReceiver();
	}
}
