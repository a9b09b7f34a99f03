/*
 * Holds license fields copied from a signed JsonConfig, or defaults built around a given version.
 */
package com.norsavia.core;

public class LicenseInfo implements LicenseDetails {

    private String key = null;
    private int version = 0;
    private int licenseType = 0;
    private long serverTime = 0;
    private String cronExpression = null;
    private long expireTime = 0;

    public LicenseInfo(int version) {
        // This constructor sets key to "", while the other leaves it null when given a null
        // config; cronExpression and expireTime stay null and 0.
        this.key = "";
        this.version = version;
        this.licenseType = 0;
        this.serverTime = 0;
    }

    public LicenseInfo(JsonConfig signedJson) {
        // A null config leaves every field at its default.
        if(signedJson != null) {
            key = signedJson.getHeader().licenseKey;
            version = signedJson.version;
            licenseType = signedJson.getBody().extension.version;
            serverTime = signedJson.getHeader().lastUpdated;
            ScheduleConfig scheduleConf = signedJson.getBody().extension.scheduleConfig;
            // Only present when the config has a schedule; otherwise cronExpression stays null.
            if (scheduleConf != null) {
                cronExpression = scheduleConf.cronExpression;
            }
            expireTime = signedJson.getBody().notAfter;
        }
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String getKey() {
        return key;
    }
}
