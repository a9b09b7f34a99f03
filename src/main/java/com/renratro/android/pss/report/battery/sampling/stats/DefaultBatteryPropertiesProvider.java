/*
 * Answers on-battery duration and battery capacity from battery stats and the power profile, both
 * built in load, which must run before either getter or the getters hit null fields.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;
import android.os.SystemClock;

import com.renratro.android.pss.utils.ReflectedProxy;

public class DefaultBatteryPropertiesProvider implements BatteryPropertiesProvider {
    private BatteryStatsImplReflected mStats;
    private PowerProfileReflected mPowerProfile;

    private BatteryStatsCreator mBatteryStatsCreator;
    private Context mContext;

    public DefaultBatteryPropertiesProvider(Context context, BatteryStatsCreator batteryStatsCreator) {
        mContext = context;
        mBatteryStatsCreator = batteryStatsCreator;
    }

    public void load(int statsType) throws Exception {
        // statsType is passed as given, because the creator maps it to the inner type itself.
        mStats = mBatteryStatsCreator.createLoadedBatteryStats(statsType);
        mPowerProfile = ReflectedProxy.create(PowerProfileReflected.class, mContext);
    }

    /**
     * This statsType is mapped on its own and need not match the one given to load.
     */
    public long getOnBatteryDuration(int statsType) {
        // computeBatteryRealtime works in microseconds; the result is returned in milliseconds
        return mStats.computeBatteryRealtime(SystemClock.elapsedRealtime() * 1000, BatteryStatsType.getInnerStatsTypeFromSolutoStatsType(statsType)) /1000;
    }

    public double getBatteryCapacity() {
        return mPowerProfile.getBatteryCapacity();
    }
}
