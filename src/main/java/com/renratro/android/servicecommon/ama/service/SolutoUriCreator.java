package com.renratro.android.servicecommon.ama.service;

import android.text.TextUtils;

import com.renratro.android.util.store.StringStore;

import java.util.Properties;

/**
 * Builds URLs by filling a request type into a host format with String.format and then appending a
 * path. Each format is expected to take one %s.
 */
public class SolutoUriCreator implements StringStore {
    private final String apiHostFormat;
    private final String dataListenerHostFormat;
    private final String agentSetupHostFormat;

    /**
     * Creates an URI Creator
     *
     * @param apiHostFormat          The format of a hostname that will need to be filled in with the requestype when using
     *                               {@link #getValueOrDefault(String, String)}
     * @param dataListenerHostFormat The format of a hostname that will need to be filled in with the requestype when using
     *                               {@link #getValue(String)}
     * @param agentSetupHostFormat   The base URL of the agent configuration host.
     */
    public SolutoUriCreator(String apiHostFormat, String dataListenerHostFormat, String agentSetupHostFormat) {
        // Only the API format is checked here. A null data listener format fails later inside
        // String.format, and a null agent setup format is rendered as "null" in getToken.
        if (TextUtils.isEmpty(apiHostFormat))
            throw new IllegalArgumentException("Cannot create SolutoUriCreator if api host uri is null");

        this.apiHostFormat = apiHostFormat;
        this.dataListenerHostFormat = dataListenerHostFormat;
        this.agentSetupHostFormat = agentSetupHostFormat;
    }

    public static StringStore fromProperties(Properties properties) {
        return create(properties.getProperty("soluto_api_base_url_format"),
                properties.getProperty("soluto_data_listener_base_url_format"),
                properties.getProperty("soluto_agent_configuration_url"));
    }

    public static StringStore create(String apiBaseUrlFormat, String dataListenerBaseUrlFormat, String agentSetupBaseUrlFormat) {
        return new SolutoUriCreator(apiBaseUrlFormat, dataListenerBaseUrlFormat, agentSetupBaseUrlFormat);
    }

    @Override
    public String getValue(String machineId) {
        // Example: with the data listener format "%s.host" and machineId "m1", this gives
        // "batch.host/api/v1/devices/m1/batch".
        String apiFormat = String.format("api/v1/devices/%s/batch", machineId);
        return String.format("%s/%s",
                String.format(dataListenerHostFormat, "batch"),
                apiFormat);
    }

    @Override
    public String getToken() {
        return String.format("%s/%s", agentSetupHostFormat, "api/v1/deviceconfiguration");
    }

    @Override
    public String getEncrypted(String value) {
        // Uses "default" as the request type, so value is treated as the sub-path.
        return getValueOrDefault(value, "default");
    }

    @Override
    public String getValueOrDefault(String subPath, String requestType) {
        if (TextUtils.isEmpty(requestType))
            throw new IllegalArgumentException("Error creating a Soluto API hostname because the request type is empty");

        // Example: with apiHostFormat "%s.host", requestType "association" and subPath "api/v1/x",
        // this gives "association.host/api/v1/x". subPath should not start with "/", or the result
        // contains a double slash.
        return String.format("%s/%s", String.format(apiHostFormat, requestType), subPath);
    }
}
