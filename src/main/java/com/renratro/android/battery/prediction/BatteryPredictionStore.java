/*
 * Keeps a single BatteryPredictionData as JSON under one preferences key. Saving null removes the
 * key. Loading returns an empty data object when the key is missing or the stored JSON cannot be
 * parsed, and in the parse-failure case it also deletes the stored value. Save and load build Gson
 * with the same BatteryPercent adapter, so values round-trip through one format.
 */
package com.renratro.android.battery.prediction;

import android.content.Context;

import com.renratro.android.app.prefs.BasePrefs;
import com.renratro.android.battery.prediction.model.BatteryPercent;
import com.renratro.android.battery.prediction.model.BatteryPredictionData;
import com.renratro.android.battery.prediction.model.serializer.BatteryPercentSerializer;
import com.renratro.android.util.locator.InstanceRegistry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BatteryPredictionStore extends BasePrefs {
	/**
	 * Returns the shared instance from InstanceRegistry after rebinding it to the application
	 * context on every call. The cast to T is unchecked, so asking for a subclass the registry
	 * does not hold fails at the caller's assignment.
	 */
	public static <T extends BatteryPredictionStore> T getStore(Context c) {
		BatteryPredictionStore batteryPrefs = InstanceRegistry.getInstance().get(BatteryPredictionStore.class);
		batteryPrefs.setContext(c.getApplicationContext());
		return (T) batteryPrefs;
	}

	public void saveSnapshot(BatteryPredictionData batteryData) {
		if (batteryData == null) {
			this.remove("BATTERY_SNAPSHOT_DEVICE_KEY");
		}
		else {
			Gson gson = new GsonBuilder()
				.registerTypeAdapter(BatteryPercent.class, new BatteryPercentSerializer())
				.create();
			this.set("BATTERY_SNAPSHOT_DEVICE_KEY", gson.toJson(batteryData, BatteryPredictionData.class));
		}
	}

	public BatteryPredictionData loadSnapshot() {
		String storeValue = this.get("BATTERY_SNAPSHOT_DEVICE_KEY", (String) null);
		BatteryPredictionData data = null;
		if (storeValue != null) {
			try {
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(BatteryPercent.class, new BatteryPercentSerializer())
						.create();
				data = gson.fromJson(storeValue, BatteryPredictionData.class);
			} catch (Exception e) {
				// Dropping an unparsable value means later loads no longer attempt it and start
				// from empty data.
				this.remove("BATTERY_SNAPSHOT_DEVICE_KEY");
			}		
		}

		// Callers never receive null; a missing or unreadable value becomes a freshly built, empty
		// BatteryPredictionData.
		return (data == null) ? new BatteryPredictionData.Builder().create() : data;
	}
}
