/*
 * Holds string keys, named as flags and settings, as public static final constants so every caller
 * shares one spelling of each key instead of retyping literals. Each field pairs a Java identifier
 * with the exact text that gets looked up, and the two do not always say the same thing, so the
 * string, not the identifier, decides which entry is read. Because every field is a static final
 * String literal, the compiler inlines its value into each class that reads it, so a changed value
 * reaches a caller only after that caller is recompiled. The class has no methods, no mutable
 * state and no instances.
 */
package com.renratro.android.pss.constants;

/**
 * The class is public but not final, yet no subclass can be written outside this class body: every
 * subclass constructor must call a superclass constructor, and the only one is private.
 */
public class FlagConstants {
	
	  /**
	   * This key is lowercase with hyphens, unlike most keys here. Java String equality and
	   * hashing compare every character and its case, so a lookup spelled
	   * "Battery-Max-Prediction-Time-In-Millis" would miss this entry.
	   */
	  public static final String CONFIG_BATTERY_MAX_PREDICTION_VALUE_MILLIS = "battery-max-prediction-time-in-millis";
	  /**
	   * These three keys all begin with the text "Intro". A prefix test such as
	   * startsWith("Intro") therefore matches "Intro", "Intro_LastSlide" and "Intro_SlideOrder"
	   * alike, while an exact equals match picks only one of them.
	   */
	  public static final String ANDROID_APP_SCREENS_INTRO = "Intro";
	  public static final String ANDROID_APP_SCREENS_INTRO_LAST_SLIDE = "Intro_LastSlide";
	  public static final String ANDROID_APP_SCREENS_INTRO_SLIDE_ORDER = "Intro_SlideOrder";
	  public static final String ANDROID_APP_SCREENS_REGISTRATION_CONFIRM_PASSWORD = "Registration_ConfirmPassword";
	  public static final String ANDROID_APP_SCREENS_REGISTRATION_SECURITY_QUESTION = "Registration_SecurityQuestion";
	  public static final String ANDROID_APP_SCREENS_REGISTRATION_HINTS = "Registration_Hints";
	  public static final String RECORD_INSTALLATION_TIME = "RecordInstallationTime";
	  /**
	   * The identifiers in this group say INAPP while the key text says Proactive, as in
	   * "PreloadProactiveNotificationWebContent". Searching stored keys for "Inapp" finds none of
	   * them. The same split appears in the keys for enabling, priority, interval and the Genesis
	   * and Pss notification variants further down.
	   */
	  public static final String PRELOAD_INAPP_NOTIFICATION_WEB_CONTENT = "PreloadProactiveNotificationWebContent";
	  public static final String PRELOAD_INAPP_NOTIFICATION_BEFORE_NOTIFY = "PreloadProactiveNotificationBeforeNotify";
	  /**
	   * The key spells the service as "GCM" in capitals. Because key matching is case-sensitive, a
	   * lookup of "EnableRegisterPssOnGcm" would not find this entry.
	   */
	  public static final String ENABLE_REGISTER_PSS_ON_GCM = "EnableRegisterPssOnGCM";
	  public static final String INAPP_NOTIFICATION_CANCELS_OTHER_NOTIFICATIONS = "inappNotificationCancelsOtherNotifications";
	  public static final String BATTERY_FRAGMENT_MIN_TIME_BEFORE_PREDICTIONS = "battery_fragment_min_time_before_predictions";
	  public static final String CALCULATE_PREDICTION_USING_FIXED_RATE = "calculateFixedRateForBatteryPrediction";
	  public static final String PHONE_NUMBER_MUST_MATCH_DEVICE = "PhoneNumberMustMatchDevice";
	  public static final String ALLOW_GLOBAL_NUMBERS = "AllowGlobalNumbers";
	  public static final String DISABLE_GLOBAL_LOCATION_SYNC_SERVICES = "DisableGlobalLocationSyncServices";
	  /**
	   * The key text "DisableGlobalSecurityService" does not contain the identifier's THREATSCAN
	   * or REALTIME wording. Anyone tracing this flag through stored data must search for the
	   * string itself.
	   */
	  public static final String THREATSCAN_DISABLE_REALTIME_THREAT_DETECTION = "DisableGlobalSecurityService";
	  public static final String SEND_PERSISTED_REPORTS_INTERVAL = "SendPersistedReportsInterval";
	  public static final String SHOULD_SEND_REPORTS_AFTER_COLLECTING = "shouldSendReportsAfterCollecting";
	  public static final String HIDE_NOTIFICATIONS_FOR_SYNC = "HideNotificationsForSync";
	  public static final String HIDE_NOTIFICATIONS_FOR_HEALTH_SCAN = "HideNotificationsForHealthScan";
	  public static final String USE_REAL_TIME_SYNC = "UseRealTimeSync";
	  /**
	   * The identifier ends THREAT_SCAN, but the key is just "HideNotificationsForScan". The key
	   * on the next line likewise drops THREAT_SCAN and reads "HideNotificationsForRemedies".
	   */
	  public static final String HIDE_NOTIFICATIONS_FOR_THREAT_SCAN = "HideNotificationsForScan";
	  public static final String HIDE_NOTIFICATIONS_FOR_THREAT_SCAN_REMEDIES = "HideNotificationsForRemedies";
	  public static final String USE_GET_STARTED_PROVISIONING = "UseGetStartedProvisioning";
	  public static final String USE_NEW_INTRO_PROVISONING = "UseNewIntroProvisioning";
	  public static final String SKIP_PROVISIONING = "SkipProvisioning";
	  public static final String ENABLE_INAPP_NOTIFICATIONS = "EnableProactiveNotifications";
	  /**
	   * Suffix conventions differ between neighbouring keys: "_Enablement" here and "_enabled" on
	   * the next line. Each key must be used exactly as written, with no attempt to normalise it.
	   */
	  public static final String ENABLE_APPLICATION_USAGE_COLLECTING = "CollectApplicationsUsage_Enablement";
	  public static final String ENABLE_BATTERY_CHANGED_SERVICE = "BatteryChangedService_enabled";
	  public static final String BATTERY_CHANGED_SERVICE_RESTART_DELAY = "BatteryChangedServiceRestartDelay";
	  public static final String HANDLE_ANDROID_M_PERMISSION = "Android_M_Permission";
	  public static final String USE_HASH_FOR_REST_FILE_SYNC = "UseHashForRestFileSync";
	  public static final String NEW_USER_SKIP_TO_REGISTRATION_PAGE = "NewUserSkipToRegistrationPage";
	  public static final String INAPP_NOTIFICATION_PRIORITY = "ProactiveNotificationsPriority";
	  public static final String SHOW_APP_ICON_FOR_INAPP_NOTIFICATIONS = "showAppIconForInappNotifications";
	  public static final String SHOW_APP_ICON_AS_LARGE_ICON_FOR_INAPP_NOTIFICATIONS = "showAppIconAsLargeIconForInappNotifications";
	  /**
	   * This key and the two before it start with a lowercase letter, unlike the PascalCase keys
	   * around them. Any code that builds key names from a pattern has to keep the case of each
	   * key as written.
	   */
	  public static final String SHOW_APP_ICON_FOR_SYNC_NOTIFICATIONS = "showAppIconForSyncNotifications";
	  public static final String INAPP_NOTIFICATION_SERVICE_INTERVAL = "ProactiveNotificationServiceInterval";
	  public static final String COLLECT_APP_START_INTERVAL = "CollectAppStartInterval";
	  public static final String COLLECT_BATTERY_STATUS_ITEM_INTERVAL = "CollectBatteryStatusItemInterval";
	  public static final String COLLECT_NETWORK_USAGE_INTERVAL = "CollectNetworkUsageInterval";
	  public static final String ENABLE_SENDING_EMAIL_FOR_ANALYTICS = "EnableSendingEmailForAnalytics";
	  public static final String ACCELEROMETER_REPORT_MAX_SIZE = "AccelerometerReportMaxSize";
	  public static final String ACCELEROMETER_REPORT_CACHE_SIZE = "AccelerometerReportCacheSize";
	  public static final String ACCELEROMETER_REPORT_WIFI_ONLY = "AccelerometerReportWifiOnly";
	  public static final String DEFAULT_SECURITY_AUTO_SCAN_TIME = "DefaultSecurityAutoScanTime";
	  public static final String DEFAULT_SECURITY_AUTO_MEDIA_SCAN_ON = "DefaultSecurityAutoMediaScanOn";
	  public static final String SEND_QUICK_QUESTION_EMAIL_TO_TECH_PROS = "Mobile_SendQuickQuestionEmailToTechPros";
	
