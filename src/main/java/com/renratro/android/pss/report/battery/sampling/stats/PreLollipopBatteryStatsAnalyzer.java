/*
 * Exposes PowerUsageSummary through the BatteryStatsAnalyzer interface. load() converts the stats
 * type, builds a summary and refreshes it, and the other methods read that summary's results.
 * load() must therefore run first, because mPowerUsageSummary is null until it does.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PreLollipopBatteryStatsAnalyzer implements BatteryStatsAnalyzer {
    private Context mContext;
    PowerUsageSummary mPowerUsageSummary;

    public PreLollipopBatteryStatsAnalyzer(Context context) {
        mContext = context;
    }

    @Override
    public void load(int statsType) {
        // The caller's stats type is converted by BatteryStatsType before PowerUsageSummary uses
        // it as `which`.
        mPowerUsageSummary = new PowerUsageSummary(mContext, BatteryStatsType.getInnerStatsTypeFromSolutoStatsType(statsType));
        mPowerUsageSummary.refreshStats();
    }

    @Override
    public double getTotalPowerConsumed() {
        return mPowerUsageSummary.mTotalPower;
    }

    @Override
    public double getComputedPower() {
        return 0;
    }

    /**
     * Copies each entry of mUsageList into a BatteryProcessInfo. Wi-Fi and Bluetooth uids appear
     * only as their aggregated component entries.
     */
    @Override
    public List<BatteryProcessInfo> getBatteryProcessInfoItems() {
        List<BatteryProcessInfo> batteryProcessInfos = new ArrayList<BatteryProcessInfo>();
        for (final BatterySipper sipper : mPowerUsageSummary.mUsageList) {
            BatteryProcessInfo batteryProcessInfo = new BatteryProcessInfo();

            batteryProcessInfo.Name = sipper.name;
            batteryProcessInfo.DefaultPackageName = sipper.defaultPackageName;
            batteryProcessInfo.PowerInMAs = sipper.value;
            batteryProcessInfo.DrainType = sipper.drainType.name();
            batteryProcessInfo.UsageTimeInMs = sipper.usageTime;
            batteryProcessInfo.CpuTimeInMs = sipper.cpuTime;
            batteryProcessInfo.GpsTimeInMs = sipper.gpsTime;
            batteryProcessInfo.WifiRunningTimeInMs = sipper.wifiRunningTime;
            batteryProcessInfo.CpuFgTimeInMs = sipper.cpuFgTime;
            batteryProcessInfo.WakeLockTimeInMs = sipper.wakeLockTime;
            batteryProcessInfo.TcpBytesReceived = sipper.tcpBytesReceived;
            batteryProcessInfo.TcpBytesSent = sipper.tcpBytesSent;
            // Percent is a fraction, not a percentage: 25 out of a total of 200 gives 0.125. With
            // a total of 0, double division yields NaN or Infinity rather than throwing.
            batteryProcessInfo.Percent = (batteryProcessInfo.PowerInMAs / getTotalPowerConsumed());
            batteryProcessInfo.NoCoveragePercent = sipper.noCoveragePercent;
            batteryProcessInfo.TotalCpuPowerInMAs = sipper.totalCpuPower;
            batteryProcessInfo.WakeLockPowerInMAs = sipper.wakeLockPower;
            batteryProcessInfo.MobileDataPowerInMAs = sipper.mobileDataPower;
            batteryProcessInfo.WifiDataPowerInMAs = sipper.wifiDataPower;
            batteryProcessInfo.TotalDataPowerInMAs = sipper.totalDataPower;
            batteryProcessInfo.WifiRunningPowerInMAs = sipper.wifiRunningPower;
            batteryProcessInfo.WifiScansPowerInMAs = sipper.wifiScansPower;
            batteryProcessInfo.GpsPowerInMAs = sipper.gpsPower;
            batteryProcessInfo.SensorsPowerInMAs = sipper.sensorsPower;

            batteryProcessInfos.add(batteryProcessInfo);
        }

        return batteryProcessInfos;
    }

}
