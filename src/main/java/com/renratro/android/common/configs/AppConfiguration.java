/*
 * Loads one properties file into typed fields. load() takes either the cached server url file or
 * the resource named by configType, then passes each raw property string through a setter that
 * parses it, applies a default or derives the stored value. Some values come from stored
 * preferences instead: the safe browsing url is taken from SecurityPrefs first, and the base
 * server url from AppPrefs when the file lacks it. The GCM sender identifier is written back to
 * AppPrefs when none is stored. The setters run in a fixed order because some of them read fields
 * set earlier, and the getters return only defaults (null, 0 or false) until load() has run.
 */
package com.renratro.android.common.configs;

import android.content.Context;

import com.renratro.android.app.constants.CacheFiles;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.util.enums.AutoSyncDayOfMonth;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.PropertiesFiles;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Application configuration read from a properties file. For the config resource the server url
 * properties file in the cache is used when it exists; otherwise the given resource is loaded.
 */
public class AppConfiguration
{
	private static final Logger logger = LoggerFactory.a(AppConfiguration.class);

	/**
	 * Used to reach the preferences, the device helpers and the cache path; the no-argument
	 * constructor leaves it null.
	 */
	private Context context;

	/**
	 * Resource id of the properties file. It is compared with CommonResourceIds.bool.config to decide
	 * whether the cached server url file may replace it.
	 */
	private int configType;

	/**
	 * Assigned by loadPropertiesFile and null before load(), so getProperty, getString and the
	 * setters that read it depend on load() having run first.
	 */
	protected Properties properties;

	/**
	 * Parsed from the features property; stays 0 when the property is absent.
	 */
	private int features;

    /**
     * Parsed from application-reporting-features; stays 0 when the property is absent.
     */
    private int reportingFeatures;    
	/**
	 * Set by setEndpointIdentifier, which replaces a null input with AppHelper.getDeviceId.
	 */
	private String endpointIdentifier;
	
    private String phoneNumber;
	private String amaBaseServerUrl;
	private String asyncmlServerUrl;
	private String restSecurityServletUrl;
	private String safeBrowsingUrl;
	private String downloadServerUrl;
	private String webServerUrl;
	private String forgotPasswordUrl;
	private String termsConditionsUrl;
	private String privacyPolicyUrl;
	/**
	 * Assigned in load() before the base server url fallback and the GCM sender step, because both
	 * of them read it.
	 */
	protected AppPrefs appSettings;
	private String gcmSenderIdentifier;
	/**
	 * False unless the gcm-sender-identifier-from-config-xml property is present and parses as
	 * true.
	 */
	private boolean gcmSenderIdentifierFromConfigXml;
	private String pssGcmSenderIdentifier;
	private String avUpdateUrl;

	/**
	 * Stays 0 unless the battery-level-threshold-sync property holds non-empty text.
	 */
	private int batteryLevelThreshold;
	/**
	 * In milliseconds; it defaults to TimeUnit.DAYS.toMillis(2) = 172800000 when the property is
	 * missing or empty.
	 */
	private long batteryMaxPredictionTime;
	private AutoSyncFrequency autoSyncFrequency;
	/**
	 * The day of month, the day of week and the time of day are replaced by random picks from
	 * AppHelper when the property lookup returns NONE.
	 */
	private AutoSyncDayOfMonth autoSyncDayOfMonth;
	private AutoSyncDayOfWeek autoSyncDayOfWeek;
	private AutoSyncTimeOfDay autoSyncTimeOfDay;
	private String smsSender;
	private boolean locationEnabled;
	private boolean differentialFileSyncEnabled;
	/**
	 * Set to -1 when the preloadedThreatDatabaseVersion property is absent.
	 */
	private int preloadedThreatDatabaseVersion;
	private String appAssistRequeryTimeInterval;
	private boolean showHiddenMenus;
	private String webServerUrlDisplay;
	private String deviceImei;
	private String partnerBrandId;
	private String chatIchannel;
	private String chatBaseUrl;
	private boolean webContentsDebugging;
	private String lpAccount;
	private String lpSkill;
	private String restApiUrl;
	private String restSecurityUrl;
	private String restGenesisUrl;
	private String restGenesisUrlKey;
	private String restGenesisReportingUrl;
	private String restDynamicTemplateParamsUrl;
	private String restNotificationHistoryUrl;
	private String helpUrl;
	private String freeHelpUrl;
	private String comingSoonUrl;
	private String moreUrl;

