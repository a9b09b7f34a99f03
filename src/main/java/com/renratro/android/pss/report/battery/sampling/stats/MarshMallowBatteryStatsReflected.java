/*
 * Wraps a platform battery statistics object that is reached by reflection, and exposes its query
 * methods as typed Java calls. createReflectedObject builds the underlying object in one of two
 * ways: from a Parcel through the class's CREATOR, or by plain instantiation. Every other method
 * forwards its arguments unchanged through the inherited invokeMethod to a target method of the
 * same or a close name, names the parameter types so the right signature is found, and unboxes the
 * Object result. getUidStats and getNextHistoryLocked also convert between raw objects and the
 * BatteryStatsReflected wrapper types.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.Parcel;
import android.util.SparseArray;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.ReflectionUtils;

public class MarshMallowBatteryStatsReflected extends ReflectedProxy<Object> {

    /**
     * Fully qualified name used both for the static CREATOR lookup and for the no-argument
     * instantiation.
     */
    private static final String BATTERY_STATS_CLASS =
        "android.os.BatteryStats";

    @Override
    public Object createReflectedObject(Object... initArgs)
        throws Exception {
        // Any argument switches to Parcel decoding. The argument array is passed as the call's
        // arguments against a single Parcel parameter type, so it is expected to hold exactly one
        // Parcel.
        if (initArgs.length > 0) {
            // CREATOR is read by class name, so no instance exists yet when createFromParcel runs
            // on it.
            Object creator =
                ReflectionUtils.getField(BATTERY_STATS_CLASS, "CREATOR");
            return ReflectionUtils.invokeMethod(creator, "createFromParcel",
                new Class<?>[] { Parcel.class }, initArgs);
        } else {
            // With no arguments, the class is instantiated by name through ReflectionUtils.
            return ReflectionUtils.newInstance(BATTERY_STATS_CLASS);
        }
    }

    /**
     * Typical forwarder: the Class array long, int must match the target's declared primitive
     * parameters. The returned Object is cast to long, which unboxes it, so a null result would
     * throw NullPointerException.
     */
    public long computeBatteryRealtime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("computeBatteryRealtime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    public long getPhoneOnTime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("getPhoneOnTime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    public long getScreenOnTime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("getScreenOnTime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    /**
     * Invokes getTotalTcpBytesSent, whose single int parameter is which. The three methods below
     * use the same one-argument form for the other TCP counters.
     */
    public long getTotalTcpBytesSentBelowKitkat(int which) {
        return (long) invokeMethod("getTotalTcpBytesSent", new Class<?>[] {
            int.class }, which);
    }

    public long getMobileTcpBytesSentBelowKitkat(int which) {
        return (long) invokeMethod("getMobileTcpBytesSent", new Class<?>[] {
            int.class }, which);
    }

    public long getMobileTcpBytesReceivedBelowKitkat(int which) {
        return (long) invokeMethod("getMobileTcpBytesReceived", new Class<?>[] {
            int.class }, which);
    }

    public long getTotalTcpBytesReceivedBelowKitkat(int which) {
        return (long) invokeMethod("getTotalTcpBytesReceived", new Class<?>[] {
            int.class }, which);
    }

    /**
     * type and which are both passed as int, in that order, to match the two-int signature named
     * in the Class array.
     */
    public long getNetworkActivityCountKitkatAndOver(int type, int which) {
        return (long) invokeMethod("getNetworkActivityCount", new Class<?>[] {
            int.class, int.class }, type, which);
    }

    public long computeBatteryUptime(long curTime, int which) {
        return (long) invokeMethod("computeBatteryUptime", new Class<?>[] {
            long.class, int.class }, curTime, which);
    }

    /**
     * The bin index comes first, then the time, then which, and the Class array lists int, long,
     * int in that same order. Reordering either side would name a different signature.
     */
    public long getScreenBrightnessTime(int brightnessBin, long elapsedRealtimeUs,
            int which) {
        return (long) invokeMethod("getScreenBrightnessTime", new Class<?>[] {
            int.class, long.class, int.class }, brightnessBin, elapsedRealtimeUs, which);
    }

    public long getPhoneSignalStrengthTime(int strengthBin, long elapsedRealtimeUs,
            int which) {
        return (long) invokeMethod("getPhoneSignalStrengthTime", new Class<?>[] {
            int.class, long.class, int.class }, strengthBin, elapsedRealtimeUs, which);
    }

    public long getPhoneSignalScanningTime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("getPhoneSignalScanningTime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    public long getWifiOnTime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("getWifiOnTime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    public long getGlobalWifiRunningTime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("getGlobalWifiRunningTime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    public long getBluetoothOnTime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("getBluetoothOnTime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    /**
     * No-argument forwarders like this one call invokeMethod with only the method name.
     */
    public long getRadioDataUptime() {
        return (long) invokeMethod("getRadioDataUptime");
    }

    public long computeRealtime(long curTime, int which) {
        return (long) invokeMethod("computeRealtime", new Class<?>[] { long.class,
            int.class }, curTime, which);
    }

    public boolean startIteratingHistoryLocked() {
        return (boolean) invokeMethod("startIteratingHistoryLocked");
    }

    public int getBluetoothPingCount() {
        return (int) invokeMethod("getBluetoothPingCount");
    }

    public long getHistoryBaseTime() {
        return (long) invokeMethod("getHistoryBaseTime");
    }

    /**
     * Converts the target's uid table into wrappers. Each raw value is wrapped as a UidReflected
     * and stored under the same key, so raw keys 1000 and 10023 give a two-entry result with keys
     * 1000 and 10023. A null table gives an empty result, never null.
     */
    public SparseArray<? extends BatteryStatsReflected.UidReflected> getUidStats() {
        SparseArray<BatteryStatsReflected.UidReflected> uidStatsReflected =
            new SparseArray<BatteryStatsReflected.UidReflected>();
        // Unchecked cast; the values stay opaque platform objects until they are wrapped below.
        SparseArray<Object> uidStats =
            (SparseArray<Object>) invokeMethod("getUidStats");

        if (uidStats != null) {
            for (int i = 0; i < uidStats.size(); i++) {
                BatteryStatsReflected.UidReflected uidReflected =
                    ReflectedProxy.wrap(BatteryStatsReflected.UidReflected.class, uidStats.valueAt(i));
                uidStatsReflected.put(uidStats.keyAt(i), uidReflected);
            }
        }

        return uidStatsReflected;
    }

    /**
     * The parameter type comes from the wrapper's reflected class, and the wrapped object itself
     * is passed. item must therefore already hold an underlying object; the boolean result is
     * returned unchanged.
     */
    public boolean getNextHistoryLocked(BatteryStatsReflected.HistoryItemReflected item) {
        return (boolean) invokeMethod("getNextHistoryLocked", new Class<?>[] {
            item.getReflectedClass() }, item.getReflectedObject());
    }

    public long getBatteryUptime(long curTime) {
        return (long) invokeMethod("getBatteryUptime", new Class<?>[] { long.class },
            curTime);
    }

    public long getBatteryRealtime(long curTime) {
        return (long) invokeMethod("getBatteryRealtime", new Class<?>[] { long.class },
            curTime);
    }

    public long computeBatteryTimeRemaining(long curTime) {
        return (long) invokeMethod("computeBatteryTimeRemaining", new Class<?>[] {
            long.class }, curTime);
    }

    public long computeChargeTimeRemaining(long curTime) {
        return (long) invokeMethod("computeChargeTimeRemaining", new Class<?>[] {
            long.class }, curTime);
    }

    public int getLowDischargeAmountSinceCharge() {
        return (int) invokeMethod("getLowDischargeAmountSinceCharge");
    }

    public int getHighDischargeAmountSinceCharge() {
        return (int) invokeMethod("getHighDischargeAmountSinceCharge");
    }

    public long getMobileRadioActiveTime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("getMobileRadioActiveTime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    public int getMobileRadioActiveUnknownCount(int which) {
        return (int) invokeMethod("getMobileRadioActiveUnknownCount", new Class<?>[] {
            int.class }, which);
    }

    public long getFlashlightOnTime(long elapsedRealtimeUs, int which) {
        return (long) invokeMethod("getFlashlightOnTime", new Class<?>[] {
            long.class, int.class }, elapsedRealtimeUs, which);
    }

    public long getNetworkActivityPackets(int type, int which) {
        return (long) invokeMethod("getNetworkActivityPackets", new Class<?>[] {
            int.class, int.class }, type, which);
    }

    /**
     * The invoked method is hasWifiActivityReporting; the get prefix exists only on this side. The
     * Bluetooth variant below works the same way.
     */
    public boolean getHasWifiActivityReporting() {
        return (boolean) invokeMethod("hasWifiActivityReporting");
    }

    public boolean getHasBluetoothActivityReporting() {
        return (boolean) invokeMethod("hasBluetoothActivityReporting");
    }

}
