package com.renratro.android.util.rest;

import java.util.Properties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Defines an enumeration for all gateways
 */
public enum Gateway {
    API("restApiUrl", false, false),
    SECURITY("restSecurityUrl", false, false),
    DYNAMIC_TEMPLATE("restDynamicTemplateParamsUrl", false, true),
    /**
     * Shares the "restGenesisUrl" property with GENESIS_CONFIG, so both get the same URL from
     * init.
     */
    GENESIS_NOTIFICATION("restGenesisUrl", false, true),
    GENESIS_REPORTING("restGenesisReportingUrl", false, true),
    NOTIFICATION_HISTORY("restNotificationHistoryUrl", false, true),
    NOTIFICATION_PREFERENCES("restNotificationPreferencesUrl", false, true),
    /**
     * Has no config name, so init never assigns its url.
     */
    GENESIS_WELL_FORMED_URL(null, false, true),
    GENESIS_CONFIG("restGenesisUrl", false, true),
    GENESIS_SECURITY_EVENT("scan_service_url", true, true),
    GENESIS_ACTION_DETAIL("retrieve_action_detail_url", true, true),
    GENESIS_ACTION_PROGRESS("update_action_progress_url", true, true),
    GENESIS_LOCATION("location_url", true, true),
    GENESIS_SETTINGS("settings_url", true, true);

    private static Logger logger = LoggerFactory.getLogger(Gateway.class);
    /**
     * Null until init runs, and also null if the property is missing.
     */
    private static String genesisUrlKey;

    private String url;
    private String configName;
    private boolean genesisConfigured;
    private boolean genesisApi;


    /**
     *
     * @param p_configName - the name of the config parameter
     * @param p_genesisConfigured - set to true if url determined via genesis api, otherwise false
     * @param p_genesisApi - set to true if query endpoint will be on genesis, otherwise false
     */
    Gateway(String p_configName, boolean p_genesisConfigured, boolean p_genesisApi) {
        this.configName = p_configName;
        this.genesisConfigured = p_genesisConfigured;
        this.genesisApi = p_genesisApi;
    }

    /**
     * Initializes the enum based on the properties
     */
    public static void init(Properties p_props) {
        for (Gateway gateway : values()) {
            // Only entries that have a config name and are not resolved through the genesis config
            // API read their URL from the properties. init never touches the others, so their url
            // stays null unless it is set elsewhere.
            if (gateway.configName != null && gateway.genesisConfigured == false) {
                gateway.url = p_props.getProperty(gateway.configName);
            }
        }
        genesisUrlKey = p_props.getProperty("restGenesisUrlKey");
    }

    public static String getGenesisUrlKey() {
        return genesisUrlKey;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGenesisApi() {
        return genesisApi;
    }

    public boolean requiresGenesisConfigApi() {
        return genesisConfigured;
    }

    public String getConfigName() {
        return configName;
    }


}
