/*
 * Describes the device and app that a request comes from. Version, API level, locale and device
 * type are read live from android.os.Build, SdkVersion and the default Locale on each call. The
 * other values are stored in fields, filled by setters or by same-package code that writes the
 * package-private fields directly. toString gathers both kinds for logging.
 */
package com.evdedex.mobile.android.model;

import android.os.Build;

import com.evdedex.mobile.android.SdkVersion;

import java.util.Locale;

public class Environment {
	
	/**
	 * getLocale does not read this field; it asks the default Locale each time. toString prints
	 * this field.
	 */
	String locale;
	String connectionType;
	Boolean push;
	Boolean jailBroken;
	Boolean locationServices;
	String appBundleVersion;
	String tzOffset;
	String distributionType;
	String longitude;
	String latitude;
	String deviceId;
	String appId;
	String platform;
	String skillId;
	String localizedHashStr;
	String brandingHashStr;
	/**
	 * This is a primitive that defaults to false, while push, jailBroken and locationServices are
	 * Boolean objects that stay null until assigned.
	 */
	private boolean accessibilityActive = false;
	String sessionId;
	String userAgent;

	public String getSdkVersion(){
		return SdkVersion.getVersionName();
	}

	public String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getApiLevel() {
		// Returns the numeric API level as text, for example "33".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public String getLocale() {
		// Uses Locale.toString, which gives a form such as "en_US".
		return Locale.getDefault().toString();
	}

	public String getConnectionType() {
		return connectionType;
	}

	public Boolean getPush() {
		return push;
	}

	/**
	 * Can return null when the field was never assigned.
	 */
	public Boolean isJailBroken() {
		return jailBroken;
	}

	public Boolean getLocationServices() {
		return locationServices;
	}

	public String getTzOffset() {
		return tzOffset;
	}

	public void setTzOffset(String tzOffset) {
		this.tzOffset = tzOffset;
	}

	public String getDistributionType() {
		return distributionType;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId(){
		return deviceId;
	}

	public String getDeviceType() {
		// Joins the manufacturer and model with one space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getSkillId() {
		return skillId;
	}

	public void setLocalizedHashStr(String localizedHashStr){
    this.localizedHashStr = localizedHashStr;
  }

  public String getLocalizedHashStr(){
    return localizedHashStr;
  }

  public String getBrandingHashStr(){
    return brandingHashStr;
  }

  public void setBrandingHashStr(String brandingHashStr){
    this.brandingHashStr = brandingHashStr;
  }

	public boolean isAccessibilityActive() {
		return accessibilityActive;
	}

	public void setAccessibilityActive(boolean accessibilityActive) {
		this.accessibilityActive = accessibilityActive;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserAgent(){
		return userAgent;
	}

	public void setUserAgent(String userAgent){
		this.userAgent = userAgent;
	}

	@Override
    public String toString() {
        // Computed values come from the getters, but locale is the raw field here. sessionId and
        // userAgent are not printed.
        return "LPMobileEnvironment{" +
                "sdkVersion='" + getSdkVersion() + '\'' +
                ", platformVersion='" + getApiLevel() + '\'' +
                ", releaseVersion'" + getReleaseVersion() + '\'' +
                ", locale='" + locale + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", push=" + push +
                ", jailBroken=" + jailBroken +
                ", locationServices=" + locationServices +
                ", appBundleVersion='" + appBundleVersion + '\'' +
                ", tzOffset='" + tzOffset + '\'' +
                ", distributionType='" + distributionType + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", deviceID='" + deviceId + '\'' +
                ", deviceType='" + getDeviceType() + '\'' +
                ", appID='" + appId + '\'' +
                ", platform='" + platform + '\'' +
                ", skillId='" + skillId + '\'' +
                ", isAccessibilityActive='" + accessibilityActive + '\'' +
                ", localizedHashStr='" + localizedHashStr + '\'' +
                ", brandingHashStr='" + brandingHashStr + '\'' +
                '}';
    }
}
