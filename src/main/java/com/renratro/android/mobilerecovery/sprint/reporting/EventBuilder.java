/*
 * Collects analytics parameters for one named event and logs them as a JSON object. Callers chain
 * addParam calls and then call send. send first adds device details to the parameter map, then
 * copies every map entry into the JSON object and passes it, with the event name, to the
 * application's event logger. The JSON object and the map are then reset, so the next send starts
 * empty.
 */
package com.renratro.android.mobilerecovery.sprint.reporting;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.Application;
import com.renratro.android.pss.utils.CryptographyHelper;
import com.renratro.android.util.util.DeviceUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {
	/**
	 * Each builder has its own map. Parameters added on a builder go out only when that builder
	 * sends, and send clears them.
	 */
	private Map<String, Object> params = new HashMap<String, Object>(0);
	private String eventName;
	/**
	 * Built up by fillJson and replaced with a new object after each send, so the object just
	 * logged is not changed by later sends.
	 */
	private JSONObject json = new JSONObject();
	protected Context context;

	public EventBuilder(Context context, String eventName) {
		this.context = context;
		this.eventName = eventName;
	}

	public EventBuilder addParam(String name, String value) {
		params.put(name, value);

		return this;
	}

	public EventBuilder send() {
		// Device info goes into the same map after the caller's parameters, so a caller value
		// under a key such as "AppVersion" or "TimeStamp" is overwritten.
		addDeviceInfo();
		fillJson();

		Application.getInstance().getMixpanel().logEvent(getEventName(), json);
		json = new JSONObject();
		params.clear();

		return this;
	}

	/**
	 * A JSONException on one entry is printed and skipped; the other entries are still copied. The
	 * TimeStamp Date is stored as an object, not as text.
	 */
	protected void fillJson() {
		// Fill in json
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace(); // fail quietly
			}
		}
	}

	protected String getEventName() {
		return eventName;
	}

	/**
	 * Can also be called on its own; each call overwrites the same keys. If the telephony service
	 * is unavailable, SimCarrier and SimCompatible are left out.
	 */
	public EventBuilder addDeviceInfo() {
		String appVersion = AppHelper.getVersionName(context);
		params.put("AppVersion", appVersion);
		params.put("TimeStamp", new Date());

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			String carrier = telephonyManager.getNetworkOperatorName();
			if (carrier != null) {
				params.put("SimCarrier", carrier);
			}

			// Any SIM state other than absent, including unknown, counts as "Yes".
			params.put("SimCompatible", telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT ? "Yes" : "No");
		}

		String anonymousId = AppPrefs.getInstance(context).getSecuritySessionId();
		if (anonymousId != null) {
			params.put("AnonymousId", anonymousId);
		}

		try {
			// Any exception from reading or hashing the device id just leaves HardwareId out.
			String hardwareId = CryptographyHelper.MD5_Hash(DeviceUtils.getDeviceId(context));
			if (hardwareId != null) {
				params.put("HardwareId", hardwareId);
			}
		} catch (Exception e) {
			// Fail quietly
		}

		// The locale's toString form, for example "en_US".
		String devLocale = context.getResources().getConfiguration().locale.toString();
		params.put("DeviceLocale", devLocale);

		return this;
	}

}