	  public static final String ALLOW_REGISTRATION_WITH_NO_PHONE_NUMBER = "AllowRegistrationWithNoPhoneNumber";
	  
	  /**
	   * This run of five keys uses lowercase snake_case, and all of them share the leading text
	   * "allow_collecting_". A prefix match on that text selects all five.
	   */
	  public static final String ALLOW_COLLECTING_APPS_PERMISSIONS = "allow_collecting_apps_permissions";
	  public static final String ALLOW_COLLECTING_PII = "allow_collecting_pii";
	  public static final String ALLOW_COLLECTING_MOBILE_DATA_ENABLEMENT = "allow_collecting_mobile_data_enablement";
	  public static final String ALLOW_COLLECTING_EXTRA_SETTINGS_DATA = "allow_collecting_extra_settings_data";
	  public static final String ALLOW_COLLECTING_EXTRA_BLUETOOTHDEVICES_DATA = "allow_collecting_extra_bluetoothdevices_data";
    /**
     * The key text bears no relation to the identifier. Its value is only meaningful as an exact
     * string to match, so it has to stay byte-for-byte as written.
     */
    public static final String SHOULD_CHECK_FEATURE_FLAGS_ENABLEMENT = "HowCanYouForgetToCommitMe";
    /**
     * The key spells the last word differently from the identifier's INITIAL. Changing the string
     * to match the identifier would point every lookup at a different key, and anything stored
     * under the old spelling would stop being found.
     */
    public static final String FEATURE_FLAGS_CHANGE_TRIGGER_INITIAL_REPORTS = "FeatureFlagsChangeTriggerItitialReports";
    
	
	  
