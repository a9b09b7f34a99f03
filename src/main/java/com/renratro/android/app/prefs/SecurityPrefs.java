/*
 * Typed accessors over the secure prefs store for threat-scan, security-scan scheduling,
 * safe-browsing and app-catalog settings, each one a fixed key read or written through the
 * BasePrefs get and set overloads. Callers obtain the shared instance from getInstance, which
 * binds it to the application context before any read. Getter and setter must agree on storage
 * form: some booleans and longs are kept as strings and read back with the *String parsers, times
 * are epoch millis with -1 or absence meaning unset and returned as null, and enum settings are
 * stored by name. Each setter commits on its own, so paired writes are two separate commits.
 */
package com.renratro.android.app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;

import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.locator.InstanceRegistry;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

public class SecurityPrefs extends BasePrefs
{
	/**
	 * Default browser list returned by getAllBrowserObserver when no override is stored: a JSON
	 * array in which each object's PKG holds one or more package names joined by a pipe, and the
	 * optional URI, HISTORY_URI and AN keys add content URIs and an activity name.
	 */
	public static final String KNOWN_BROWSERS_JSON = "[" +
			"{\"PKG\":\"com.android.browser|com.google.android.browser\"}," +
			"{\"PKG\":\"com.android.chrome|com.android.chrome.browser\",\"URI\":\"content://com.android.chrome.browser\",\"HISTORY_URI\":\"content://com.android.chrome.browser/history\",\"AN\":\"com.google.android.apps.chrome.Main\"}," +
			"{\"PKG\":\"com.sec.android.app.sbrowser\",\"URI\":\"content://com.sec.android.app.sbrowser.browser/history\",\"AN\":\".SBrowserMainActivity\"}," +
			"{\"PKG\":\"com.htc.sense.browser\",\"URI\":\"content://com.htc.sense.browser/history\"}," +
			"{\"PKG\":\"com.htc.sense.browser\"}]";

	// / Threats Related Preferences//
	private static final String THREAT_SIG_FILE_DOWNLOAD_ERROR_KEY = "threat_sig_file_download_error";
	private static final String THREAT_IS_SCAN_TYPE_APK_KEY = "threat_is_scan_type_apk";
	private static final String THREAT_LAST_CHECKIN_TIME_KEY = "threat_last_checkin_time";
	/**
	 * getThreatFileCheckinIntervalInMs reads this key as a long and, on a type mismatch, as a
	 * string, so either stored form is accepted.
	 */
	private static final String THREAT_FILE_CHECKIN_INTERVAL_IN_MS_KEY = "ThreatFileCheckinIntervalInMs";
	private static final String THREAT_CHECKIN_TIME_MILLIS_KEY = "threat_checkin_time_millis";
	private static final String THREAT_SIG_FILE_DOWNLOAD_PROGRESS_KEY = "threat_sig_file_download_progress";
	private static final String THREAT_SIG_FILE_DOWNLOAD_COMPLETE_KEY = "threat_sig_file_download_complete";
	private static final String THREAT_SCAN_ACTION_ID_KEY = "threat_scan_action_id";
	private static final String THREAT_LIST_USAGE_ID_KEY = "threat_list_usage_id";
	private static final String THREAT_SCAN_IN_PROGRESS_KEY = "threat_scan_in_progress";
	private static final String THREAT_SCAN_SYM_LINKS_KEY = "threat_scan_sym_links";
	private static final String THREAT_SIG_FILE_SIZE_KEY = "threat_sig_file_size";
	private static final String THREAT_LIST_DL_TIME_MILLIS_KEY = "threat_list_dl_time_millis";
	private static final String THREAT_LIST_RETRY_NUM_KEY = "threat_list_retry_num";
	/**
	 * Holds a comma-separated directory list; the default and the splitting are in
	 * getThreatScanSdcardDirectories.
	 */
	private static final String THREAT_SCAN_SDCARD_DIRECTORIES_KEY = "threat_scan_sdcard_directories";
	private static final String THREATS_DETECTED_KEY = "threats_detected";
	
