/*
 * Serializable shared entity that carries a list of battery status items, with fixed strings for
 * its listener path and key.
 */
package com.renratro.android.pss.report.battery.status;

import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.battery.sampling.stats.BatteryStatusItem;

import java.util.ArrayList;
import java.util.List;

public class BatteryStatusReport extends SharedEntity {

	private static final long serialVersionUID = 6350363093019814975L;
	
	public List<BatteryStatusItem> BatteryStatusItems;

	public BatteryStatusReport() {
		// Starts as an empty list, so the collector can addAll without a null check.
		BatteryStatusItems = new ArrayList<BatteryStatusItem>();
	}
	
	public String getListenerUrlPath() {
		return "android-batterystatus";
	}

	public String getKey() {
		return "batterystatus";
	}
}
