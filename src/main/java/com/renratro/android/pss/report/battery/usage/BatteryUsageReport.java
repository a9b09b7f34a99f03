/*
 * Serializable shared entity for one battery usage report. It holds the stats type, the
 * first-report flag, the time span, capacity, power totals and on-battery duration, plus lists of
 * per-process info and history samples, and fixed strings for its listener path and key.
 */
package com.renratro.android.pss.report.battery.usage;

import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.battery.sampling.stats.BatteryProcessInfo;
import com.renratro.android.pss.report.battery.sampling.stats.BatteryStatusItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatteryUsageReport extends SharedEntity {

	private static final long serialVersionUID = 3831687238677799011L;
	
	public boolean IsFirstReport;
	/**
	 * The collector sets this to 1 for a first report and 0 otherwise.
	 */
	public int StatsType;
	public Date ReportStartTime;
	public Date ReportEndTime;
	
	public double BatteryCapacityInMAh;
	public double TotalPowerConsumedInMAs;
	public double ComputedPower;
	public long DurationOnBatteryInMs;
	
	public List<BatteryProcessInfo> BatteryProcessInfoList;
	public List<BatteryStatusItem> BatteryHistoryItemsList;
    
	public BatteryUsageReport() {
		// Both lists start empty rather than null, and the collector may later replace either one.
		BatteryProcessInfoList = new ArrayList<BatteryProcessInfo>();
		BatteryHistoryItemsList = new ArrayList<BatteryStatusItem>();
	}
	
	public String getListenerUrlPath() {
		return "android-batteryusage";
	}

	public String getKey() {
		return "batteryusage";
	}
}
