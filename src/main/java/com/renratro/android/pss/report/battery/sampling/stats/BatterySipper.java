package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;

/**
 * Power drawn by one app or hardware component. Ordered by power, largest first.
 */
public class BatterySipper implements Comparable<BatterySipper> {
    public final Context context;
    public String name;
    public String defaultPackageName;
    public DrainType drainType;
    public BatteryStatsReflected.UidReflected uidObj;
    public String packageWithHighestDrain;
    public double value;
    public double[] values;
    public long usageTime;
    public long cpuTime;
    public long gpsTime;
    public long wifiRunningTime;
    public long cpuFgTime;
    public long wakeLockTime;
    public long tcpBytesReceived;
    public long tcpBytesSent;
    public long mobileRxBytes;
    public long mobileTxBytes;
    public long wifiRxBytes;
    public long wifiTxBytes;
    public long mobileRxPackets;
    public long mobileTxPackets;
    public long wifiRxPackets;
    public long wifiTxPackets;
    public double noCoveragePercent;
    public double totalCpuPower;
    public double wakeLockPower;
    public double mobileDataPower;
    public double wifiDataPower;
    public double totalDataPower;
    public double wifiRunningPower;
    public double wifiScansPower;
    public double gpsPower;
    public double sensorsPower;

    public BatterySipper(Context context, String label, DrainType drainType, BatteryStatsReflected.UidReflected uid, double[] values) {
        this.context = context;
        this.values = values;
        this.name = label;
        this.drainType = drainType;
        this.uidObj = uid;
        this.packageWithHighestDrain = label;
        if (values != null) {
            value = values[0];
        }
    }

    public BatterySipper(DrainType drainType, double value) {
        this(null, null, drainType, null, new double[]{value});
    }

    @Override
    public int compareTo(BatterySipper other) {
        return Double.compare(other.value, value);
    }
}