	/**
	 * Leaves context and configType unset; nothing is loaded.
	 */
	public AppConfiguration()
	{
	}

	/**
	 * 
	 * @param context
	 * @param configType Resource id of the properties file to load
	 */
	public AppConfiguration(Context context, int configType)
	{
		// Only stores the arguments; the properties are not read until load() is called.
		this.context = context;
		this.configType = configType;
	}
	
	/**
	 * @throws ConfigurationException Error loading configuration
	 */
	public void load() throws ConfigurationException
	{
		// Must run before every other step, since all of the later setters read from properties.
		loadPropertiesFile();

		// Each setter below decides for itself what a null property means: some keep the current
		// value, some store null, and some apply a default.
		setFeatures(properties.getProperty("features"));
		
		setReportingFeatures(properties.getProperty("application-reporting-features"));

		// On an emulator the endpoint identifier copies deviceImei, so a missing device_imei falls
		// through to the device id in setEndpointIdentifier.
		if (DeviceUtils.isEmulator())
		{
			setPhoneNumberWithDefault(properties.getProperty("dummy_phonenumber"));	
			setDeviceImei(properties.getProperty("device_imei"));	
			setEndpointIdentifier(deviceImei);
		}
		else
		{
			// On a device, a missing phonenumber falls back to AppHelper.getPhoneNumber, and a
			// missing endpoint-identifier falls back to the device id.
			setPhoneNumberWithDefault(properties.getProperty("phonenumber"));	
			setEndpointIdentifier(properties.getProperty("endpoint-identifier"));
		}

		// Fetched here because both the base url fallback and the GCM sender step below read it.
		appSettings = AppPrefs.getInstance(context);

		// A base url in the file wins and also seeds the two servlet urls. Otherwise the url
		// stored in AppPrefs is used. If neither exists, the base url stays null and only a log
		// line records it.
		String url = properties.getProperty("ama_base_server_url");
		if(url!=null)
		{
			setAmaBaseServerUrl(url);
			setAsyncmlServerUrl(url);
			setRestSecurityServletUrl(url);
		}
		else
		{
			url = appSettings.getAmaBaseServerUrl();
			if(url!=null)
			{
				setAmaBaseServerUrl(url);				
			}
			else
			{
				logger.c("Missing AMA base server url define in the configuration file" );
			}
		}
 
		// The safe browsing url stored in SecurityPrefs takes precedence over the file's
		// ama_safe_browsing_url; when both are null, the field stays unset.
		SecurityPrefs sp = SecurityPrefs.getInstance(context);
		String safeBrowsingServerUrl= sp.getAmaSafeBrowsingUrl();
		if(safeBrowsingServerUrl == null){
 			safeBrowsingServerUrl = properties.getProperty("ama_safe_browsing_url");
 			if(safeBrowsingServerUrl!=null)
 				setSafeBrowsingUrl(safeBrowsingServerUrl);
 		}
 		else
 			setSafeBrowsingUrl(sp.getAmaSafeBrowsingUrl());
			
		
		// Rebuilds the servlet urls from whichever base url was chosen above, so the AppPrefs
		// fallback also yields servlet urls. With no base url at all, the setters ignore the null
		// and the urls stay unset.
		setAsyncmlServerUrl(getAmaBaseServerUrl());

		setRestSecurityServletUrl(getAmaBaseServerUrl());

		setDownloadServerUrl(properties.getProperty("downloadServerUrl"));

		// Must be set before the terms and privacy urls, which substitute and fall back to
		// webServerUrl.
		setWebServerUrl(properties.getProperty("webServerUrl"));

		setTermsConditionsUrl(properties.getProperty("termsConditionsUrl"));

		setPrivacyPolicyUrl(properties.getProperty("privacyPolicyUrl"));

		setAvUpdateUrl(properties.getProperty("av_update_url"));

		// Numeric properties are parsed as int, so non-numeric text throws NumberFormatException
		// out of load() and leaves the later fields unset.
		setBatteryLevelThreshold(properties.getProperty("battery-level-threshold-sync"));
        setBatteryMaxPredictionTime(properties.getProperty("battery-max-prediction-time-in-millis"));
        setAutoSyncFrequency(properties.getProperty("autosync-interval"));
        setAppAssistRequeryTimeInterval(properties.getProperty("app-assist-server-requery-time-interval"));
        setAutoSyncDayOfMonth(properties.getProperty("autosync-dayofmonth"));
        setAutoSyncDayOfWeek(properties.getProperty("autosync-dayofweek"));
        // Goes through a protected setter pair, so subclasses can change how the time of day is
        // stored.
        setAutoSyncTimeOfDayFromString(properties.getProperty("autosync-timeofday"));
        setSmsSender(properties.getProperty("sms-sender"));
        setPreloadedThreatDatabaseVersion(properties.getProperty("preloadedThreatDatabaseVersion"));
        setLocationEnabled(properties.getProperty("location_enable"));
        setDifferentialFileSyncEnabled(properties.getProperty("differential_file_sync_enable"));
		setShowHiddenMenus(properties.getProperty("show-hidden-menus"));
		setWebServerUrlDisplay(properties.getProperty("webServerUrlDisplay"));
		setForgotPasswordUrl(properties.getProperty("forgotPasswordUrl"));
		setPartnerBrandId(properties.getProperty("partner_brand_id"));
		setGcmSenderIdentifier(properties.getProperty("gcm-sender-identifier"));
		
		// Store the sender identifier in the preferences if none is stored yet
		if(appSettings.getGcmSenderIdentifier()==null){
			appSettings.setGcmSenderIdentifier(getGcmSenderIdentifier());
		}
		setGcmSenderIdentifierFromConfigXml(properties.getProperty("gcm-sender-identifier-from-config-xml"));
		setPssGcmSenderIdentifier(properties.getProperty("pss-gcm-sender-identifier"));

		setRestApiUrl(properties.getProperty("restApiUrl"));
		setRestSecurityUrl(properties.getProperty("restSecurityUrl"));
		setRestGenesisUrl(properties.getProperty("restGenesisUrl"));
		setRestGenesisUrlKey(properties.getProperty("restGenesisUrlKey"));
		setRestGenesisReportingUrl(properties.getProperty("restGenesisReportingUrl"));
		setRestDynamicTemplateParamsUrl(properties.getProperty("restDynamicTemplateParamsUrl"));
		setRestNotificationHistoryUrl(properties.getProperty("restNotificationHistoryUrl"));
		setChatIchannel(properties.getProperty("chat-ichannel"));
		setChatBaseUrl(properties.getProperty("chat-base-url"));

		setHelpUrl(properties.getProperty("help_url"));
		setFreeHelpUrl(properties.getProperty("free_help_url"));
		setComingSoonUrl(properties.getProperty("comingsoon_url"));
		setMoreUrl(properties.getProperty("more_url"));

		setWebContentsDebugging(properties.getProperty("enable_web_contents_debugging"));

		setLpAccount(properties.getProperty("lp_account"));
		setLpSkill(properties.getProperty("lp_skill"));
	}

