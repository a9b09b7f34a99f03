package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.RemoteException;

public interface BatteryStatsCreator {
    BatteryStatsImplReflected createLoadedBatteryStats(int statsType) throws RemoteException;
}