	//// Security Related Preferences ////
	private static final String SECURITY_SCAN_IF_MEDIA_CHANGED_KEY = "security_scan_if_media_changed";
	private static final String SECURITY_SCAN_DAY_OF_WEEK_KEY = "security_scan_dayofweek";
	private static final String SECURITY_SCAN_TIME_OF_DAY_KEY = "security_scan_timeofday";
	private static final String SECURITY_SCAN_FREQUENCY_KEY = "security_scan_frequency";
	private static final String SECURITY_CLOUDAV_KEY = "security_cloudav";
	/**
	 * A second set of schedule keys, read and written only by the Old* accessors, so changing the
	 * current schedule leaves these values untouched.
	 */
	private static final String OLD_SECURITY_SCAN_DAY_OF_WEEK_KEY = "old_security_scan_dayofweek";
	private static final String OLD_SECURITY_SCAN_TIME_OF_DAY_KEY = "old_security_scan_timeofday";
	private static final String OLD_SECURITY_SCAN_FREQUENCY_KEY = "old_security_scan_frequency";
	private static final String SECURITY_TRAYICON_KEY = "security_trayicon";
	private static final String SECURITY_PUSH_FREQUENCY_KEY = "security_push_frequency";
	private static final String SECURITY_NOTIFY_DOWNLOAD_KEY = "security_notify_download";
	private static final String SECURITY_SCAN_REALTIME_KEY = "security_scan_realtime";
	private static final String AMA_SECURITY_URL_KEY = "ama_security_url";
	private static final String SECURITY_LAST_SCAN_TIME_KEY = "security_last_scan_time";
	private static final String SECURITY_LAST_VIRUS_UPDATE_VERSION_KEY = "security_last_virus_update_version_number";
	private static final String SECURITY_NUM_FILES_SCANNED_KEY = "security_num_files_scanned";
	private static final String SECURITY_NUM_FILES_SCANNED_SAVED_KEY = "security_num_files_scanned_saved";
	private static final String SECURITY_NUM_APPS_SCANNED_KEY = "security_num_apps_scanned";
	private static final String SECURITY_NUM_APPS_SCANNED_SAVED_KEY = "security_num_apps_scanned_saved";
	private static final String DOWNLOAD_SERVER_URL_KEY = "downloadServerUrl";
	private static final String WEBSERVER_URL_KEY = "web_server_url";
	/**
	 * Kept as a decimal string of epoch millis, written by setSecurityScanNextScan and read back
	 * with getLongString.
	 */
	private static final String SECURITY_SCAN_NEXTSCAN_KEY = "security_scan_nextscan";
	private static final String SECURITY_VIRUS_DEFS_LAST_UPDATE_TIME_KEY = "security_virus_defs_last_update_time";
	private static final String LAST_PROFILE_UPDATE_TIME_KEY = "last_profile_update_time";
	private static final String LAST_APP_ASSIST_ACTIVITY_TIME = "last_app_assist_activity_time";
	private static final String LAST_APP_ASSIST_EVENT_KEY = "last_app_assist_event";
	private static final String LAST_SECURITY_ACTIVITY_TIME = "last_security_activity_time";
	private static final String LAST_SECURITY_EVENT_KEY = "last_security_event";
	private static final String LAST_SAFE_BROWSING_EVENT_KEY = "last_safe_browsing_event";
	private static final String LAST_SAFE_BROWSING_TIME = "last_safe_browsing_time";
	private static final String LAST_RECOVERY_ACTIVITY_TIME = "last_recovery_activity+_time";
	private static final String LAST_RECOVERY_EVENT_KEY = "last_recovery_event";
	private static final String LAST_HEALTH_SCAN_TIME = "last_health_scan_time";
	private static final String APP_ASSIST_NEXT_TIME = "app_assist_next_time";
	/**
	 * This key and the two requery keys below are read only through getLongString, so any stored
	 * override must be a decimal number of milliseconds.
	 */
	private static final String CLOUD_CONSULTATION_RETRY_INTERVAL_MILLIS_KEY = "cloud_consultation_retry_interval_millis";
	private static final String REQUERY_APP_INFO_SHORT_MILLIS_KEY = "requery_app_info_short_millis";
	private static final String REQUERY_APP_INFO_LONG_MILLIS_KEY = "requery_app_info_long_millis";
	private static final String NEXT_REQUERY_APP_INFO_SHORT_MILLIS_KEY = "next_requery_app_info_short_millis";
	private static final String NEXT_REQUERY_APP_INFO_LONG_MILLIS_KEY = "next_requery_app_info_long_millis";
	private static final String CLOUD_CONSULTATION_TIME_MILLIS_KEY = "cloud_consultation_time_millis";
	private static final String PRELOADED_THREAT_DATABASE_VERSION = "preloaded_threat_database_version";
	/**
	 * Written as a real boolean by setSecurityGlobalNotificationDisplayed, not as a string flag.
	 */
	private static final String SECURITY_GLOBAL_NOTIFICATION_DISPLAYED_KEY = "securityGlobalNotificationDisplayed";
	
	// Browser Safety Platform Integration (Security Preferences)
	private static final String SECURITY_SAFE_BROWSER_KEY = "security_safe_browser";
	private static final String AMA_SAFE_BROWSING_URL_KEY = "ama_safe_browsing_url";
	private static final String SAFEBROWSER_APIKEY_KEY = "safebrowser_apikey";
	private static final String USE_SAFE_BROWSER_CACHE_KEY = "use_safe_browser_cache";
	private static final String ALL_BROWSER_OBSERVER = "all_browser_observer";
	private static final String AVAILABLE_BROWSER_BACK_EVENT_LOGS_KEY = "available_browser_back_event_logs";
	
	private static final String APP_CATALOG_STARTED_KEY = "app_catalog_started";
	private static final String APP_CATALOG_COMPLETE_KEY = "app_catalog_complete";
	private static final String INTERMEDIATE_APP_CATALOG_KEY = "intermediate_app_catalog";
	
