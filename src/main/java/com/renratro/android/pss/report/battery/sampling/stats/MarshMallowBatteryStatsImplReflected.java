/*
 * Creates a BatteryStatsImpl by reflection, parsing it from a parcel when arguments are given, or
 * with its no-argument constructor otherwise.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.Parcel;

import com.renratro.android.pss.utils.ReflectionUtils;

public class MarshMallowBatteryStatsImplReflected extends MarshMallowBatteryStatsReflected {
    private static final String BATTERY_STATS_IMPL_CLASS = "com.android.internal.os.BatteryStatsImpl";

    public Object createReflectedObject(Object... params) throws Exception {
        if (params.length > 0) {
            // Calls createFromParcel on the class's static CREATOR with a Parcel signature, so the
            // first argument must be a Parcel, read from its current position.
            return ReflectionUtils.invokeMethod(
                    ReflectionUtils.getField(BATTERY_STATS_IMPL_CLASS, "CREATOR"),
                    "createFromParcel",
                    new Class[]{Parcel.class},
                    params
            );
        } else {
            return ReflectionUtils.newInstance(BATTERY_STATS_IMPL_CLASS);
        }
    }
}