	/**
	 * @throws ConfigurationException
	 */
	private void loadPropertiesFile() throws ConfigurationException
	{
		// The cached server url file replaces the resource only when the file exists and
		// configType equals CommonResourceIds.bool.config; for any other resource id the cached
		// file is not read.
		if (configFileExists() && configType == CommonResourceIds.bool.config)
		{ // try loading the prop file
			try
			{
				properties = PropertiesFiles
						.loadFromFile(CacheFiles.getServerUrlPropertiesPath(context));
				properties.list(System.out);
				
				// Runs only after the cached file has been read without error, and records in
				// AppPrefs that the wizard-supplied configuration is in use.
				AppPrefs.getInstance(context).markUserAsWizard();
				AppPrefs.getInstance(context).markWizardModifiedWorld();
			}
			catch (IOException e)
			{
				// The read failure is only printed and properties is not assigned, so when it was
				// still null the resource below is loaded instead.
				e.printStackTrace();
			}
		}

		// A ConfigurationException from either load is not caught, so it leaves load() before any
		// field has been set.
		if (properties == null)
		{ // fall back to the resource
			properties = PropertiesFiles.loadFromResource(context, configType);
		}
	}

	/**
	 * @param property prop name
	 * @return prop value
	 */
	public String getProperty(String property)
	{
		// Reads the raw loaded Properties, so it also returns keys that have no typed field; a
		// missing key gives null.
		return properties.getProperty(property);
	}