	/**
	 * Every call returns the instance held by InstanceRegistry; setContext binds only the first
	 * non-null context, so later calls leave the store as it is. The unchecked cast means the
	 * caller's T must match the registered object, or a ClassCastException appears at the call
	 * site.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends SecurityPrefs> T getInstance( Context context )
	{
		SecurityPrefs prefs = InstanceRegistry.getInstance().get( SecurityPrefs.class );
		prefs.setContext( context.getApplicationContext() );
		return (T)prefs;
	}
	
	/**
	 * Return true if Threat Signature File Download is completed.
	 * 
	 * @return Threat Signature File Download status
	 */
	public boolean isThreatSigFileDownloadComplete()
	{
		// Stored as a real boolean and read through the boolean overload of get; false when never
		// set.
		return get( THREAT_SIG_FILE_DOWNLOAD_COMPLETE_KEY, false );
	}
	
	/**
	 * Updates the sig file download completed status to true / false 
	 */
	public void setThreatSigFileDownloadComplete( boolean isThreatSigDownloadComplete )
	{
		set( THREAT_SIG_FILE_DOWNLOAD_COMPLETE_KEY, isThreatSigDownloadComplete );
	}
	
	
	/**
	 * Returns True if threat sig download had error
	 * 
	 * @return Threat Signature File Download error status
	 */
	public boolean isThreatSigFileDownloadError()
	{
		return get( THREAT_SIG_FILE_DOWNLOAD_ERROR_KEY, false );
	}
	
	/**
	 * Updates the sig file download error status to true / false 
	 */
	public void setThreatSigFileDownloadError( boolean isThreatSigDownloadError )
	{
		set( THREAT_SIG_FILE_DOWNLOAD_ERROR_KEY, isThreatSigDownloadError );
	}
	
	/**
	 * Returns True if threat scanning for APK files
	 * 
	 * @return true if the scan type is APK
	 */
	public boolean isThreatScanTypeApk()
	{
		return get( THREAT_IS_SCAN_TYPE_APK_KEY, false );
	}
	
	/**
	 * Updates the scan type status to APK files 
	 */
	public void setThreatScanTypeApk( boolean isThreatScanTypeApk )
	{
		set( THREAT_IS_SCAN_TYPE_APK_KEY, isThreatScanTypeApk );
	}
	
	public long getThreatFileCheckinIntervalInMs()
	{
		long checkinInterval;
		// If reading as a long throws ClassCastException, the catch re-reads the same key as a
		// string and parses it; a non-numeric string there raises NumberFormatException from
		// Long.parseLong.
		try
		{	
			// 86400000 ms is 24 × 3600 × 1000, that is 24 hours, used when the key is absent.
			checkinInterval = getLong( THREAT_FILE_CHECKIN_INTERVAL_IN_MS_KEY, 86400000L);
		} 
		catch( ClassCastException ex )
		{	
			// the value may be stored as a string
			checkinInterval = getLongString( THREAT_FILE_CHECKIN_INTERVAL_IN_MS_KEY, 86400000L);
		}
		return checkinInterval;
	}
	
	/**
	 * Always writes a long, while the getter also accepts a string form.
	 */
	public void setThreatFileCheckinIntervalInMs( long threatCheckinIntervalInMs)
	{
		set(THREAT_FILE_CHECKIN_INTERVAL_IN_MS_KEY, threatCheckinIntervalInMs);
	}
	
	public Date getThreatLastCheckinTime()
	{
		// -1 marks no check-in; any stored value of 0 or more becomes a Date, so 0 yields the
		// epoch rather than null.
		long threatLastCheckinTime= getLong( THREAT_LAST_CHECKIN_TIME_KEY, -1 );
		if( threatLastCheckinTime > -1 )
			return new Date( threatLastCheckinTime );
		return null;
	}
	
	/**
	 * Takes raw epoch millis; passing -1 makes getThreatLastCheckinTime return null.
	 */
	public void setThreatLastCheckinTime(long threatLastCheckinTime)
	{
		set(THREAT_LAST_CHECKIN_TIME_KEY, threatLastCheckinTime);
	}
	
	/**
	 * Stored as the text "true" or "false" rather than a boolean and read back with
	 * getBooleanString; the cloud AV, tray icon, download notice, realtime and safe-browser flags
	 * below follow the same rule.
	 */
	public void setSecurityScanIfMediaChanged( boolean value )
	{
		set( SECURITY_SCAN_IF_MEDIA_CHANGED_KEY, Boolean.toString( value ) );
	}
	
	public boolean isSecurityScanIfMediaChanged()
	{
		// Boolean.parseBoolean ignores case, and any text other than "true" reads as false.
		return getBooleanString( SECURITY_SCAN_IF_MEDIA_CHANGED_KEY, false );
	}
	
	/**
	 * Update the Security CloudAV
	 * 
	 * @param value
	 */
	public void setSecurityCloudav( boolean value)
	{
		set( SECURITY_CLOUDAV_KEY, Boolean.toString(value));
	}
	