    public static final String GOOGLE_PLAY_PURCHASE_TEST_MODE = "google_play_purchase_test_mode";
    
    
    public static final String SUPPORT_NON_CONNECTED_DEVICES = "SupportNonConnectedDevices";
    
    public static final String LOCK_HELPER_TOAST_LAYOUT = "LockScreenHelperToastLayout";
    
    public static final String CUSTOM_ABOUT_SCREEN_LAYOUT = "CustomAboutScreen";
    
    public static final String ADDON_PACKAGE_NAME = "Addon_Package_Name";
    
    public static final String SHOW_SPEED_FEATURE = "ShowSpeedFeature";
    public static final String SHOW_STORAGE_FEATURE = "ShowStorageFeature";
    public static final String SHOW_SECURITY_FEATURE = "ShowSecurityFeature";
    public static final String SHOW_BATTERY_FEATURE = "ShowBatteryFeature";
    public static final String SHOW_BACKUP_FEATURE = "ShowBackupFeature";
    public static final String SHOW_LOCATE_FEATURE = "ShowLocateFeature";
    public static final String SHOW_APP_ASSIST_FEATURE = "ShowAppAssistFeature";
    public static final String SHOW_SAFE_BROWSING = "ShowSafeBrowsing";
    /**
     * The key text says Hide and names a progress bar, while the identifier says Show and names a
     * signature download. Which sense a true value carries depends on the code that reads this
     * key, not on either name.
     */
    public static final String SHOW_THREAT_SCAN_SIGNATURE_DOWNLOAD_DURING_SETUP = "AndroidHideSecuritySetupProgressBar";
    public static final String LOCATE_FRAGMENT_SHOW_LOCATE_WEBSITE = "LocateFragment_show_locate_website";
    public static final String ANIMATE_FRAGMENT_SCAN_BUTTON = "animate_fragment_scan_button";
    
