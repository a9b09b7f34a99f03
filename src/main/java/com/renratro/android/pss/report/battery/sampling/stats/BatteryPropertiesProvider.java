package com.renratro.android.pss.report.battery.sampling.stats;

public interface BatteryPropertiesProvider {
    void load(int statsType) throws Exception;

    long getOnBatteryDuration(int statsType);

    double getBatteryCapacity();
}