	/**
	 * If it is true, it will do cloud anti-virus scan, else do not do
	 * cloud anti-virus scan.
	 * 
	 * @return true if it will do cloud anti-virus scan, else false
	 */
	public boolean isSecurityCloudav()
	{
		// false when never set, so cloud scanning stays off until setSecurityCloudav(true) has
		// run.
		return getBooleanString(SECURITY_CLOUDAV_KEY, false);
	}
	
	public void setSecurityTrayicon( boolean value )
	{
		set( SECURITY_TRAYICON_KEY, Boolean.toString( value ) );
	}
	
	public boolean isSecurityTrayicon()
	{
		// Unlike the other string flags here, the tray icon defaults to true when never set.
		return getBooleanString( SECURITY_TRAYICON_KEY, true );
	}
	
	public void setSecurityNotifyDownload( boolean value)
	{
		set( SECURITY_NOTIFY_DOWNLOAD_KEY, Boolean.toString(value));
	}
	
	public boolean isSecurityNotifyDownload()
	{
		return getBooleanString( SECURITY_NOTIFY_DOWNLOAD_KEY, false );
	}
	
	public void setSecurityScanRealtime( boolean value )
	{
		set( SECURITY_SCAN_REALTIME_KEY, Boolean.toString( value ) );
	}
	
	public boolean isSecurityScanRealtime()
	{
		return getBooleanString( SECURITY_SCAN_REALTIME_KEY, false );
	}
	
	public void setAmaSecurityUrl( String property )
	{
		set( AMA_SECURITY_URL_KEY, property );
	}
	
	public String getAmaSecurityUrl()
	{
		// The (String) cast on null selects the String overload of get, since a bare null would
		// match both the String and Set<String> overloads; the result is null when no URL was
		// stored.
		return get( AMA_SECURITY_URL_KEY, (String)null );
	}
	
	/**
	 * A null URL removes the key, because set(String, String) turns null into remove; the same
	 * applies to every String setter here.
	 */
	public void setDownloadServerUrl( String downloadServerURL )
	{
		set( DOWNLOAD_SERVER_URL_KEY, downloadServerURL );
	}
	
	public void setWebServerUrl( String webServerURL )
	{
		set( WEBSERVER_URL_KEY, webServerURL );
	}
	
	public String getWebServerUrl()
	{
		return get( WEBSERVER_URL_KEY, (String)null );
	}
	
	// Gets the version number of the last virus update patch installed
	public Date getSecurityLastVirusUpdateVersion()
	{
		// Stored as a long and returned as a Date built from it; the -1 default for an absent key
		// gives null.
		long value = getLong( SECURITY_LAST_VIRUS_UPDATE_VERSION_KEY, -1 );
		if( value > -1 )
			return new Date( value );
		return null;
	}
	
	// Sets the version number of the latest virus update patch installed
	public void setSecurityLastVirusUpdateVersion( long value )
	{
		set( SECURITY_LAST_VIRUS_UPDATE_VERSION_KEY, value );
	}
	
	public long getThreatListUsageId()
	{
		return getLong( THREAT_LIST_USAGE_ID_KEY, 0 );
	}
	
	public void setThreatListUsageId( long value )
	{
		set( THREAT_LIST_USAGE_ID_KEY, value );
	}
	
	public long getThreatScanActionId()
	{
		return getLong( THREAT_SCAN_ACTION_ID_KEY, 0 );
	}
	
	public void setThreatScanActionId( long value )
	{
		set( THREAT_SCAN_ACTION_ID_KEY, value );
	}
	
	public AutoSyncDayOfWeek getSecurityScanDayOfWeek()
	{
		// valueOf needs an exact constant name: a missing key yields NONE's name, a null or empty
		// string is also mapped to NONE, and any other unknown text throws
		// IllegalArgumentException.
		String name = get( SECURITY_SCAN_DAY_OF_WEEK_KEY, AutoSyncDayOfWeek.NONE.name() );
		return AutoSyncDayOfWeek.valueOf( name == null || name.isEmpty() ? AutoSyncDayOfWeek.NONE.name() : name );
	}
	
	/**
	 * value.name() needs a non-null enum; passing null throws NullPointerException, which holds
	 * for every enum setter below.
	 */
	public void setSecurityScanDayOfWeek( AutoSyncDayOfWeek value )
	{
		set( SECURITY_SCAN_DAY_OF_WEEK_KEY, value.name() );
	}
	
	public AutoSyncTimeOfDay getSecurityScanTimeOfDay()
	{
		// Same fallback rule as the day-of-week getter, with NONE as the default time of day.
		String name = get( SECURITY_SCAN_TIME_OF_DAY_KEY, AutoSyncTimeOfDay.NONE.name() );
		return AutoSyncTimeOfDay.valueOf( name == null || name.isEmpty() ? AutoSyncTimeOfDay.NONE.name() : name );
	}
	
