/*
 * Fetches the serialized battery statistics, rebuilds a BatteryStatsImpl proxy from them, and on
 * releases before M also distributes work for the requested stats type.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;

import com.renratro.android.pss.utils.ReflectedProxy;

public class DefaultBatteryStatsCreator implements BatteryStatsCreator {
    public BatteryStatsImplReflected createLoadedBatteryStats(int statsType) throws RemoteException {
        byte[] statisticsBlob = ReflectedProxy.create(BatteryStatsReflected.class).getStatistics();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(statisticsBlob, 0, statisticsBlob.length);
        // Rewinds so the BatteryStatsImpl parse reads the blob from its first byte, whatever
        // position unmarshall left.
        parcel.setDataPosition(0);

        BatteryStatsImplReflected batteryStats = ReflectedProxy.create(BatteryStatsImplReflected.class, parcel);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            batteryStats.distributeWorkLocked(BatteryStatsType.getInnerStatsTypeFromSolutoStatsType(statsType));
        }

        return batteryStats;
    }
}
