package com.renratro.android.util.rest.model;

/**
 * A gateway URL handed out by the config service; expirationTime is in minutes and
 * expirationDate the absolute time in milliseconds the client computes from it.
 */
public class ConfigUrl {
    private String configName;
    private String configValue;
    private String configState;
    private long expirationDate;
    private long expirationTime;

    public String getConfigName() { return configName; }
    public String getConfigValue() { return configValue; }
    public String getConfigState() { return configState; }
    public long getExpirationDate() { return expirationDate; }
    public void setExpirationDate(long expirationDate) { this.expirationDate = expirationDate; }
    public long getExpirationTime() { return expirationTime; }
}