	public void setSecurityScanTimeOfDay( AutoSyncTimeOfDay value )
	{
		set( SECURITY_SCAN_TIME_OF_DAY_KEY, value.name() );
	}
	
	public AutoSyncFrequency getSecurityScanFrequency()
	{
		String frequency = get( SECURITY_SCAN_FREQUENCY_KEY, AutoSyncFrequency.NEVER.name() );
		// Same fallback rule, with NEVER as the default frequency instead of NONE.
		return AutoSyncFrequency.valueOf( frequency == null || frequency.isEmpty() ? AutoSyncFrequency.NEVER.name() : frequency );
	}
	
	public void setSecurityScanFrequency( AutoSyncFrequency value )
	{
		set( SECURITY_SCAN_FREQUENCY_KEY, value.name() );
	}
	
	public AutoSyncDayOfWeek getOldSecurityScanDayOfWeek()
	{
		String name = get( OLD_SECURITY_SCAN_DAY_OF_WEEK_KEY, AutoSyncDayOfWeek.NONE.name() );
		// Reads the separate OLD_ key, so its value is independent of setSecurityScanDayOfWeek.
		return AutoSyncDayOfWeek.valueOf( name == null || name.isEmpty() ? AutoSyncDayOfWeek.NONE.name() : name );
	}
	
	public void setOldSecurityScanDayOfWeek( AutoSyncDayOfWeek value )
	{
		set( OLD_SECURITY_SCAN_DAY_OF_WEEK_KEY, value.name() );
	}
	
	public AutoSyncTimeOfDay getOldSecurityScanTimeOfDay()
	{
		String name = get( OLD_SECURITY_SCAN_TIME_OF_DAY_KEY, AutoSyncTimeOfDay.NONE.name() );
		return AutoSyncTimeOfDay.valueOf( name == null || name.isEmpty() ? AutoSyncTimeOfDay.NONE.name() : name );
	}
	
	public void setOldSecurityScanTimeOfDay( AutoSyncTimeOfDay value )
	{
		set( OLD_SECURITY_SCAN_TIME_OF_DAY_KEY, value.name() );
	}
	
	public AutoSyncFrequency getOldSecurityScanFrequency()
	{
		String frequency = get( OLD_SECURITY_SCAN_FREQUENCY_KEY, AutoSyncFrequency.NEVER.name() );
		return AutoSyncFrequency.valueOf( frequency == null || frequency.isEmpty() ? AutoSyncFrequency.NEVER.name() : frequency );
	}
	
	public void setOldSecurityScanFrequency( AutoSyncFrequency value )
	{
		set( OLD_SECURITY_SCAN_FREQUENCY_KEY, value.name() );
	}
	
	public void setSecurityPushFrequency( AutoSyncFrequency value )
	{
		set( SECURITY_PUSH_FREQUENCY_KEY, value.name() );
	}
	
	/**
	 * value must be non-null; getTime() goes through the long overload of set, so the Date
	 * overload's null-to-remove rule does not apply.
	 */
	public void setSecurityLastScanTime( Date value )
	{
		set( SECURITY_LAST_SCAN_TIME_KEY, value.getTime() );
	}
	
	public Date getSecurityLastScanTime()
	{
		// The -1L literal selects the long overload of get; a stored 0 still yields a Date at the
		// epoch.
		long value = get( SECURITY_LAST_SCAN_TIME_KEY, -1L );
		if( value > -1 )
			return new Date( value );
		return null;
	}
	
	public void setSecurityNumFilesScanned( int value )
	{
		set( SECURITY_NUM_FILES_SCANNED_KEY, value );
	}
	
	public int getSecurityNumFilesScanned()
	{
		// The int literal 0 picks the int overload of get, so the count must have been stored as
		// an int.
		return get( SECURITY_NUM_FILES_SCANNED_KEY, 0 );
	}
	
	public void setSecurityNumAppsScanned( int value )
	{
		set( SECURITY_NUM_APPS_SCANNED_KEY, value );
	}
	
	public int getSecurityNumAppsScanned()
	{
		return get( SECURITY_NUM_APPS_SCANNED_KEY, 0 );
	}
	
	public void setSecurityNumFilesScannedSaved( int value )
	{
		set( SECURITY_NUM_FILES_SCANNED_SAVED_KEY, value );
	}
	
	public int getThreatsDetected()
	{
		return get( THREATS_DETECTED_KEY, 0 );
	}
	
	public void setThreatsDetected( int value )
	{
		set( THREATS_DETECTED_KEY, value );
	}
	
	public void setSecurityNumAppsScannedSaved( int value )
	{
		set( SECURITY_NUM_APPS_SCANNED_SAVED_KEY, value );
	}
	
	public Date getSecurityScanNextScan()
	{
		// Parsed from the string written by setSecurityScanNextScan; "-1", which that setter
		// stores for a null Date, maps back to null, and non-numeric text would throw
		// NumberFormatException.
		long value = getLongString( SECURITY_SCAN_NEXTSCAN_KEY, -1 );
		if( value > -1 )
			return new Date( value );
		return null;
	}
	
