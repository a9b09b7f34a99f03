package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectedProxy;

/**
 * Proxy over the hidden com.android.internal.os.BatterySipper (API 23 and later): its public
 * fields read by name.
 */
public class BatterySipperReflected extends ReflectedProxy<Object> {

    public int getUid() {
        return (Integer) invokeMethod("getUid");
    }

    public String getPackageWithHighestDrain() {
        return (String) getField("packageWithHighestDrain");
    }

    public Object getDrainType() {
        return getField("drainType");
    }

    private long getLong(String name) {
        return ((Number) getField(name)).longValue();
    }

    private double getDouble(String name) {
        return ((Number) getField(name)).doubleValue();
    }

    public double getTotalPowerMah() { return getDouble("totalPowerMah"); }
    public double getUsagePowerMah() { return getDouble("usagePowerMah"); }
    public double getCpuPowerMah() { return getDouble("cpuPowerMah"); }
    public double getWakeLockPowerMah() { return getDouble("wakeLockPowerMah"); }
    public double getCameraPowerMah() { return getDouble("cameraPowerMah"); }
    public double getFlashlightPowerMah() { return getDouble("flashlightPowerMah"); }
    public double getMobileRadioPowerMah() { return getDouble("mobileRadioPowerMah"); }
    public double getWifiPowerMah() { return getDouble("wifiPowerMah"); }
    public double getGpsPowerMah() { return getDouble("gpsPowerMah"); }
    public double getSensorPowerMah() { return getDouble("sensorPowerMah"); }
    public double getNoCoveragePercent() { return getDouble("noCoveragePercent"); }
    public long getUsageTimeMs() { return getLong("usageTimeMs"); }
    public long getCpuTimeMs() { return getLong("cpuTimeMs"); }
    public long getGpsTimeMs() { return getLong("gpsTimeMs"); }
    public long getWifiRunningTimeMs() { return getLong("wifiRunningTimeMs"); }
    public long getCpuFgTimeMs() { return getLong("cpuFgTimeMs"); }
    public long getWakeLockTimeMs() { return getLong("wakeLockTimeMs"); }
    public long getMobileRxBytes() { return getLong("mobileRxBytes"); }
    public long getMobileTxBytes() { return getLong("mobileTxBytes"); }
    public long getWifiRxBytes() { return getLong("wifiRxBytes"); }
    public long getWifiTxBytes() { return getLong("wifiTxBytes"); }
    public long getMobileRxPackets() { return getLong("mobileRxPackets"); }
    public long getMobileTxPackets() { return getLong("mobileTxPackets"); }
    public long getWifiRxPackets() { return getLong("wifiRxPackets"); }
    public long getWifiTxPackets() { return getLong("wifiTxPackets"); }
}
