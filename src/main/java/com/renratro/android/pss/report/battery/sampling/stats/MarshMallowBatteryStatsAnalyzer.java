/*
 * Reports battery use for each consumer through MarshMallowBatteryStatsHelper. load must run
 * first, creating a helper and refreshing it for the mapped stats type across all users.
 * getBatteryProcessInfoItems maps each reflected usage entry to a BatteryProcessInfo. Unlike the
 * Lollipop analyzer, power values are copied from the entry's mAh getters without conversion, and
 * camera, flashlight, mobile radio, wifi and usage power are filled in.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MarshMallowBatteryStatsAnalyzer implements BatteryStatsAnalyzer {
    private MarshMallowBatteryStatsHelper mBatteryHelper;

    private final PackageNameResolver mPackageNameResolver;

    private Context mContext;

    public MarshMallowBatteryStatsAnalyzer(Context context) {
        mContext = context;

        mPackageNameResolver = new PackageNameResolver(mContext);
    }

    public void load(int statsType) {
        mBatteryHelper = new MarshMallowBatteryStatsHelper(mContext);
        mBatteryHelper.create();
        mBatteryHelper.refreshStats(BatteryStatsType.getInnerStatsTypeFromSolutoStatsType(statsType), UserHandleReflected.USER_ALL);
    }

    public double getTotalPowerConsumed() {
        // Returned as the helper gives it, with no conversion, like the power values read for each
        // entry below.
        return mBatteryHelper.getTotalPower();
    }

    public double getComputedPower() {
        return mBatteryHelper.getComputedPower();
    }

    public List<BatteryProcessInfo> getBatteryProcessInfoItems() {
        List<BatterySipperReflected> usageList = mBatteryHelper.getUsageList();

        List<BatteryProcessInfo> batteryProcessInfoItems = new ArrayList<BatteryProcessInfo>();

        for (BatterySipperReflected sipperReflected : usageList) {
            BatteryProcessInfo batteryProcessInfo = new BatteryProcessInfo();

            // getQuickNameForUid must return a non-null detail here, since its fields are read
            // without a check.
            PackageNameResolver.UidToDetail uidToDetail = mPackageNameResolver.getQuickNameForUid(sipperReflected.getUid());
            // Name prefers the resolved quick name, then the package with the highest drain, then
            // the drain type's text.
            if (uidToDetail.name == null) {
                batteryProcessInfo.Name = sipperReflected.getPackageWithHighestDrain();
            } else {
                batteryProcessInfo.Name = uidToDetail.name;
            }

            if (batteryProcessInfo.Name == null) {
                batteryProcessInfo.Name = sipperReflected.getDrainType().toString();
            }

            // Set from the resolver even when the name came from a fallback, so it may be null.
            batteryProcessInfo.DefaultPackageName = uidToDetail.packageName;

            batteryProcessInfo.PowerInMAs = sipperReflected.getTotalPowerMah();

            batteryProcessInfo.DrainType = sipperReflected.getDrainType().toString();
            batteryProcessInfo.UsageTimeInMs = sipperReflected.getUsageTimeMs();
            batteryProcessInfo.CpuTimeInMs = sipperReflected.getCpuTimeMs();
            batteryProcessInfo.GpsTimeInMs = sipperReflected.getGpsTimeMs();
            batteryProcessInfo.WifiRunningTimeInMs = sipperReflected.getWifiRunningTimeMs();
            batteryProcessInfo.CpuFgTimeInMs = sipperReflected.getCpuFgTimeMs();
            batteryProcessInfo.WakeLockTimeInMs = sipperReflected.getWakeLockTimeMs();
            // Mobile and wifi counts are summed into one figure for each direction.
            batteryProcessInfo.TcpBytesReceived = sipperReflected.getMobileRxBytes() + sipperReflected.getWifiRxBytes();
            batteryProcessInfo.TcpBytesSent = sipperReflected.getMobileTxBytes() + sipperReflected.getWifiTxBytes();
            batteryProcessInfo.TcpPacketsReceived = sipperReflected.getMobileRxPackets() + sipperReflected.getWifiRxPackets();
            batteryProcessInfo.TcpPacketsSent = sipperReflected.getMobileTxPackets() + sipperReflected.getWifiTxPackets();
            // A fraction of the total: 30 of 120 gives 0.25. The total is fetched again for each
            // entry, and a zero total yields Infinity or NaN.
            batteryProcessInfo.Percent = batteryProcessInfo.PowerInMAs / getTotalPowerConsumed();
            batteryProcessInfo.NoCoveragePercent = sipperReflected.getNoCoveragePercent();

            // Component powers are copied as returned; TotalDataPowerInMAs, WifiDataPowerInMAs and
            // WifiRunningPowerInMAs, which the Lollipop analyzer sets, are not filled here.
            batteryProcessInfo.TotalCpuPowerInMAs = sipperReflected.getCpuPowerMah();
            batteryProcessInfo.WakeLockPowerInMAs = sipperReflected.getWakeLockPowerMah();
            batteryProcessInfo.CameraPowerMAs = sipperReflected.getCameraPowerMah();
            batteryProcessInfo.FlashlightPowerMAs = sipperReflected.getFlashlightPowerMah();
            batteryProcessInfo.MobileRadioPowerMAs = sipperReflected.getMobileRadioPowerMah();
            batteryProcessInfo.WifiPowerMAs = sipperReflected.getWifiPowerMah();
            batteryProcessInfo.GpsPowerInMAs = sipperReflected.getGpsPowerMah();
            batteryProcessInfo.SensorsPowerInMAs = sipperReflected.getSensorPowerMah();
            batteryProcessInfo.UsagePowerMAs = sipperReflected.getUsagePowerMah();

            batteryProcessInfoItems.add(batteryProcessInfo);
        }

        return batteryProcessInfoItems;
    }
}