    public static final String SHOW_CLOSE_ONLY_BUTTON_IN_THREAT_SCAN_COMPLETE_DIALOG = "showCloseOnlyButtonThreatScanComplete";
    public static final String CUSTOM_SYNC_NOTIFICATION_TITLE_STRING_RES_ID = "customSyncNotificationTitle";
    public static final String CUSTOM_SYNC_ERROR_NOTIFICATION_TITLE_STRING_RES_ID = "customSyncErrorNotificationTitle";
    public static final String CUSTOM_SYNC_RESTORE_NOTIFICATION_TITLE_STRING_RES_ID = "customSyncRestoreNotificationTitle";
    public static final String CUSTOM_SYNC_RESTORE_ERROR_NOTIFICATION_TITLE_STRING_RES_ID = "customSyncRestoreErrorNotificationTitle";
    public static final String USE_CUSTOM_SYNC_NOTIFICATION_LAYOUT = "useCustomSyncNotificationLayout";
    public static final String SEND_REAL_TIME_SYNC_EVENTS = "SendRealTimeSyncEvents";
    /**
     * The key begins "ForceHandlingOf…", which reorders and rewords the identifier. Search stored
     * data by the string, not by the constant's name.
     */
    public static final String HAVE_START_SYNC_SERVICE_HANDLE_COUNTS = "ForceHandlingOfSyncCountsByStartSyncService";
    public static final String SHOW_REAL_TIME_SYNC_STOP_BUTTON = "ShowRealTimeSyncStopButton";
    public static final String SYNC_RETRY_MAX_WHILE_CONNECTED_TO_NETWORK = "sync_retry_max_while_connected_to_network";
    public static final String DEFAULT_SYNC_CONNECTION_TYPE = "Android_Sync_DefaultAutoSyncConnectionTypes";
    
    public static final String START_INITIAL_SYNC_EVEN_IF_PENDING_COUNTS_IS_ZERO = "startInitialSyncEvenIfPendingCountsIsZero";
    
    public static final String SCAN_MEDIA_ON_SDCARD_MOUNT = "ShouldScanMediaOnSdCardMount";
    
    /**
     * The trailing underscore is part of the value, so appending a name to it carries the
     * separator along: prefix plus "Scan" gives "AnalyticEvent_Scan".
     */
    public static final String ANALYTIC_EVENT_PREFIX = "AnalyticEvent_";
    /**
     * This value and the two after it in lowercase read as setting values rather than key names.
     * The exception is the entry directly below, which is a key. A case-sensitive equals check
     * against "OFF" or "Batch" would fail to match.
     */
    public static final String ANALYTIC_EVENT_OFF = "off";
    /**
     * This key has no underscore after "AnalyticEvent". A startsWith check against the prefix
     * above therefore does not match it: "AnalyticEventDefault" does not begin with
     * "AnalyticEvent_".
     */
    public static final String ANALYTIC_EVENT_DEFAULT = "AnalyticEventDefault";
    public static final String ANALYTIC_EVENT_BATCH = "batch";
    public static final String ANALYTIC_EVENT_REALTIME = "realtime";
    
    //Sync related flags
    public static final String SHOW_BACKUP_FREE_SPACE = "ShowBackupFreeSpace";
    public static final String SHOW_STORAGE_FREE_SPACE = "ShowStorageFreeSpace";
    public static final String SHOW_BACKUP_LIMIT_REACHED_POPUP = "show_backup_limit_reached_popup";
    