	/**
	 * Same as getProperty.
	 */
	public String getString(String property)
	{
		return getProperty(property);
	}

	public int getFeatures()
	{
		return features;
	}

    private void setFeatures(String features)
	{
	    if(features != null){
		    // Integer.valueOf throws NumberFormatException for non-numeric text; an absent
		    // property keeps the current value.
		    this.features = Integer.valueOf(features);
	    }
	}
    
    public int getReportingFeatures()
    {
        return reportingFeatures;
    }

    private void setReportingFeatures(String reportingFeatures)
    {
        if (reportingFeatures != null)
        {
            this.reportingFeatures = Integer.valueOf(reportingFeatures);
        }
    }

    public String getEndpointIdentifier()
	{
		return endpointIdentifier;
	}

	/**
	 * Set the endpoint identifier
	 * @param endpointId Endpoint identifier.
	 * If null, then the device id is used as the identifier
	 */
	public void setEndpointIdentifier(String endpointId)
	{
		// Only a null input triggers the fallback; an empty string is stored as is.
		this.endpointIdentifier = endpointId != null ? endpointId : AppHelper.getDeviceId(context);
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String value)
	{
		this.phoneNumber = value;
	}
	
    private void setPhoneNumberWithDefault(String value)
    {
        // Only a null value uses AppHelper.getPhoneNumber; an empty string from the file is kept.
        setPhoneNumber(value != null ? value : AppHelper.getPhoneNumber(context));
    }

    public String getAmaBaseServerUrl()
	{
		return amaBaseServerUrl;		
	}

	public void setAmaBaseServerUrl(String url)
	{
		// Ignoring null keeps a url set earlier, for example the one taken from AppPrefs in
		// load().
		if(url!= null)
			amaBaseServerUrl = url;		
	}
	
	public String getAsyncmlServerUrl()
	{
		return asyncmlServerUrl;
	}

	private void setAsyncmlServerUrl(String url)
	{
		if(url!= null)
			this.asyncmlServerUrl = url + "/AsyncmlServlet";
	}

	public String getRestSecurityServletUrl()
	{
		return restSecurityServletUrl;
	}

	private void setRestSecurityServletUrl(String url)
	{
		if(url!= null)
			this.restSecurityServletUrl = url + "/RESTSecurityServlet";
	}

	public String getSafeBrowsingUrl()
	{
		return safeBrowsingUrl;
	}

	private void setSafeBrowsingUrl(String url)
	{
		if(url!=null)
			this.safeBrowsingUrl = url;
	}

	public String getDownloadServerUrl()
	{
		return downloadServerUrl;
	}

	private void setDownloadServerUrl(String url)
	{
		if(url!= null)
			this.downloadServerUrl = url;
	}

	public String getWebServerUrl()
	{
		return webServerUrl;
	}

