/*
 * Drives the platform's internal battery statistics implementation class through reflection,
 * exposing its timing, network, discharge and history queries as typed Java methods. Each method
 * hands a platform method name, its exact parameter types and boxed arguments to the inherited
 * invokeMethod, then unboxes the result with a cast, so a null result throws NullPointerException
 * at that cast. The underlying object comes from createReflectedObject, either rebuilt from a
 * Parcel or constructed empty. Per-uid entries and history records are exchanged as proxy types
 * declared in BatteryStatsReflected, so the two files share those wrappers.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.Parcel;
import android.util.SparseArray;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.ReflectionUtils;

public class BatteryStatsImplReflected extends ReflectedProxy<Object> {
    /**
     * Both creation paths below resolve against this fully qualified name, so it must match the
     * platform class exactly.
     */
    private static final String BATTERY_STATS_IMPL_CLASS = "com.android.internal.os.BatteryStatsImpl";

    @Override
    public Object createReflectedObject(Object... args) throws Exception {
        // With any argument, the arguments go to the static CREATOR's createFromParcel(Parcel), so
        // args[0] must be a Parcel and no further argument may be given, since the declared
        // signature has one parameter; with none, the no-argument constructor builds an empty
        // instance.
        if (args.length > 0) {
            final Object created = ReflectionUtils.getField(BATTERY_STATS_IMPL_CLASS, "CREATOR");
            return ReflectionUtils.invokeMethod(created, "createFromParcel",
                    new Class<?>[]{Parcel.class}, args);
        }
        return ReflectionUtils.newInstance(BATTERY_STATS_IMPL_CLASS);
    }

    public void distributeWorkLocked(int which) {
        // The declared type array selects the overload with a primitive int parameter; the boxed
        // Integer in the argument array alone would not identify it.
        invokeMethod("distributeWorkLocked",
                new Class<?>[]{int.class},
                new Object[]{which});
    }

    public long computeBatteryRealtime(long time, int which) {
        // The cast to Long unboxes the reflective result, the same pattern every long-returning
        // method here follows.
        return (Long) invokeMethod("computeBatteryRealtime",
                new Class<?>[]{long.class, int.class},
                new Object[]{time, which});
    }

    public long getPhoneOnTime(long time, int which) {
        return (Long) invokeMethod("getPhoneOnTime",
                new Class<?>[]{long.class, int.class},
                new Object[]{time, which});
    }

    public long getScreenOnTime(long time, int which) {
        return (Long) invokeMethod("getScreenOnTime",
                new Class<?>[]{long.class, int.class},
                new Object[]{time, which});
    }

    /**
     * No SDK check happens here: getTotalTcpBytesSent is looked up by name at call time, so
     * callers must choose between these TCP methods and getNetworkActivityCountKitkatAndOver by
     * platform version themselves.
     */
    public long getTotalTcpBytesSentBelowKitkat(int which) {
        return (Long) invokeMethod("getTotalTcpBytesSent",
                new Class<?>[]{int.class},
                new Object[]{which});
    }

    public long getMobileTcpBytesSentBelowKitkat(int which) {
        return (Long) invokeMethod("getMobileTcpBytesSent",
                new Class<?>[]{int.class},
                new Object[]{which});
    }

    public long getMobileTcpBytesReceivedBelowKitkat(int which) {
        return (Long) invokeMethod("getMobileTcpBytesReceived",
                new Class<?>[]{int.class},
                new Object[]{which});
    }

    public long getTotalTcpBytesReceivedBelowKitkat(int which) {
        return (Long) invokeMethod("getTotalTcpBytesReceived",
                new Class<?>[]{int.class},
                new Object[]{which});
    }

    /**
     * type is forwarded unchanged; the NETWORK_* constants in BatteryStatsReflected are natural
     * values for it, but they stay -1 on SDKs where they were not loaded.
     */
    public long getNetworkActivityCountKitkatAndOver(int type, int which) {
        return (Long) invokeMethod("getNetworkActivityCount",
                new Class<?>[]{int.class, int.class},
                new Object[]{type, which});
    }

    public long computeBatteryUptime(long time, int which) {
        return (Long) invokeMethod("computeBatteryUptime",
                new Class<?>[]{long.class, int.class},
                new Object[]{time, which});
    }

    /**
     * bin is passed untouched; nothing here checks it against
     * BatteryStatsReflected.NUM_SCREEN_BRIGHTNESS_BINS.
     */
    public long getScreenBrightnessTime(int bin, long screenOnTime, int which) {
        return (Long) invokeMethod("getScreenBrightnessTime",
                new Class<?>[]{int.class, long.class, int.class},
                new Object[]{bin, screenOnTime, which});
    }

    public long getPhoneSignalStrengthTime(int bin, long phoneOnTime, int which) {
        return (Long) invokeMethod("getPhoneSignalStrengthTime",
                new Class<?>[]{int.class, long.class, int.class},
                new Object[]{bin, phoneOnTime, which});
    }

    public long getPhoneSignalScanningTime(long phoneOnTime, int which) {
        return (Long) invokeMethod("getPhoneSignalScanningTime",
                new Class<?>[]{long.class, int.class},
                new Object[]{phoneOnTime, which});
    }

    public long getWifiOnTime(long time, int which) {
        return (Long) invokeMethod("getWifiOnTime",
                new Class<?>[]{long.class, int.class},
                new Object[]{time, which});
    }

    public long getGlobalWifiRunningTime(long time, int which) {
        return (Long) invokeMethod("getGlobalWifiRunningTime",
                new Class<?>[]{long.class, int.class},
                new Object[]{time, which});
    }

    public long getBluetoothOnTime(long time, int which) {
        return (Long) invokeMethod("getBluetoothOnTime",
                new Class<?>[]{long.class, int.class},
                new Object[]{time, which});
    }

    public long getRadioDataUptime() {
        // Uses the no-argument invokeMethod overload for platform getters that take no parameters.
        return (Long) invokeMethod("getRadioDataUptime");
    }

    public long computeRealtime(long realtime, int which) {
        return (Long) invokeMethod("computeRealtime",
                new Class<?>[]{long.class, int.class},
                new Object[]{realtime, which});
    }

    public boolean startIteratingHistoryLocked() {
        return (Boolean) invokeMethod("startIteratingHistoryLocked");
    }

    public int getBluetoothPingCount() {
        return (Integer) invokeMethod("getBluetoothPingCount");
    }

    public long getHistoryBaseTime() {
        return (Long) invokeMethod("getHistoryBaseTime");
    }

    @SuppressWarnings("unchecked")
    public SparseArray<? extends BatteryStatsReflected.UidReflected> getUidStats() {
        // A fresh SparseArray is built because each platform value is a raw object that must be
        // wrapped in a UidReflected proxy; keys are copied unchanged.
        SparseArray<BatteryStatsReflected.UidReflected> result = new SparseArray<BatteryStatsReflected.UidReflected>();
        SparseArray<?> originalResult = (SparseArray<Object>) invokeMethod("getUidStats");
        // A null platform array yields an empty result rather than null, so callers can iterate
        // without checking.
        if (originalResult != null) {
            // Index order in a SparseArray is ascending key order, so platform keys 1000 and 10023
            // become result keys 1000 and 10023, each holding its wrapped entry.
            for (int i = 0; i < originalResult.size(); i++) {
                final BatteryStatsReflected.UidReflected uidProxy = wrap(
                        BatteryStatsReflected.UidReflected.class, originalResult.valueAt(i));
                result.put(originalResult.keyAt(i), uidProxy);
            }
        }
        return result;
    }

    public boolean getNextHistoryLocked(BatteryStatsReflected.HistoryItemReflected rec) {
        // The parameter type comes from the record's own reflected class and the record's
        // underlying object is passed, so rec must already hold a created HistoryItem instance.
        return (Boolean) invokeMethod("getNextHistoryLocked",
                new Class<?>[]{(Class<?>) rec.getReflectedClass()},
                new Object[]{rec.getReflectedObject()});
    }

    public long getBatteryUptime(long time) {
        return (Long) invokeMethod("getBatteryUptime",
                new Class<?>[]{long.class},
                new Object[]{time});
    }

    public long getBatteryRealtime(long time) {
        return (Long) invokeMethod("getBatteryRealtime",
                new Class<?>[]{long.class},
                new Object[]{time});
    }

    public long computeBatteryTimeRemaining(long time) {
        return (Long) invokeMethod("computeBatteryTimeRemaining",
                new Class<?>[]{long.class},
                new Object[]{time});
    }

    public long computeChargeTimeRemaining(long time) {
        return (Long) invokeMethod("computeChargeTimeRemaining",
                new Class<?>[]{long.class},
                new Object[]{time});
    }

    /**
     * The low and high amounts come from two separate reflective calls, so reading both does not
     * happen as one step.
     */
    public int getLowDischargeAmountSinceCharge() {
        return (Integer) invokeMethod("getLowDischargeAmountSinceCharge");
    }

    public int getHighDischargeAmountSinceCharge() {
        return (Integer) invokeMethod("getHighDischargeAmountSinceCharge");
    }

    public long getMobileRadioActiveTime(long time, int which) {
        return (Long) invokeMethod("getMobileRadioActiveTime",
                new Class<?>[]{long.class, int.class},
                new Object[]{time, which});
    }

    public int getMobileRadioActiveUnknownCount(int which) {
        return (Integer) invokeMethod("getMobileRadioActiveUnknownCount",
                new Class<?>[]{int.class},
                new Object[]{which});
    }

    public long getFlashlightOnTime(long realTime, int which) {
        return (Long) invokeMethod("getFlashlightOnTime",
                new Class<?>[]{long.class, int.class},
                new Object[]{realTime, which});
    }

    public long getNetworkActivityPackets(int network, int which) {
        // network is forwarded unchanged to the platform method of the same name.
        return (Long) invokeMethod("getNetworkActivityPackets",
                new Class<?>[]{int.class, int.class},
                new Object[]{network, which});
    }
}
