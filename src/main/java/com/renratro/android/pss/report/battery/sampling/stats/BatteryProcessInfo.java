package com.renratro.android.pss.report.battery.sampling.stats;

import java.io.Serializable;

/**
 * One entry of the battery usage report: a process or a hardware component.
 */
public class BatteryProcessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Name;
    public String DefaultPackageName;
    public String DrainType;
    public double PowerInMAs;
    public double Percent;
    public double NoCoveragePercent;
    public long UsageTimeInMs;
    public long CpuTimeInMs;
    public long GpsTimeInMs;
    public long WifiRunningTimeInMs;
    public long CpuFgTimeInMs;
    public long WakeLockTimeInMs;
    public long TcpBytesReceived;
    public long TcpBytesSent;
    public long TcpPacketsReceived;
    public long TcpPacketsSent;
    public double TotalCpuPowerInMAs;
    public double WakeLockPowerInMAs;
    public double MobileDataPowerInMAs;
    public double WifiDataPowerInMAs;
    public double TotalDataPowerInMAs;
    public double WifiRunningPowerInMAs;
    public double WifiScansPowerInMAs;
    public double GpsPowerInMAs;
    public double SensorsPowerInMAs;
    public double CameraPowerMAs;
    public double FlashlightPowerMAs;
    public double MobileRadioPowerMAs;
    public double WifiPowerMAs;
    public double UsagePowerMAs;
}
