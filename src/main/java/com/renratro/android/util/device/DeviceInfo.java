/*
 * Mutable holder for details about one device: identifiers, network, battery, root state and
 * locale. Only deviceName is fixed at construction. Every other value is set afterwards through
 * setters. Until then, strings and locale are null, booleans are false and the battery level is 0,
 * except userName, which starts as "anonymous".
 */
package com.renratro.android.util.device;

import java.util.Locale;

/**
 * This represents generic dao class to hold log DEVICE_* info on different devices
 * 
 *
 */
public final class DeviceInfo {
	/**
	 * Final and never null, because the constructor replaces a null argument with "unknown".
	 */
	private final String deviceName;
	/**
	 * Each of these strings stays null until its setter runs.
	 */
	private String manufacturer;
	private String model;
	private String brand;
	private String product;
	private String userName;
	private String deviceModel;
	private String carrier; 
	private String imei; 
	private String serial; 
	private String imsi; 
	private String simSerial;	
	private String phoneNumber; 
	private String ipAddress;
	private String macAddress;
	private String networkType;
	/**
	 * False until setRooted is called.
	 */
	private boolean rooted;
	/**
	 * 0 until set; no range is enforced.
	 */
	private int batteryLevel;
	private boolean charging;
	/**
	 * Null until setLocale is called; no system default is filled in.
	 */
	private Locale locale;

	public DeviceInfo(String deviceName) {
		this.deviceName = (deviceName == null) ? "unknown" : deviceName;
		// Gives getUserName a non-null value before any setter runs. setUserName still accepts
		// null later.
		userName = "anonymous"; // initially anonymous
	}

	public String getImei() {
		return imei;
	}

	/**
	 * Setters store values as given, without checks or trimming.
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}
	
	public String getSerial() {
		return serial;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	public String getImsi() {
		return imsi;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setSimSerial(String simSerial) {
		this.simSerial = simSerial;
	}
	
	public String getSimSerial() {
		return simSerial;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * Stores the value unchanged, so any int, including a negative one, is kept.
	 */
	public void setBatteryLevel(int currentBattery) {
		this.batteryLevel = currentBattery;
	}

	public boolean isCharging() {
		return charging;
	}

	public void setCharging(boolean charging) {
		this.charging = charging;
	}

	public boolean isRooted() {
		return rooted;
	}

	/**
	 * Overwrites the value with no further effect.
	 */
	public void setRooted(boolean rooted) {
		this.rooted = rooted;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}
	
	/**
	 * Returns null until setNetworkType is called.
	 */
	public String getNetworkType() {
		return networkType;
	}
}
