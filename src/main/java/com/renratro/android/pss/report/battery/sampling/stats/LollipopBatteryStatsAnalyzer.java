/*
 * Reports battery use for each consumer from the platform BatteryStatsHelper. load must run first:
 * it builds a fresh helper and refreshes it for the mapped stats type across all users, and every
 * getter then reads that helper. getBatteryProcessInfoItems turns each usage entry into a
 * BatteryProcessInfo, picking a display name, summing mobile and wifi traffic, and passing every
 * power value, the totals included, through convertmAsTomAh.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LollipopBatteryStatsAnalyzer implements BatteryStatsAnalyzer {
    private BatteryStatsHelper mBatteryHelper;

    private final PackageNameResolver mPackageNameResolver;

    private Context mContext;

    public LollipopBatteryStatsAnalyzer(Context context) {
        mContext = context;
        mPackageNameResolver = new PackageNameResolver(mContext);
    }

    public void load(int statsType) {
        mBatteryHelper = new BatteryStatsHelper(mContext);
        mBatteryHelper.create();
        mBatteryHelper.refreshStats(BatteryStatsType.getInnerStatsTypeFromSolutoStatsType(statsType), UserHandleReflected.USER_ALL);
    }

    public double getTotalPowerConsumed() {
        return BatteryMeasurementsConverter.convertmAsTomAh(mBatteryHelper.getTotalPower());
    }

    public double getComputedPower() {
        return BatteryMeasurementsConverter.convertmAsTomAh(mBatteryHelper.getComputedPower());
    }

    public List<BatteryProcessInfo> getBatteryProcessInfoItems() {
        List<BatterySipper> usageList = mBatteryHelper.getUsageList();

        List<BatteryProcessInfo> batteryProcessInfoItems = new ArrayList<BatteryProcessInfo>();

        for (BatterySipper batterySipper : usageList) {
            BatteryProcessInfo batteryProcessInfo = new BatteryProcessInfo();

            // Name falls back in order: the resolved quick name, then the package with the highest
            // drain, then the drain type's text; DefaultPackageName is set only on the first path.
            PackageNameResolver.UidToDetail uidToDetail = mPackageNameResolver.getQuickNameForUid(batterySipper.uidObj);
            if (uidToDetail != null && uidToDetail.name != null) {
                batteryProcessInfo.Name = uidToDetail.name;
                batteryProcessInfo.DefaultPackageName = uidToDetail.packageName;
            } else {
                batteryProcessInfo.Name = batterySipper.packageWithHighestDrain;
            }

            // Reached when packageWithHighestDrain was also null, so Name falls back to the drain
            // type.
            if (batteryProcessInfo.Name == null) {
                batteryProcessInfo.Name = batterySipper.drainType.toString();
            }

            // Converted with the same helper as getTotalPowerConsumed, so Percent below compares
            // values in like units.
            batteryProcessInfo.PowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.value);

            batteryProcessInfo.DrainType = batterySipper.drainType.name();
            batteryProcessInfo.UsageTimeInMs = batterySipper.usageTime;
            batteryProcessInfo.CpuTimeInMs = batterySipper.cpuTime;
            batteryProcessInfo.GpsTimeInMs = batterySipper.gpsTime;
            batteryProcessInfo.WifiRunningTimeInMs = batterySipper.wifiRunningTime;
            batteryProcessInfo.CpuFgTimeInMs = batterySipper.cpuFgTime;
            batteryProcessInfo.WakeLockTimeInMs = batterySipper.wakeLockTime;
            // Traffic counts add the mobile and wifi figures; for example, 1,000 mobile plus 500
            // wifi bytes gives 1,500.
            batteryProcessInfo.TcpBytesReceived = batterySipper.mobileRxBytes + batterySipper.wifiRxBytes;
            batteryProcessInfo.TcpBytesSent = batterySipper.mobileTxBytes + batterySipper.wifiTxBytes;
            batteryProcessInfo.TcpPacketsReceived = batterySipper.mobileRxPackets + batterySipper.wifiRxPackets;
            batteryProcessInfo.TcpPacketsSent = batterySipper.mobileTxPackets + batterySipper.wifiTxPackets;
            // Percent is a fraction, not scaled by 100: converted values 50 and 200 give 0.25. The
            // total is fetched again for each entry, and a zero total yields Infinity or NaN.
            batteryProcessInfo.Percent = batteryProcessInfo.PowerInMAs / getTotalPowerConsumed();
            batteryProcessInfo.NoCoveragePercent = batterySipper.noCoveragePercent;

            // Each component power also goes through convertmAsTomAh, so all power fields on the
            // item share one unit with PowerInMAs.
            batteryProcessInfo.TotalCpuPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.totalCpuPower);
            batteryProcessInfo.WakeLockPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.wakeLockPower);
            batteryProcessInfo.MobileDataPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.mobileDataPower);
            batteryProcessInfo.WifiDataPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.wifiDataPower);
            batteryProcessInfo.TotalDataPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.totalDataPower);
            batteryProcessInfo.WifiRunningPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.wifiRunningPower);
            batteryProcessInfo.WifiScansPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.wifiScansPower);
            batteryProcessInfo.GpsPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.gpsPower);
            batteryProcessInfo.SensorsPowerInMAs = BatteryMeasurementsConverter.convertmAsTomAh(batterySipper.sensorsPower);

            batteryProcessInfoItems.add(batteryProcessInfo);
        }

        return batteryProcessInfoItems;
    }
}