	public void setSecurityScanNextScan( Date value )
	{
		set( SECURITY_SCAN_NEXTSCAN_KEY, Long.toString( value == null ? -1 : value.getTime() ) );
	}
	
	/**
	 * A time stamp of the last check-in operation
	 */
	public Date getThreatCheckinTimeMillis()
	{
		// The setter stores a null Date as -1, so it comes back here as null.
		long time = getLong(THREAT_CHECKIN_TIME_MILLIS_KEY, -1);
		if ( time > -1)
			return new Date(time);
		return null;
	}
	
	public void setThreatCheckinTimeMillis( Date threatCheckinTimeMillis )
	{
		set(THREAT_CHECKIN_TIME_MILLIS_KEY, threatCheckinTimeMillis == null ? -1 : threatCheckinTimeMillis.getTime());
	}
	
	public Date getThreatListDlTimeMillis()
	{
		// Kept as a string; a download at 1000 ms after the epoch is stored as "1000" and read
		// back as new Date(1000), and the setter's "-1" for null returns null.
		long time = getLongString( THREAT_LIST_DL_TIME_MILLIS_KEY, -1 );
		if( time > -1 )
			return new Date( time );
		return null;
	}
	
	// Stored as a string; null is stored as -1
	public void setThreatListDlTimeMillis( Date threatListDlTimeMillis )
	{
		set( THREAT_LIST_DL_TIME_MILLIS_KEY, Long.toString( threatListDlTimeMillis == null ? -1 : threatListDlTimeMillis.getTime() ) );
	}
	
	// Number of threat list download retries
	public int getThreatListRetryNum()
	{
		// 0 when no retry count has been stored.
		return get( THREAT_LIST_RETRY_NUM_KEY, 0 );
	}
	
	// Number of threat list download retries
	public void setThreatListRetryNum( int value )
	{
		set( THREAT_LIST_RETRY_NUM_KEY, value );
	}
	
	public int getThreatSigFileSize()
	{
		// Defaults to 100 when no size is stored.
		return getInt( THREAT_SIG_FILE_SIZE_KEY, 100 );
	}
	
	public int getThreatSigFileDownloadProgress()
	{
		return getInt( THREAT_SIG_FILE_DOWNLOAD_PROGRESS_KEY, 0 );
	}
	
	public void setThreatSigFileDownloadProgress( int threatSigFileDownloadProgress )
	{
		set( THREAT_SIG_FILE_DOWNLOAD_PROGRESS_KEY, threatSigFileDownloadProgress);
	}
	
	public boolean isThreatScanInProgress()
	{
		return get( THREAT_SCAN_IN_PROGRESS_KEY, false );
	}
	
	public void setThreatScanInProgress( boolean value )
	{
		set( THREAT_SCAN_IN_PROGRESS_KEY, value );
	}
	
	/**
	 * Returns the first stored sym link that exists and is a directory
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getThreatScanSymLinks()
	{
		// Collects at most one entry: the loop stops at the first line naming an existing
		// directory, so the list is either empty or holds that one path.
		ArrayList<String> links = new ArrayList<String>();
		String s = get( THREAT_SCAN_SYM_LINKS_KEY, "" );
		// The stored value is newline-separated; for "/a\n/b" where only /b is a directory, the
		// result is [/b].
		String[] lines = s.split( "\n" );
		for (String link : lines) 
		{
			File f = new File(link);
			// return the link if it exists, and is a directory
			if (f.exists() && f.isDirectory()) 
			{
				links.add(link);
				break;
			}
		}
		return links;
	}
	
	/**
	 * Indicates whether application catalog has been started
	 */
	public boolean isAppCatalogStarted()
	{
		return get( APP_CATALOG_STARTED_KEY, false );
	}
	
	public void setAppCatalogStarted( boolean status )
	{
		set( APP_CATALOG_STARTED_KEY, status );
	}
	
	/**
	 * Indicates whether application catalog has been completed
	 */
	public boolean isAppCatalogComplete()
	{
		return get( APP_CATALOG_COMPLETE_KEY, false );
	}
	
	public void setAppCatalogComplete( boolean status )
	{
		set( APP_CATALOG_COMPLETE_KEY, status );
	}
	
	/**
	 * Indicates whether intermediate application catalog is in progress
	 */
	public boolean isIntermediateAppCatalog()
	{
		// false when never set; this and the two catalog flags above are real booleans, not string
		// flags.
		return get( INTERMEDIATE_APP_CATALOG_KEY, false );
	}
	
	public void setIntermediateAppCatalog( boolean status )
	{
		set( INTERMEDIATE_APP_CATALOG_KEY, status );
	}
	
	// Browser Safety Platform Integration
	/**
	 * Update the Safe Browser
	 * 
	 * @param value
	 */
	public void setSecuritySafeBrowser( boolean value )
	{
		set( SECURITY_SAFE_BROWSER_KEY, Boolean.toString( value ) );
	}
	