	private void setWebServerUrl(String webServerUrl)
	{
		// Unlike the url setters above, this stores null, so the terms and privacy urls then fall
		// back to null as well.
		this.webServerUrl = webServerUrl;
	}
	
	public String getForgotPasswordUrl()
	{
		return forgotPasswordUrl;
	}

	private void setForgotPasswordUrl(String forgotPasswordUrl)
	{
		this.forgotPasswordUrl = forgotPasswordUrl;
	}
		
	public String getTermsConditionsUrl()
	{
		return termsConditionsUrl;
	}
	
	public String getPrivacyPolicyUrl()
	{
		return privacyPolicyUrl;
	}
	
	private void setTermsConditionsUrl(String termsConditionsUrl)
	{
		// Example: "{webServerUrl}/terms" with webServerUrl "W" becomes "W/terms". Text without
		// the placeholder is kept unchanged, and a missing property takes webServerUrl itself.
		if(termsConditionsUrl != null)
		{
			if (termsConditionsUrl.contains("{webServerUrl}"))
			{
				termsConditionsUrl = termsConditionsUrl.replace("{webServerUrl}", webServerUrl);
			}
		}
		else termsConditionsUrl = webServerUrl;
		
		this.termsConditionsUrl = termsConditionsUrl;
	}
	
	private void setPrivacyPolicyUrl(String privacyPolicyUrl)
	{
		// Uses the same placeholder and fallback rules as setTermsConditionsUrl, reading the
		// webServerUrl that was set before it.
		if(privacyPolicyUrl!=null)
		{
			if (privacyPolicyUrl.contains("{webServerUrl}"))
			{
				privacyPolicyUrl = privacyPolicyUrl.replace("{webServerUrl}", webServerUrl);
			}
		}
		else privacyPolicyUrl = webServerUrl;
			
		this.privacyPolicyUrl = privacyPolicyUrl;
	}

	// -------- GCM SENDER IDENTIFIER ------------------------------------

	public void setGcmSenderIdentifier(String gcmSenderId){
		this.gcmSenderIdentifier = gcmSenderId;
	}

	public String getGcmSenderIdentifier(){
		return this.gcmSenderIdentifier;
	}

	/**
	 * Sets the config.xml sender identifier flag; null leaves it unchanged.
	 * @param flag "true" to set the flag.
	 */
	public void setGcmSenderIdentifierFromConfigXml(String flag){

		if(flag != null){

			// Boolean.valueOf is true only for "true" in any letter case; any other text gives
			// false.
			this.gcmSenderIdentifierFromConfigXml = Boolean.valueOf(flag);
		}
	}

	/**
	 * @return the config.xml sender identifier flag
	 */
	public boolean isGcmSenderIdentifierFromConfigXml(){
		return gcmSenderIdentifierFromConfigXml;
	}

	// -------- PSS GCM SENDER IDENTIFIER ------------------------------------

	public void setPssGcmSenderIdentifier(String pssGcmSenderId){
		this.pssGcmSenderIdentifier = pssGcmSenderId;
	}

	public String getPssGcmSenderIdentifier(){
		return this.pssGcmSenderIdentifier;
	}

	// -----------------------------------------------------------------------
	
	public String getAvUpdateUrl()
	{
		return avUpdateUrl;
	}
	
	private void setAvUpdateUrl(String value)
	{
		this.avUpdateUrl = value;
	}

	public int getBatteryLevelThreshold()
	{
		return batteryLevelThreshold;
	}

	private void setBatteryLevelThreshold(String value)
	{
		if (value != null )
		{
			// An empty string is skipped like a missing property, so the threshold keeps its
			// current value.
			if(value.length() > 0){
				this.batteryLevelThreshold = Integer.parseInt(value);
			}
		}
	}

