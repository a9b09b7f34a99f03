package com.renratro.android.security.cloud;

import java.io.Serializable;

/**
 * One consultation the server asks for: the app (by package or file) to upload to the locator.
 */
public class CloudRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String appHash;
	private String appName;
	private String packageName;
	private String fileName;
	private String locator;
	private String retrySeconds;
	private String status;
	private String timestamp;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppHash() {
		return appHash;
	}

	public void setAppHash(String appHash) {
		this.appHash = appHash;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocator() {
		return locator;
	}

	public void setLocator(String locator) {
		this.locator = locator;
	}

	public String getRetrySeconds() {
		return retrySeconds;
	}

	public void setRetrySeconds(String retrySeconds) {
		this.retrySeconds = retrySeconds;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