	/**
	 * Indicates if Safe Browser is enabled
	 * 
	 * @return True if enabled
	 */
	public boolean isSecuritySafeBrowser()
	{
		// Safe browsing is on by default: true when the key was never set.
		return getBooleanString( SECURITY_SAFE_BROWSER_KEY, true );
	}
	
	public void setAmaSafeBrowsingUrl( String property )
	{
		set( AMA_SAFE_BROWSING_URL_KEY, property );
	}
	
	public String getAmaSafeBrowsingUrl()
	{
		return get( AMA_SAFE_BROWSING_URL_KEY, (String)null );
	}
	
	public String getSafeBrowserApiKey()
	{
		return get( SAFEBROWSER_APIKEY_KEY, "YOUR_SAFEBROWSER_API_KEY" );
	}
	
	// Use Safe Browser cache switch
	public boolean isUseSafeBrowserCache()
	{
		// The "false" String default picks the String overload, so the flag is kept as text and
		// parsed; anything but "true" in any case reads as false.
		return Boolean.parseBoolean( super.get( USE_SAFE_BROWSER_CACHE_KEY, "false" ) );
	}
	
	/**
	 * Return known browser definition in JSON format.
	 * 
	 * @return known browser definition in JSON format.
	 */
	public String getAllBrowserObserver()
	{
		// Returns the stored JSON when present, otherwise KNOWN_BROWSERS_JSON.
		return get( ALL_BROWSER_OBSERVER, KNOWN_BROWSERS_JSON );
	}
	
	/**
	 * Return remember URL log patterns split by comma.
	 * 
	 * @return string array of log patterns
	 */
	public String[] getAvailableBrowserBackEventLogs()
	{
		// Patterns are split on commas, so a single pattern cannot contain a comma; the default
		// yields two entries, .*browser_page_loaded.* and .*BrowserSendMetrics: FETCH_START.*.
		String s = get( AVAILABLE_BROWSER_BACK_EVENT_LOGS_KEY, ".*browser_page_loaded.*,.*BrowserSendMetrics: FETCH_START.*" );
		return s.split( "," );
	}
	
	/**
	 * Updates the virus definitions with new time
	 * 
	 * @param value
	 *            The time in which the definitions were updated
	 */
	public void setSecurityVirusDefsLastUpdateTime( Date value )
	{
		set( SECURITY_VIRUS_DEFS_LAST_UPDATE_TIME_KEY, value.getTime() );
	}
	
	/**
	 * Indicates when the virus definitions were last updated
	 * 
	 * @return Time in which the definitions were last updated
	 */
	public Date getSecurityVirusDefsLastUpdateTime()
	{
		// -1 when absent gives null; the setter takes a non-null Date and stores its millis as a
		// long.
		long value = get( SECURITY_VIRUS_DEFS_LAST_UPDATE_TIME_KEY, -1L );
		if( value > -1 )
			return new Date( value );
		return null;
	}
	
	public void setLastProfileUpdateTime( long value )
	{
		set( LAST_PROFILE_UPDATE_TIME_KEY, value );
	}
	
	public Date getLastProfileUpdateTime()
	{
		// Only exactly -1 means unset here; any other value, even another negative one, becomes a
		// Date.
		long value = get( LAST_PROFILE_UPDATE_TIME_KEY, -1l );
		return value != -1 ? new Date( value ) : null;
	}
	
	/**
	 * Writes the event and then the current time as two separate commits; a null event removes the
	 * event key but still records the time, so a time can exist without an event.
	 */
	public void setLastAppAssistEvent( String value )
	{
		set( LAST_APP_ASSIST_EVENT_KEY, value );
		set( LAST_APP_ASSIST_ACTIVITY_TIME, System.currentTimeMillis() );
	}
	
	public Date getLastAppAssistActivityTime()
	{
		// The time comes from System.currentTimeMillis in setLastAppAssistEvent; null until that
		// setter has run once.
		long value = get( LAST_APP_ASSIST_ACTIVITY_TIME, -1l );
		return value != -1 ? new Date( value ) : null;
	}
	
	public String getLastAppAssistEvent()
	{
		return get( LAST_APP_ASSIST_EVENT_KEY, (String)null );
	}
	
	/**
	 * Same two-commit pattern as setLastAppAssistEvent, stamping the security activity time.
	 */
	public void setLastSecurityEvent( String value )
	{
		set( LAST_SECURITY_EVENT_KEY, value );
		set( LAST_SECURITY_ACTIVITY_TIME, System.currentTimeMillis() );
	}
	
	public Date getLastSecurityActivityTime()
	{
		long value = get( LAST_SECURITY_ACTIVITY_TIME, -1l );
		return value != -1 ? new Date( value ) : null;
	}
	
	public String getLastSecurityEvent()
	{
		return get( LAST_SECURITY_EVENT_KEY, (String)null );
	}
	
	/**
	 * Same two-commit pattern: the event first, then the current time under
	 * LAST_SAFE_BROWSING_TIME.
	 */
	public void setLastSafeBrowsingEvent( String value )
	{
		set( LAST_SAFE_BROWSING_EVENT_KEY, value );
		set( LAST_SAFE_BROWSING_TIME, System.currentTimeMillis() );
	}
	