	private void setBatteryMaxPredictionTime(String value)
	{
        //Default to two days if prop is not set or empty
        long defaultTimeMs = TimeUnit.DAYS.toMillis(2);

		if (value != null )
		{
			if(value.length() > 0){
				// The text is parsed as an int, so the configured milliseconds must fit in int
				// range (about 24.8 days at most). For example, "3600000" gives one hour.
				this.batteryMaxPredictionTime = Integer.parseInt(value); 
			} else {
				this.batteryMaxPredictionTime = defaultTimeMs;
			}
		} else {
			this.batteryMaxPredictionTime = defaultTimeMs;
		}
	}

	public AutoSyncFrequency getAutoSyncFrequency()
	{
		return autoSyncFrequency;
	}

	private void setAutoSyncFrequency(String value)
	{
		// How a null or unknown string maps is left to AutoSyncFrequency.getAutoSyncFrequency;
		// unlike the day and time setters, there is no random fallback here.
		autoSyncFrequency = AutoSyncFrequency.getAutoSyncFrequency(value);
	}
	
	public AutoSyncDayOfMonth getAutoSyncDayOfMonth()
	{
		return autoSyncDayOfMonth;
	}

	private void setAutoSyncDayOfMonth(String value)
	{
		AutoSyncDayOfMonth c = AutoSyncDayOfMonth.getAutoSyncDayOfMonth(value);
		// A NONE result is replaced by AppHelper.randomDayOfMonth(), so each load() without a
		// configured day can pick a different day.
		autoSyncDayOfMonth = c == AutoSyncDayOfMonth.NONE ? AppHelper.randomDayOfMonth() : c;
	}

	public AutoSyncDayOfWeek getAutoSyncDayOfWeek()
	{
		return autoSyncDayOfWeek;
	}

	private void setAutoSyncDayOfWeek(String value)
	{
		AutoSyncDayOfWeek c = AutoSyncDayOfWeek.getAutoSyncDayOfWeek(value);
		// Same rule as the day of month: NONE is replaced by AppHelper.randomDayOfWeek() on each
		// call.
		autoSyncDayOfWeek = c == AutoSyncDayOfWeek.NONE ? AppHelper.randomDayOfWeek() : c;
	}

	public AutoSyncTimeOfDay getAutoSyncTimeOfDay()
	{
		return autoSyncTimeOfDay;
	}

	protected void setAutoSyncTimeOfDayFromString(String value)
	{
		AutoSyncTimeOfDay time = AutoSyncTimeOfDay.getAutoSyncTimeOfDay(value);
		// The random fallback is passed through setAutoSyncTimeOfDay, so an override of that
		// method also sees the chosen value.
		setAutoSyncTimeOfDay(time == AutoSyncTimeOfDay.NONE ? AppHelper.randomTimeOfDay() : time);
	}
	
	protected void setAutoSyncTimeOfDay(AutoSyncTimeOfDay autoSyncTimeOfDay)
	{
		this.autoSyncTimeOfDay = autoSyncTimeOfDay;
	}

	public String getSmsSender()
	{
		return smsSender;
	}
	
	private void setSmsSender(String value)
	{
		this.smsSender = value;
	}
		
	public boolean isLocationEnabled()
	{
		return locationEnabled;
	}

	private void setLocationEnabled(String value)
	{
		if (value != null)
		{
			// Only a present property changes the flag; true requires the text "true" in any
			// letter case.
			this.locationEnabled = Boolean.valueOf(value);
		}
	}
	
	public boolean isDifferentialFileSyncEnabled()
	{
	    return differentialFileSyncEnabled;
	}
	
	private void setDifferentialFileSyncEnabled(String value)
	{
	    if (value != null)
        {
            this.differentialFileSyncEnabled = Boolean.valueOf(value);
        }
	}
	
	public int getPreloadedThreatDatabaseVersion()
	{
		return preloadedThreatDatabaseVersion;
	}

	private void setPreloadedThreatDatabaseVersion(String value)
	{
		if (value != null)
		{
			// A present value must parse as an int. The -1 for a missing property keeps it
			// distinct from a configured version 0.
			this.preloadedThreatDatabaseVersion = Integer.parseInt(value);
		}
		else this.preloadedThreatDatabaseVersion = -1;
	}
	