    public static final String WIZARD_MODE_ACCESS_PANEL = "wizard_mode_access_panel";
    
    public static final String DEFAULT_BACKUP_ONLY_WHEN_CHARGING = "default_backup_only_when_charging";
    
    public static final String ALLOW_ACCESS_TO_THE_WIZARDS_DEN = "allow_access_to_the_wizards_den";
    
    public static final String EXPANDABLE_SETTINGS_DEFAULT_OPEN = "DefaultExpandableSettingsOpen";
    public static final String SHOW_EXPANDABLE_SETTINGS_IN_FRAGMENTS = "ShowExpandableSettingsInFragments";
    public static final String USE_GENESIS_API_FOR_SECURITY_EVENT = "UseGenesisApiForSecurityEvent";
    public static final String USE_GENESIS_API_FOR_HEALTH_SCAN_EVENT = "UseGenesisForHealthScanEvent";
    public static final String USE_GENESIS_API_FOR_NOTIFICATIONS = "UseGenesisApiForNotificationActions";
    public static final String USE_GENESIS_API_FOR_LOCATE_EVENTS = "UseGenesisApiForLocateEvents";
    public static final String USE_GENESIS_API_FOR_MOBILE_RECOVERY = "UseGenesisApiForMobileRecoveryEventActions";
    public static final String USE_GENESIS_API_FOR_ACTIONS = "UseGenesisApiForActionEvents";
    public static final String USE_GENESIS_INAPP_NOTIFICATIONS = "UseGenesisProactiveNotifications";
    public static final String USE_PSS_INAPP_NOTIFICATIONS = "UsePssProactiveNotifications";
    public static final String USE_PSS_INAPP_NOTIFICATION_DATA_DOWNLOAD = "UsePssProactiveNotificationDataDownload";
    public static final String USE_PSS_DYNAMIC_INAPP_NOTIFICATIONS = "UsePssDynamicProactiveNotifications";
    public static final String SUPPORT_TAB_POSITION = "Android_SupportTabPosition";
    public static final String ENABLE_DATA_SENDING_WHEN_ROAMING = "EnableDataSendingWhenRoaming";
    public static final String SHOW_UPGRADE_BUTTON = "ShowUpgradeButton";
    /**
     * This key and the next one share the text "Mobile_Report_IsEnabled_". Their tails differ in
     * case, "Default" versus "accelerometer", so exact matching must keep both spellings as
     * written.
     */
    public static final String MOBILE_REPORT_ISENABLED_DEFAULT_CONFIGURATION = "Mobile_Report_IsEnabled_Default";
    public static final String ENABLE_ACCELEROMETER_REPORTS = "Mobile_Report_IsEnabled_accelerometer";
    public static final String BRANDING = "Branding";
    /**
     * If the stored value is a count of seconds since midnight, as both key texts spell out, one
     * day spans 0 through 86399. For example, 08:00 is 8 × 3600 = 28800 and 22:00 is 79200.
     */
    public static final String MORNING_TIME_SECONDS_SINCE_MIDNIGHT = "morning_time_seconds_since_midnight";
    public static final String NIGHT_TIME_SECONDS_SINCE_MIDNIGHT = "night_time_seconds_since_midnight";
    public static final String SET_SECURITY_FRAGMENT_REALTIME_SCAN_DEFAULT = "set_security_fragment_realtime_scan_default";
    public static final String SHOW_NO_SIM_DIALOG = "showNoSIMDialog";
    public static final String HANDLE_SERVER_ERROR = "handle_server_error";
    public static final String TRY_NEW_ALARM_SOUND = "tryNewAlarmSound";
    public static final String QUICK_QUESTION = "QuickQuestion";
    public static final String IS_CHAT_AVAILABLE = "Android_IsChatAvailable";
    /**
     * Three keys here begin with "Android_ActionBar_": this one and the two for subscreen calling
     * and the coming-soon state. A prefix match on that text returns all three.
     */
    public static final String CALL_SUPPORT_NO_DIALOG_WITH_STATS = "Android_ActionBar_CallSupportNoDialogWithStats";
    public static final String SKIP_SETUP_COMPLETE = "SkipSetupComplete";
    public static final String ENABLE_CHAT_SUPPORT = "Android_EnableChatSupport";
    /**
     * This key starts with the entire value two lines down,
     * "MainMenuFragment_show_support_button". A startsWith test on that shorter key would also
     * match "MainMenuFragment_show_support_button_tile", so only an exact equals match tells them
     * apart.
     */
    public static final String SHOW_CLICK_TO_CALL_TILE_ON_MAIN_SCREEN = "MainMenuFragment_show_support_button_tile";
    /**
     * The key text repeats the identifier in upper case, unlike every other key here. Only a
     * lookup of exactly "CALL_SUPPORT_PHONE_NUMBER_PROPERTY" reaches it.
     */
    public static final String CALL_SUPPORT_PHONE_NUMBER_PROPERTY = "CALL_SUPPORT_PHONE_NUMBER_PROPERTY";
    public static final String SHOW_CLICK_TO_CALL_ON_MAIN_SCREEN = "MainMenuFragment_show_support_button";
    public static final String SHOW_CLICK_TO_CALL_ON_SUBSCREENS = "Android_ActionBar_CallSupportEnabled";
    public static final String CALL_SUPPORT_COMING_SOON = "Android_ActionBar_CallSupportComingSoon";
    public static final String SHOW_UNINSTALL_ON_MAIN_SCREEN = "MainMenuFragment_show_uninstall_button";
    public static final String PARTNER_BRAND_ID_RETRY_CALL_INTERVAL_IN_MINUTES = "PartnerBrandIdRetryCallIntervalInMinutes";
    public static final String ENABLE_PARTNER_BRAND_ID_FROM_AGENT = "EnablePartnerBrandIdFromAgent";
    public static final String ENABLE_LONG_LASTING_SERVICE = "EnableLongLastingServiceAndroid";
    public static final String DO_POLL_ACTION_QUEUE_IF_ALREADY_PROVISIONED = "doPollActionQueueOnProvisionedAccount";
    public static final String ENABLE_ROOT_DETECTION_ANALYTICS = "RootDetectionAnalytics";
    /**
     * These three keys share the lead "doPropertyExchange" and differ only in the mode word and
     * the provisioning suffix. The last two letters of "Provisioned" and "Unprovisioned" are the
     * same, so a suffix match on "ProvisionedAccount" catches all three.
     */
    public static final String DO_PROPERTY_EXCHANGE_ANONYMOUS_IF_ALREADY_PROVISIONED = "doPropertyExchangeAnonymousOnProvisionedAccount";
    public static final String DO_PROPERTY_EXCHANGE_ANONYMOUS_IF_NOT_PROVISIONED = "doPropertyExchangeAnonymousOnUnprovisionedAccount";
    public static final String DO_PROPERTY_EXCHANGE_SYNC_IF_ALREADY_PROVISIONED = "doPropertyExchangeSyncOnProvisionedAccount";
    public static final String ASK_FOR_REMOTE_SESSION_FROM_AGENT = "Enable_AskForRemoteSessionFromAgent";
    public static final String CANCEL_DATA_SENDING_FOR_BASIC_LEVEL_DOWNGRADES = "Android_CancelDataSendingForBasicLevelDowngrades";
    public static final String SEND_DATA_FOR_BASIC_LEVEL_USERS = "Android_SendDataForBasicLevelUsers";
    public static final String PRIVACY_APP_LIST_ACTIVITY_SHOW_HELP_ICON = "Android_PrivacyAppsListActivity_ShouldShowHelpIcon";
    public static final String PRIVACY_APP_DETAILS_ACTIVITY_SHOW_HELP_ICON = "Android_PrivacyAppDetailsActivity_ShouldShowHelpIcon";
    public static final String PRIVACY_APP_DEFENDER_ACTIVITY_SHOW_HELP_ICON = "Android_PrivacyDefenderActivity_ShouldShowHelpIcon";
    public static final String SHOW_ALERTS_SETTING_TAB = "Android_ShowAlertsSettingTab";
    public static final String ENABLE_FLOATING_HINTS = "FloatingHintsEnabled";
    /**
     * This constant and the one on the next line hold the identical string
     * "EnableSettingsForAutomation". Reading through either identifier reaches the same entry, so
     * the two cannot be set apart.
     */
    public static final String SHOW_TELEMETRY_TRIGGER_BUTTON = "EnableSettingsForAutomation";
    public static final String ENABLE_AUTOMATION_SETTINGS = "EnableSettingsForAutomation";
    public static final String DISPLAY_FORGET_PASSWORD_LINK_IN_CHANGEPINACTIVITY = "useForgetPasswordLinkInsteadOfWebLink";
    public static final String TRANSFORM_WHOLE_FORGOT_PASSWORD_TEXTVIEW_TO_LINK_IN_CHANGEPINACTIVITY = "transformForgotPasswordTextViewToLink";
    public static final String SHOW_DEVICE_SPEED_SUMMARY = "show_device_speed_summary";
    public static final String ENABLE_ANALYTICS = "EnableAndroidAnalytics";
    public static final String SHOW_SECURITY_FRAGMENT_CLOUD_ACTIVITY_SHARE_BUTTON = "showSecurityFragmentCloudActivityShareButton";
    public static final String DEFAULT_CLOUD_SHARING = "defaultCloudSharing";
    /**
     * These four keys share the leading text "evdeDex", and a prefix match on it returns all four.
     * The names are used only as the exact strings shown.
     */
    public static final String EVDEDEX_ENABLED = "evdeDexEnabled";
    public static final String EVDEDEX_SKILL = "evdeDexSkill";
    public static final String EVDEDEX_ACCOUNT = "evdeDexAccount";
    public static final String EVDEDEX_PHOTO_SHARING_ENABLED = "evdeDexPhotoSharingEnabled";
    public static final String PHONE_NUMBER_SAVE_LOGIN_COMPLETE = "PhoneNumberSaveLoginComplete";
    public static final String SHOULD_RUN_PERSISTED_TASKS_WHEN_INTERNET_CONNECTIVITY_BACK_ON = "ShouldRunPersistedTasksWhenInternetConnectivityIsBackOn";
    public static final String ENABLE_NEW_SUPPORT_TAB = "Android_EnableNewSupportTab";
    public static final String SHOW_PHOTOS_BACKUP = "ShowPhotosBackup";
    public static final String SHOW_VIDEOS_BACKUP = "ShowVideosBackup";
    public static final String SHOW_CONTACTS_BACKUP = "ShowContactsBackup";
    public static final String SHOW_SYNC_URL = "Android_SyncHome_ShowWebUrl";
    /**
     * Four keys begin with "Android_MainMenuActivity_ShouldShow" and differ only in the icon word.
     * Each must still be matched in full.
     */
    public static final String SHOULD_SHOW_ACTION_BAR_HELP_ICON = "Android_MainMenuActivity_ShouldShowHelpIcon";
    public static final String SHOULD_SHOW_ACTION_BAR_ACCOUNT_INFO_ICON = "Android_MainMenuActivity_ShouldShowAccountInfoIcon";
    public static final String SHOULD_SHOW_ACTION_BAR_PRODUCT_TERMS_ICON = "Android_MainMenuActivity_ShouldShowProductTermsIcon";
    public static final String SHOULD_SHOW_ACTION_BAR_SETTINGS_ICON = "Android_MainMenuActivity_ShouldShowSettingsIcon";
    public static final String DEFAULT_SYNC_BACKUP_NIGHT_ONLY = "defaultSyncBackupNightOnly";
    public static final String BACKUP_SCREEN_FORMAT_CAPACITY_LABEL = "backupScreenFormatCapacityLabel";
    /**
     * This key and the next differ only in "Contact" versus "File". A change meant for one sync
     * path leaves the other key untouched.
     */
    public static final String USE_REST_API_FOR_CONTACT_SYNC = "UseRestApiForContactSync";
    public static final String USE_REST_API_FOR_FILE_SYNC = "UseRestApiForFileSync";
    public static final String DEFAULT_TRAY_ICON_SETTINGS = "defaultTrayIconPrefValue";
    public static final String ENABLE_REMOTE_SESSIONS_PAGE = "EnableRemoteSessionPage";
    public static final String START_LONG_LASTING_SERVICE_AS_PROCESS = "StartLongLastingServiceAsDifferentProcess";
    public static final String DISPLAY_TERMSCONDITIONS_IN_ABOUT = "displayTermsConditionsInAbout";
    public static final String ENABLE_MV_BYTEBUFFER_SOL = "EnableMVByteBufferSolution";
    public static final String DISPLAY_BACKUP_IN_PROGRESS_IN_SYNC_MAIN_MENU = "displayBackupInProgressInSyncMainMenu";
	/**
	 * The key is entirely lowercase, in contrast to the PascalCase "EnableWifiProtection" on the
	 * next line. Matching is case-sensitive, so the case of each key has to be kept as written.
	 */
	public static final String CHAT_TEXT_AREA_FIX = "android_chattextareafix";
	public static final String ENABLE_WIFI_PROTECTION = "EnableWifiProtection";
	public static final String SYNC_CONTACT_GROUPS = "syncContactGroups";
	public static final String PROVISIONING_HIDE_BUTTONS_WHILE_KEYBOARD_IS_OPEN = "provisioning_hide_buttons_while_keyboard_is_present";
	public static final String SUPPORT_MULTI_DEVICE_RESTORE = "support_multidevice_restore";
	public static final String DEFAULT_TO_PORTRAIT_MODE = "defaultToPortraitMode";
	/**
	 * The reports key below ends in "Android" while this registration key and the async one do
	 * not. Deriving one key from another by swapping a word would produce a key that is not
	 * defined here.
	 */
	public static final String ENABLE_PSS_REGISTRATION = "EnablePssRegistration"; 
	public static final String ENABLE_PSS_REPORTS = "EnablePssReportsAndroid"; 
	public static final String ASYNC_PSS_REGISTRATION = "AsyncPssRegistration"; 
	public static final String ALLOW_SPECIAL_CHARACTERS_IN_PASSWORD = "allowSpecialCharactersInPassword";
    public static final String ABOUT_SCREEN_HIDE_REAL_VERSION_NUMBER = "AboutScreenHideRealVersionNumber";
    public static final String ENABLE_LOLLIPOP_REMOTE_DIALOG = "EnableLollipopRemoteDialog";
    public static final String ENABLE_PILOT_FOR_NON_SYSTEM_APP = "EnablePilotForNonSystemApp";
    public static final String ENABLE_PSS_SERVICES = "EnablePssServicesInBackground";
    public static final String ENABLE_ASYNC_SPLASH = "EnableAsyncSplash";
    public static final String USE_REST_API_FOR_REPORTING = "UseRestApiForReporting";
	public static final String DEFAULT_GPS_USER_BACKUP_TIME_INTERVAL = "DefaultGpsUserBackupTimeInterval";

	/**
	 * A private no-argument constructor means the compiler adds no public default. Code outside
	 * this class therefore cannot create an instance with new FlagConstants().
	 */
	private FlagConstants() {}
}