	public void setLastRecoveryEvent( String value )
	{
		set( LAST_RECOVERY_EVENT_KEY, value );
		set( LAST_RECOVERY_ACTIVITY_TIME, System.currentTimeMillis() );
	}
	
	public Date getLastRecoveryActivityTime()
	{
		long time = get( LAST_RECOVERY_ACTIVITY_TIME, -1l );
		return time != -1 ? new Date( time ) : null;
	}
	
	public String getLastRecoveryEvent()
	{
		return get( LAST_RECOVERY_EVENT_KEY, (String)null );
	}
	
	public void setLastHealthScanTime( long time )
	{
		set( LAST_HEALTH_SCAN_TIME, time );
	}
	
	/**
	 * null is stored as an empty string instead of removing the key, so the key stays present
	 * after a null call.
	 */
	public void setAppAssistNextTime( String time )
	{
		set( APP_ASSIST_NEXT_TIME, time == null ? "" : time );
	}
	
	/**
	 * Indicates a randomized interval between queries to the CloudAV system in the event of a cloud scan failure.
	 * 
	 * @return Milliseconds in between queries to the cloud service
	 */
	@SuppressLint("TrulyRandom")
	public long getRandomizedCloudConsultationRetryInterval()
	{
		SecureRandom random = new SecureRandom();
		// The default base is 12 × 3600 × 1000 = 43,200,000 ms, that is 12 hours, read from a
		// decimal string when stored.
		long baseMillis = getLongString( CLOUD_CONSULTATION_RETRY_INTERVAL_MILLIS_KEY, 12 * 3600 * 1000 );
		// nextInt(base) adds 0 to base − 1, so the result lies in [base, 2 × base), e.g.
		// 43,200,000 to 86,399,999 ms. The base is cast to int for nextInt, which needs a positive
		// bound, so a stored base of 0 or less throws IllegalArgumentException.
		return baseMillis + random.nextInt( (int)baseMillis );
	}
	
	// Application Query System Values
	public long getRequeryAppInfoShortMillis()
	{
		// Default 5 × 60 × 1000 = 300,000 ms, that is 5 minutes, read from a decimal string.
		return getLongString( REQUERY_APP_INFO_SHORT_MILLIS_KEY, 5 * 60 * 1000 );
	}
	
	public long getRequeryAppInfoLongMillis()
	{
		// Default 43,200,000 ms, that is 12 hours, also read from a string.
		return getLongString( REQUERY_APP_INFO_LONG_MILLIS_KEY, 12 * 3600 * 1000 );
	}
	
	public long getNextRequeryAppInfoShortMillis()
	{
		// -1 when no next requery time has been stored; the long-interval getter below uses the
		// same default.
		return get( NEXT_REQUERY_APP_INFO_SHORT_MILLIS_KEY, -1l );
	}
	
	public void setNextRequeryAppInfoShortMillis( long value )
	{
		set( NEXT_REQUERY_APP_INFO_SHORT_MILLIS_KEY, value );
	}
	
	public long getNextRequeryAppInfoLongMillis()
	{
		return get( NEXT_REQUERY_APP_INFO_LONG_MILLIS_KEY, -1l );
	}
	
	public void setNextRequeryAppInfoLongMillis( long value )
	{
		set( NEXT_REQUERY_APP_INFO_LONG_MILLIS_KEY, value );
	}
	
	/**
	 * Gets the cloud consultation time in milliseconds
	 */
	public long getCloudConsultationTimeMillis()
	{
		return get( CLOUD_CONSULTATION_TIME_MILLIS_KEY, -1l );
	}
	
	public void setCloudConsultationTimeMillis( long time )
	{
		set( CLOUD_CONSULTATION_TIME_MILLIS_KEY, time );
	}
	
	/**
	 * Stored as a decimal string, not an int, so a reader must parse it, e.g. with getIntString.
	 */
	public void setPreloadedThreatDatabaseVersion( int version )
	{
		set( PRELOADED_THREAT_DATABASE_VERSION, Integer.toString( version ) );
	}
	
	/**
	 * Gets the list of directories that we want to scan on the sdcard. Separated by comma's
	 */
	public String[] getThreatScanSdcardDirectories()
	{
		// The default lists eight directories, each with a trailing slash; "Music/,Movies/" gives
		// {"Music/", "Movies/"}, and a value without commas gives a one-element array.
		String s = get( THREAT_SCAN_SDCARD_DIRECTORIES_KEY, "Music/,Podcasts/,Ringtones/,Alarms/,Notifications/,Pictures/,Movies/,Download/" );
		if( s.contains( "," ) )
			return s.split( "," );
		else
			return new String[]{ s };
	}
	
	public void setSecurityGlobalNotificationDisplayed( boolean value )
	{
		set( SECURITY_GLOBAL_NOTIFICATION_DISPLAYED_KEY, value );
	}
}