	public String getAppAssistRequeryTimeInterval()
	{
		return appAssistRequeryTimeInterval;
	}

	private void setAppAssistRequeryTimeInterval(String appAssistRequeryTimeInterval)
	{
		this.appAssistRequeryTimeInterval = appAssistRequeryTimeInterval;
	}

	boolean configFileExists()
	{
		// Checks only that the file exists; whether it can be read is settled by the load attempt
		// in loadPropertiesFile.
		File file = new File(CacheFiles.getServerUrlPropertiesPath(context));

		return file.exists();
	}

	public boolean isShowHiddenMenus() {
		return this.showHiddenMenus;
	}

	private void setShowHiddenMenus(String showHiddenMenus) {
		// A missing property means false; otherwise Boolean.valueOf applies, so "TRUE" also counts
		// as true.
		this.showHiddenMenus = showHiddenMenus == null ? false : Boolean.valueOf(showHiddenMenus);
	}

	public String getWebServerUrlDisplay() {
		return webServerUrlDisplay;
	}

	public void setWebServerUrlDisplay(String webServerUrlDisplay) {
		this.webServerUrlDisplay = webServerUrlDisplay;
	}

	public String getDeviceImei() {
		return deviceImei;
	}

	public void setDeviceImei(String deviceImei) {
		this.deviceImei = deviceImei;
	}

	public String getPartnerBrandId() {
		return this.partnerBrandId;
	}

	private void setPartnerBrandId(String partnerBrandId) {
		this.partnerBrandId = partnerBrandId;
	}

	public String getChatIchannel() {
		return this.chatIchannel;
	}

	private void setChatIchannel(String chatIchannel) {
		this.chatIchannel = chatIchannel;
	}

	public String getChatBaseUrl() {
		return this.chatBaseUrl;
	}

	private void setChatBaseUrl(String chatBaseUrl) {
		this.chatBaseUrl = chatBaseUrl;
	}

	public Properties getProperties(){
		return this.properties;
	}

	public boolean isWebContentsDebugging() { return this.webContentsDebugging; }

	private void setWebContentsDebugging (String webContentsDebugging) {
		// A missing property leaves the flag unchanged rather than resetting it to false.
		if (webContentsDebugging != null) {
			this.webContentsDebugging = Boolean.valueOf(webContentsDebugging);
		}
	}

	public String getLpAccount() {
		return lpAccount;
	}

	private void setLpAccount(String lpAccount) {
		this.lpAccount = lpAccount;
	}

	public String getLpSkill() {
		return lpSkill;
	}

	private void setLpSkill(String lpSkill) {
		this.lpSkill = lpSkill;
	}

	private void setRestApiUrl(String restApiUrl) {
		this.restApiUrl = restApiUrl;
	}

	private void setRestSecurityUrl(String restSecurityUrl) {
		this.restSecurityUrl = restSecurityUrl;
	}

	private void setRestGenesisUrl(String restGenesisUrl) {
		this.restGenesisUrl = restGenesisUrl;
	}

	private void setRestGenesisUrlKey(String restGenesisUrlKey) {
		this.restGenesisUrlKey = restGenesisUrlKey;
	}

	private void setRestGenesisReportingUrl(String restGenesisReportingUrl) {
		this.restGenesisReportingUrl = restGenesisReportingUrl;
	}

	private void setRestDynamicTemplateParamsUrl(String restDynamicTemplateParamsUrl) {
		this.restDynamicTemplateParamsUrl = restDynamicTemplateParamsUrl;
	}

	public void setRestNotificationHistoryUrl(String url){
		restNotificationHistoryUrl = url;
	}

	private void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	private void setFreeHelpUrl(String freeHelpUrl) {
		this.freeHelpUrl = freeHelpUrl;
	}

	private void setComingSoonUrl(String comingSoonUrl) {
		this.comingSoonUrl = comingSoonUrl;
	}

	private void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

}
