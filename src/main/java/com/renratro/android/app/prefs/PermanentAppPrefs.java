/*
 * Keeps values in the separate "permanentappprefs" file: the version seen at each startup and the
 * one before an upgrade, a first-run flag, JSON-encoded referrer maps, the hardware id, chat
 * settings and the GCM registration time. recordVersion compares the stored startup version with
 * the current one and then overwrites it. A second call in the same startup therefore sees the
 * version just written and sets isFirstRun to false.
 */
package com.renratro.android.app.prefs;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.renratro.android.util.json.Json;
import com.renratro.android.util.locator.InstanceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Preferences kept in the "permanentappprefs" file.
 */
public class PermanentAppPrefs extends BasePrefs {

	private static final Logger logger = LoggerFactory.a(PermanentAppPrefs.class);

	public static <T extends PermanentAppPrefs> T getInstance(Context context) {
		T instance = (T) InstanceRegistry.getInstance().get(PermanentAppPrefs.class);
		instance.setContext(context.getApplicationContext());
		return instance;
	}

	@Override
	protected String getSharedPrefsFileName() {
		return "permanentappprefs";
	}

	public String getPreviousVersion() {
		return get("previous_version", "0");
	}

	@SuppressWarnings({ "unchecked"})
	private Map<String, String> readMap(String key) {
		String s = get(key, (String) null);
		Map<String, String> map;
		if (TextUtils.isEmpty(s)) {
			map = new HashMap<String, String>();
		} else {
			try {
				map = Json.GSON.fromJson(s, HashMap.class);
			} catch (Exception e) {
				logger.d("error in getHashMapField", e);
				map = new HashMap<String, String>();
			}
		}
		return map;
	}

	public Map<String, String> getReferrerAnalyticsIdentities() {
		return readMap("referrer_analytics_identities");
	}

	public Map<String, String> getReferrerAnalyticsExtraData() {
		return readMap("referrer_analytics_extra_data");
	}

	public void setPreviousVersion(String value) {
		set("previous_version", value);
	}

	public String getVersionOnLastStartup() {
		return get("version_on_last_startup", "0");
	}

	private void setVersionOnLastStartup(String value) {
		set("version_on_last_startup", value);
	}

	/**
	 * Trace on a fresh store with version "5.1" and altVersion "0": the stored version is "0", so
	 * isFirstRun becomes true and previous_version becomes "0". The next start with "5.1" finds
	 * equal versions and leaves previous_version alone, and a start with "5.2" stores "5.1" there.
	 * With altVersion "5.0" on a fresh store, "5.0" is taken as the last startup, first run is
	 * false, and "5.0" becomes previous_version.
	 */
	public void recordVersion(String version, String altVersion) {
		String versionOnLastStartup = getVersionOnLastStartup();
		// no version recorded at the last startup: fall back to the given alternative version
		if (versionOnLastStartup.equals("0") && !altVersion.equals("0")) {
			versionOnLastStartup = altVersion;
			setVersionOnLastStartup(altVersion);
		}
		setFirstRun(versionOnLastStartup.equals("0"));

		boolean upgradeDetected = !versionOnLastStartup.equals(version);
		if (upgradeDetected) {
			setPreviousVersion(versionOnLastStartup);
		}

		setVersionOnLastStartup(version);
	}

	private void setFirstRun(boolean bool) {
		set("isFirstRun", bool);
	}

	public boolean isFirstRun() {
		// False until recordVersion has run.
		return getBoolean("isFirstRun", false);
	}

	public String getSplashScreenFirstCreation() {
		// Returns null when no value is stored.
		return getString("splashScreenFirstCreation", null);
	}

	public void setChatIchannel(String ichannel) {
		set("chat-ichannel", ichannel);
	}

	public void setChatBaseUrl(String url) {
		set("chat-base-url", url);
	}

	public String getHardwareId() {
		return get("hardware-id", (String) null);
	}

	public void setHardwareId(String value) {
		set("hardware-id", value);
	}

	public void setWasAutoProvisionStopped(boolean value) {
		set("was_auto_provision_stopped", value);
	}

	public long getLatestGcmRegistration() {
		return get("latest_gcm_registration", 0L);
	}

	public void setLatestGcmRegistration(long value) {
		set("latest_gcm_registration", value);
	}

	public void setAccount(String account) {
		set("account", account);
	}

	public void setSkill(String skill) {
		set("skill", skill);
	}

}
