/*
 * Reaches the platform battery statistics service and its nested statistics types through
 * reflection, wrapping each in a ReflectedProxy subclass. Static initializers copy platform
 * constants into public static fields when each class loads; any failure is caught and passed to
 * invalidateProxy for that class, so loading itself never throws. createReflectedObject turns the
 * service binder into its interface, through which raw statistics are fetched. Nested proxies
 * follow the platform object graph: uid entries yield process, wakelock and sensor proxies,
 * wakelocks and sensors yield timer proxies, and history items expose record fields read directly.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.SparseArray;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

public class BatteryStatsReflected extends ReflectedProxy<Object> {
    private static final String BATTERY_STATS_CLASS_NAME = "android.os.BatteryStats";
    private static final String BATTERY_STATS_STUB_CLASS_NAME = "com.android.internal.app.IBatteryStats$Stub";
    /**
     * These four are assigned in order by the static block; if a read throws, that field and any
     * later ones keep the default 0.
     */
    public static int NUM_SCREEN_BRIGHTNESS_BINS;
    public static int WAKE_TYPE_PARTIAL;
    public static int STATS_SINCE_CHARGED;
    public static int STATS_SINCE_UNPLUGGED;
    /**
     * -1 marks a constant not loaded on the running SDK: the *_BYTES group is filled only from
     * KitKat up to but excluding Lollipop and the *_DATA group only from Lollipop on, so on SDK 21
     * the four *_BYTES fields stay -1.
     */
    public static int NETWORK_MOBILE_RX_BYTES = -1;
    public static int NETWORK_MOBILE_TX_BYTES = -1;
    public static int NETWORK_WIFI_RX_BYTES = -1;
    public static int NETWORK_WIFI_TX_BYTES = -1;
    public static int NETWORK_MOBILE_RX_DATA = -1;
    public static int NETWORK_MOBILE_TX_DATA = -1;
    public static int NETWORK_WIFI_RX_DATA = -1;
    public static int NETWORK_WIFI_TX_DATA = -1;

    static {
        // Runs once when the class loads; catching Exception keeps an ExceptionInInitializerError
        // from leaving the class unloadable, routing the error to invalidateProxy instead.
        try {
            // The Integer cast unboxes the static value; a null would throw NullPointerException,
            // which the catch below treats like any lookup failure.
            NUM_SCREEN_BRIGHTNESS_BINS = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                    "NUM_SCREEN_BRIGHTNESS_BINS");
            WAKE_TYPE_PARTIAL = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                    "WAKE_TYPE_PARTIAL");
            STATS_SINCE_CHARGED = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                    "STATS_SINCE_CHARGED");
            STATS_SINCE_UNPLUGGED = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                    "STATS_SINCE_UNPLUGGED");
            // Lollipop is tested first because the KitKat condition also holds on Lollipop and
            // later; reversing the order would load the *_BYTES names there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NETWORK_MOBILE_RX_DATA = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                        "NETWORK_MOBILE_RX_DATA");
                NETWORK_MOBILE_TX_DATA = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                        "NETWORK_MOBILE_TX_DATA");
                NETWORK_WIFI_RX_DATA = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                        "NETWORK_WIFI_RX_DATA");
                NETWORK_WIFI_TX_DATA = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                        "NETWORK_WIFI_TX_DATA");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                NETWORK_MOBILE_RX_BYTES = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                        "NETWORK_MOBILE_RX_BYTES");
                NETWORK_MOBILE_TX_BYTES = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                        "NETWORK_MOBILE_TX_BYTES");
                NETWORK_WIFI_RX_BYTES = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                        "NETWORK_WIFI_RX_BYTES");
                NETWORK_WIFI_TX_BYTES = (Integer) getStaticField(BATTERY_STATS_CLASS_NAME,
                        "NETWORK_WIFI_TX_BYTES");
            }
        } catch (Exception e) {
            invalidateProxy(BatteryStatsReflected.class, e);
        }
    }

    @Override
    public Object createReflectedObject(Object... args) throws Exception {
        // ServiceManager is reached reflectively, and getService returns null when nothing is
        // registered under the requested name, which triggers the fallback below.
        IBinder b = (IBinder) ReflectionUtils.invokeMethod("android.os.ServiceManager", "getService",
                new Class<?>[]{String.class}, new Object[]{"batteryinfo"});
        // newer releases register the service under a different name
        if (b == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            b = (IBinder) ReflectionUtils.invokeMethod("android.os.ServiceManager", "getService",
                    new Class<?>[]{String.class}, new Object[]{"batterystats"});
        }
        // If both lookups returned null, the AIDL-generated asInterface returns null for a null
        // binder, so null is returned here.
        return ReflectionUtils.invokeMethod(BATTERY_STATS_STUB_CLASS_NAME, "asInterface",
                new Class<?>[]{IBinder.class}, new Object[]{b});
    }

    public byte[] getStatistics() throws RemoteException {
        return (byte[]) invokeMethod("getStatistics");
    }

    /**
     * The result is cast without a null check, so a null from the service comes back as null.
     */
    public ParcelFileDescriptor getStatisticsStream() {
        return (ParcelFileDescriptor) invokeMethod("getStatisticsStream");
    }

    public static class TimerReflected extends ReflectedProxy<Object> {
        /**
         * now and which are forwarded unchanged to the wrapped platform Timer, which reaches this
         * proxy through getWakeTime or getSensorTime.
         */
        public long getTotalTimeLocked(long now, int which) {
            return (Long) invokeMethod("getTotalTimeLocked",
                    new Class<?>[]{long.class, int.class},
                    new Object[]{now, which});
        }
    }

    public static class UidReflected extends ReflectedProxy<Object> {
        /**
         * Nested class names use $ because reflection resolves inner classes by binary name;
         * SensorReflected extends this name further.
         */
        private static final String UID_CLASS_NAME = BATTERY_STATS_CLASS_NAME + "$Uid";
        /**
         * -1 means the platform constant could not be read; a successful static read overwrites
         * it.
         */
        public static int NUM_WIFI_BATCHED_SCAN_BINS = -1;

        static {
            try {
                NUM_WIFI_BATCHED_SCAN_BINS = (Integer) getStaticField(UID_CLASS_NAME,
                        "NUM_WIFI_BATCHED_SCAN_BINS");
            } catch (Exception e) {
                invalidateProxy(UidReflected.class, e);
            }
        }

        @SuppressWarnings("unchecked")
        public Map<String, ? extends ProcReflected> getProcessStats() {
            // Each platform value is wrapped in a ProcReflected under the same process name; the
            // platform map must be non-null since it is iterated directly.
            Map<String, ProcReflected> result = new HashMap<String, ProcReflected>();
            final Map<String, Object> stats = (Map<String, Object>) invokeMethod("getProcessStats");
            for (Map.Entry<String, Object> stat : stats.entrySet()) {
                final ProcReflected proxy = wrap(ProcReflected.class, stat.getValue());
                result.put(stat.getKey(), proxy);
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        public Map<String, ? extends WakelockReflected> getWakelockStats() {
            // Same copy-and-wrap pattern as getProcessStats, keyed by wakelock name; being a
            // HashMap, the result keeps no particular order.
            Map<String, WakelockReflected> result = new HashMap<String, WakelockReflected>();
            final Map<String, Object> stats = (Map<String, Object>) invokeMethod("getWakelockStats");
            for (Map.Entry<String, Object> stat : stats.entrySet()) {
                final WakelockReflected proxy = wrap(WakelockReflected.class, stat.getValue());
                result.put(stat.getKey(), proxy);
            }
            return result;
        }

        public static class ProcReflected extends ReflectedProxy<Object> {
            public long getUserTime(int which) {
                return (Long) invokeMethod("getUserTime",
                        new Class<?>[]{int.class},
                        new Object[]{which});
            }

            public long getSystemTime(int which) {
                return (Long) invokeMethod("getSystemTime",
                        new Class<?>[]{int.class},
                        new Object[]{which});
            }

            public long getForegroundTime(int which) {
                return (Long) invokeMethod("getForegroundTime",
                        new Class<?>[]{int.class},
                        new Object[]{which});
            }

            public long getTimeAtCpuSpeedStep(int step, int which) {
                return (Long) invokeMethod("getTimeAtCpuSpeedStep",
                        new Class<?>[]{int.class, int.class},
                        new Object[]{step, which});
            }
        }

        public static class WakelockReflected extends ReflectedProxy<Object> {
            public TimerReflected getWakeTime(int type) {
                // The platform Timer returned for type is wrapped in TimerReflected before being
                // handed back.
                return wrap(TimerReflected.class,
                        invokeMethod("getWakeTime",
                                new Class<?>[]{int.class},
                                new Object[]{type}));
            }
        }

        @SuppressWarnings("unchecked")
        public SparseArray<? extends SensorReflected> getSensorStatsLollipop() {
            // This variant expects getSensorStats to return a SparseArray; where it returns a Map,
            // this cast throws ClassCastException, and a null result fails at size().
            SparseArray sensors = (SparseArray) invokeMethod("getSensorStats");
            SparseArray<SensorReflected> result = new SparseArray<SensorReflected>();
            for (int i = 0; i < sensors.size(); i++) {
                final int code = sensors.keyAt(i);
                // get(code) looks up the key just read, so it returns the same value as
                // valueAt(i); keys 2 and 5 become result entries 2 and 5.
                final SensorReflected proxy = wrap(SensorReflected.class, sensors.get(code));
                result.put(code, proxy);
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        public Map<Integer, ? extends SensorReflected> getSensorStatsPreLollipop() {
            // This variant expects a Map with Integer keys; a SparseArray result throws
            // ClassCastException here, and a non-Integer key fails at the key cast below.
            Map sensors = (Map) invokeMethod("getSensorStats");
            Map<Integer, SensorReflected> result = new HashMap<Integer, SensorReflected>();
            for (Object entry : sensors.entrySet()) {
                final Map.Entry mapEntry = (Map.Entry) entry;
                final SensorReflected proxy = wrap(SensorReflected.class, mapEntry.getValue());
                result.put((Integer) mapEntry.getKey(), proxy);
            }
            return result;
        }

        public long getTcpBytesReceivedBelowKitkat(int which) {
            return (Long) invokeMethod("getTcpBytesReceived",
                    new Class<?>[]{int.class},
                    new Object[]{which});
        }

        public long getTcpBytesSentBelowKitkat(int which) {
            return (Long) invokeMethod("getTcpBytesSent",
                    new Class<?>[]{int.class},
                    new Object[]{which});
        }

        public long getNetworkActivityCountKitkatAndOver(int type, int which) {
            return (Long) invokeMethod("getNetworkActivityCount",
                    new Class<?>[]{int.class, int.class},
                    new Object[]{type, which});
        }

        public long getWifiRunningTime(long time, int which) {
            return (Long) invokeMethod("getWifiRunningTime",
                    new Class<?>[]{long.class, int.class},
                    new Object[]{time, which});
        }

        public int getUid() {
            return (Integer) invokeMethod("getUid");
        }

        /**
         * which is taken as a long here and passed to the platform as an int. If the call surfaces
         * UnsupportedOperationException, 0 is returned, so 0 also covers "not supported".
         */
        public long getWifiScanTime(long time, long which) {
            try {
                // The narrowing cast keeps only the low 32 bits, so 1 passes as 1 but 4294967297L
                // also arrives as 1.
                return (Long) invokeMethod("getWifiScanTime",
                        new Class<?>[]{long.class, int.class},
                        new Object[]{time, (int) which});
            } catch (UnsupportedOperationException e) {
                return 0;
            }
        }

        public long getNetworkActivityPackets(int network, int which) {
            return (Long) invokeMethod("getNetworkActivityPackets",
                    new Class<?>[]{int.class, int.class},
                    new Object[]{network, which});
        }

        public long getNetworkActivityBytes(int network, int which) {
            return (Long) invokeMethod("getNetworkActivityBytes",
                    new Class<?>[]{int.class, int.class},
                    new Object[]{network, which});
        }

        public long getMobileRadioActiveTime(int which) {
            return (Long) invokeMethod("getMobileRadioActiveTime",
                    new Class<?>[]{int.class},
                    new Object[]{which});
        }

        public long getWifiBatchedScanTime(int csphBin, long time, int which) {
            // csphBin is not checked against NUM_WIFI_BATCHED_SCAN_BINS here.
            return (Long) invokeMethod("getWifiBatchedScanTime",
                    new Class<?>[]{int.class, long.class, int.class},
                    new Object[]{csphBin, time, which});
        }

        public int getMobileRadioActiveCount(int which) {
            return (Integer) invokeMethod("getMobileRadioActiveCount",
                    new Class<?>[]{int.class},
                    new Object[]{which});
        }

        public static class SensorReflected extends ReflectedProxy<Object> {
            private static final String SENSOR_CLASS_NAME = UID_CLASS_NAME + "$Sensor";
            /**
             * Stays at the default 0 if the static read fails.
             */
            public static int GPS;

            static {
                try {
                    GPS = (Integer) getStaticField(SENSOR_CLASS_NAME, "GPS");
                } catch (Exception e) {
                    invalidateProxy(SensorReflected.class, e);
                }
            }

            public TimerReflected getSensorTime() {
                // The platform Timer result is wrapped the same way as in
                // WakelockReflected.getWakeTime.
                return wrap(TimerReflected.class, invokeMethod("getSensorTime"));
            }

            public int getHandle() {
                return (Integer) invokeMethod("getHandle");
            }
        }
    }

    /**
     * Unlike the uid proxies, this one constructs its own platform HistoryItem with the
     * no-argument constructor, so a caller can make an empty record and pass it to
     * BatteryStatsImplReflected.getNextHistoryLocked.
     */
    public static class HistoryItemReflected extends ReflectedProxy<Object> {
        private static final String HISTORY_ITEM_CLASS_NAME = BATTERY_STATS_CLASS_NAME +
                "$HistoryItem";
        /**
         * Byte constant read from the platform class, comparable with getCmd results; stays 0 if
         * the read fails.
         */
        public static byte CMD_UPDATE;

        static {
            try {
                CMD_UPDATE = (Byte) getStaticField(HISTORY_ITEM_CLASS_NAME, "CMD_UPDATE");
            } catch (Exception e) {
                invalidateProxy(HistoryItemReflected.class, e);
            }
        }

        @Override
        public Object createReflectedObject(Object... args) {
            return ReflectionUtils.newInstance(HISTORY_ITEM_CLASS_NAME);
        }

        public byte getBatteryLevel() {
            // Fields are read directly rather than through getters, and each cast unboxes the
            // field value, so the platform field must hold a byte.
            return (Byte) getField("batteryLevel");
        }

        public byte getBatteryStatus() {
            return (Byte) getField("batteryStatus");
        }

        public byte getBatteryHealth() {
            return (Byte) getField("batteryHealth");
        }

        public byte getBatteryPlugType() {
            return (Byte) getField("batteryPlugType");
        }

        public byte getCmd() {
            return (Byte) getField("cmd");
        }

        public long getTime() {
            return (Long) getField("time");
        }

        public char getBatteryTemperature() {
            // From Lollipop the field is read as a Short and converted to char, below it as a
            // Character; the conversion keeps all 16 bits, so 250 stays 250 but -5 becomes 65531.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    (char) ((Short) getField("batteryTemperature")).shortValue() :
                    (Character) getField("batteryTemperature");
        }

        public char getBatteryVoltage() {
            // Read as a Character on every SDK, with no version branch as in
            // getBatteryTemperature.
            return (Character) getField("batteryVoltage");
        }

        public int getStates() {
            // The raw int is returned unchanged; no bits are decoded here.
            return (Integer) getField("states");
        }
    }
}
