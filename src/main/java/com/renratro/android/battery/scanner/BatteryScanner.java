/*
 * Estimates how much each uid has drawn from the battery by reading Android's hidden battery
 * statistics and power profile through reflection. isSupported checks that the needed hidden
 * classes and methods can be found. getUidUsage then loads per-activity average power, fetches and
 * unparcels the statistics, and calls addUidUsage for each uid. addUidUsage fills a ScanSummary
 * and adds its values into running totals kept in fields. computePercentages uses those totals as
 * denominators, so it gives meaningful shares only after a getUidUsage call; each new getUidUsage
 * call resets the totals.
 */
package com.renratro.android.battery.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.SparseArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.sf.microlog.core.LoggerFactory;

/**
 * This class is responsible for scanning and retrieving the power consumption of apps installed on the phone.
 */
public class BatteryScanner {

    // Stored data
    private Object batteryStatsService;
    /**
     * Set from the unparcelled statistics in getUidUsage. addUidUsage reads it when computing
     * battery realtime.
     */
    private Object batteryStats;
    /**
     * Null until a scan stores a list, and set back to null when reading the statistics fails.
     */
    private ArrayList<ScanSummary> uidUsages = null;


    /**
     * Running sums over all scanned uids. They are reset at the start of getUidUsage, and
     * computePercentages divides by them; a zero sum gives a 0 share.
     */
    private double totalSensorPower;
    private double totalAudioTime;
    private double totalWifiTime;
    private double totalUserTime;
    private double totalSystemTime;
    private double totalForegroundTime;

    private double totalTcpBytesReceived;
    private double totalTcpBytesSent;
    private double totalVideoTime;
    private double totalPower;

    /**
     * Activities whose average power is read from the system power profile
     */
    private enum DevicePowerActivity {
        /**
         * Each constant's string is the key that loadPowerProfile passes to
         * PowerProfile.getAveragePower.
         */
        POWER_NONE {
            @Override
            String getActivityString() {
                return "none";
            }
        }, // no activity
        // CPU
        POWER_CPU_IDLE {
            @Override
            String getActivityString() {
                return "cpu.idle";
            }
        },
        POWER_CPU_AWAKE {
            @Override
            String getActivityString() {
                return "cpu.awake";
            }
        },
        POWER_CPU_ACTIVE {
            @Override
            String getActivityString() {
                return "cpu.active";
            }
        },
        // WIFI
        POWER_WIFI_SCAN {
            @Override
            String getActivityString() {
                return "wifi.scan";
            }
        },
        POWER_WIFI_ON {
            @Override
            String getActivityString() {
                return "wifi.on";
            }
        },
        POWER_WIFI_ACTIVE {
            @Override
            String getActivityString() {
                return "wifi.active";
            }
        },
        // GPS
        POWER_GPS_ON {
            @Override
            String getActivityString() {
                return "gps.on";
            }
        },
        // BLUETOOTH
        POWER_BLUETOOTH_ON {
            @Override
            String getActivityString() {
                return "bluetooth.on";
            }
        },
        POWER_BLUETOOTH_ACTIVE {
            @Override
            String getActivityString() {
                return "bluetooth.active";
            }
        },
        POWER_BLUETOOTH_AT_CMD {
            @Override
            String getActivityString() {
                return "bluetooth.at";
            }
        },
        // SCREEN
        POWER_SCREEN_ON {
            @Override
            String getActivityString() {
                return "screen.on";
            }
        },
        // RADIO
        POWER_RADIO_ON {
            @Override
            String getActivityString() {
                return "radio.on";
            }
        },
        POWER_RADIO_SCANNING {
            @Override
            String getActivityString() {
                return "radio.scanning";
            }
        },
        POWER_RADIO_ACTIVE {
            @Override
            String getActivityString() {
                return "radio.active";
            }
        },
        // SCREEN
        POWER_SCREEN_FULL {
            @Override
            String getActivityString() {
                return "screen.full";
            }
        },

        // Audio
        POWER_AUDIO {
            @Override
            String getActivityString() {
                return "dsp.audio";
            }
        },
        POWER_VIDEO {
            @Override
            String getActivityString() {
                return "dsp.video";
            }
        },

        // Battery Capacity
        POWER_BATTERY_CAPACITY {
            @Override
            String getActivityString() {
                return "battery.capacity";
            }
        };

        /**
         * Every constant must return a key, because loadPowerProfile looks up all of them.
         * addUidUsage reads only audio, video, the three wifi entries, CPU active and GPS on.
         */
        abstract String getActivityString();
    }

    /**
     * Filled by loadPowerProfile, keyed by activity.
     */
    private Map<DevicePowerActivity, Double> powerByActivity = null;
    /**
     * Filled from the entries given to getUidUsage. addUidUsage removes each uid it scans.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, String> uidNames = new HashMap<>();
    private final Context context;

    /**
     * The context is used for PowerProfile, the package manager and the sensor service.
     */
    public BatteryScanner(Context context) {
        this.context = context;
    }

    /**
     * Returns a list of all applications that consume power, along with the amount of power they each comnsume
     *
     * @return a list of all applications that consume power, along with the amount
     * of power they each comnsume
     */
    public ArrayList<ScanSummary> getUidUsage(List<ScanEntry> services) {
        Parcel parcel = null;

        // Rebuilt on each call. When two entries share a value, the later one's name wins.
        uidNames.clear();
        for (ScanEntry service : services) {
            uidNames.put(service.getValue(), service.getName());
        }
        // The totals are cleared before the support check, so an unsupported call still leaves
        // them at zero.
        this.totalSensorPower = 0;
        this.totalAudioTime = 0;
        this.totalTcpBytesReceived = 0;
        this.totalTcpBytesSent = 0;
        this.totalVideoTime = 0;
        this.totalWifiTime = 0;
        this.totalUserTime = 0;
        this.totalSystemTime = 0;
        this.totalForegroundTime = 0;
        this.totalPower = 0;
        // An unsupported device gets null here, and uidUsages is left as it was.
        if (!this.isSupported()) {
            return null;
        }

        try {
            // Load the power profile once
            this.loadPowerProfile();

            // We return parsed Uid stats
            this.uidUsages = new ArrayList<>();

            // Get the battery stats service
            Method testForNull = Class.forName("com.android.internal.app.IBatteryStats$Stub")
                    .getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            Method serviceForGetService = Class.forName("android.os.ServiceManager").getMethod("getService",
                    new Class[]{String.class});
            // getStatsServiceName chooses the registered service name by SDK level. asInterface
            // then wraps the returned binder so that getStatistics can be invoked on it.
            Object binder = serviceForGetService.invoke(null, this.getStatsServiceName());
            this.batteryStatsService = testForNull.invoke(null, binder);
            try {
                // Extract the battery stats
                Method getStatistics = Class.forName("com.android.internal.app.IBatteryStats")
                        .getMethod("getStatistics", (Class[]) null);
                // A failure here is logged, and the scan then returns null without reading any
                // uid stats.
                byte[] buf = (byte[]) getStatistics.invoke(this.batteryStatsService, (Object[]) null);

                parcel = Parcel.obtain();
                parcel.unmarshall(buf, 0, buf.length);
                // unmarshall leaves the read position at the end of the data. It is reset to 0 so
                // that createFromParcel reads from the start.
                parcel.setDataPosition(0);
                // BatteryStatsImpl.CREATOR is fetched twice: once to find createFromParcel on its
                // type, and once as the object to invoke it on.
                this.batteryStats = Class.forName("com.android.internal.os.BatteryStatsImpl").getField("CREATOR")
                        .getType().getMethod("createFromParcel", new Class[]{Parcel.class})
                        .invoke(Class.forName("com.android.internal.os.BatteryStatsImpl").getField("CREATOR").get(null),
                                new Object[]{parcel});
            } catch (Exception e) {
                // Clearing uidUsages also makes a later computePercentages call return null,
                // rather than an earlier scan's list.
                LoggerFactory.a(this.getClass()).b("Gathering battery stats failed", e, new Object[0]);
                this.batteryStats = null;
                this.uidUsages = null;
                return null;
            } finally {
                // The Parcel is recycled on both the success and failure paths, and only when
                // obtain was reached.
                if (parcel != null) {
                    parcel.recycle();
                }

            }

            // Now extract the UidStats
            Method getUidStats = Class.forName("com.android.internal.os.BatteryStatsImpl").getMethod("getUidStats",
                    (Class[]) null);
            // Entries are read by index with valueAt, so the array's keys are ignored; addUidUsage
            // asks each entry for its own uid.
            SparseArray<Object> uidStats = (SparseArray<Object>) getUidStats.invoke(this.batteryStats, (Object[]) null);
            for (int uidIndex = 0; uidIndex < uidStats.size(); ++uidIndex) {
                Object uid = uidStats.valueAt(uidIndex);
                if (uid != null) {
                    this.addUidUsage(uid);
                }
            }
        } catch (Exception e) {
            // Any other reflective failure is only printed, and the summaries added so far are
            // still returned.
            e.printStackTrace();
        }

        return this.uidUsages;
    }

    /**
     * Reads one uid's usage times, weights them by powerByActivity, and adds the results to both
     * the summary and the class totals. Any exception is printed and ends the method early.
     */
    private void addUidUsage(Object uid) {
        try {
            // Add the package to the list
            ScanSummary us = new ScanSummary();
            // The summary is added to the list before it is filled. If a later step throws, it
            // stays in the list holding only the fields set so far, and nothing from it reaches
            // the totals.
            uidUsages.add(us);

            // Get the uid in the stats
            us.sampleCount = ((Integer) Class.forName("android.os.BatteryStats$Uid").getMethod("getUid",
                    (Class[]) null).invoke(uid, (Object[]) null)).intValue();

            // Get the common name for this uid
            uidNames.remove(us.sampleCount);
            // sampleCount holds the uid read just above, and title holds the name that getUidName
            // gives for it.
            us.title = this.getUidName(us.sampleCount);

            // Get the battery realtime
            long realtime = (Long) Class.forName("com.android.internal.os.BatteryStatsImpl").getMethod(
                    "computeBatteryRealtime", long.class, int.class).invoke(this.batteryStats,
                    Long.valueOf(SystemClock.elapsedRealtime() * 1000), Integer.valueOf(0));

            // Read usage by audio
            us.startTime = ((Long) Class.forName("android.os.BatteryStats$Uid").getMethod("getAudioTurnedOnTime",
                    long.class, int.class).invoke(uid, Long.valueOf(realtime), Integer.valueOf(0))).longValue();
            // realtime is computed at the current elapsedRealtime multiplied by 1000 and is passed
            // to each time getter with 0 as the second argument. Each time is multiplied by its
            // activity's entry in powerByActivity and added to score; the audio time is kept in
            // startTime and the video time in endTime.
            us.score += (double) us.startTime * this.powerByActivity.get(DevicePowerActivity.POWER_AUDIO).doubleValue();

            // Read usage by video
            us.endTime = ((Long) Class.forName("android.os.BatteryStats$Uid").getMethod("getVideoTurnedOnTime",
                    long.class, int.class).invoke(uid, Long.valueOf(realtime), Integer.valueOf(0))).longValue();
            us.score += (double) us.endTime * this.powerByActivity.get(DevicePowerActivity.POWER_VIDEO).doubleValue();

            // Read usage by WIFI
            long wifiLockTime = (Long) Class.forName("android.os.BatteryStats$Uid").getMethod("getFullWifiLockTime",
                    long.class, int.class).invoke(uid, Long.valueOf(realtime), Integer.valueOf(0));
            us.score += (double) wifiLockTime * this.powerByActivity.get(DevicePowerActivity.POWER_WIFI_ON).doubleValue();
            // lastTime accumulates all three wifi times: the full lock time, the scan time and the
            // multicast time.
            us.lastTime += wifiLockTime;

            String methodName;
            // getWifiScanTime is used from JELLY_BEAN_MR1 on, and getScanWifiLockTime before it.
            // isSupported makes the same choice, so the two branches must agree.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                methodName = "getWifiScanTime";
            } else {
                methodName = "getScanWifiLockTime";
            }

            wifiLockTime = (Long) Class.forName("android.os.BatteryStats$Uid").getMethod(methodName, long.class, int.class).invoke(uid, Long.valueOf(realtime), Integer.valueOf(0));
            us.score += (double) wifiLockTime * this.powerByActivity.get(DevicePowerActivity.POWER_WIFI_SCAN).doubleValue();
            us.lastTime += wifiLockTime;

            wifiLockTime = (Long) Class.forName("android.os.BatteryStats$Uid").getMethod("getWifiMulticastTime",
                    long.class, int.class).invoke(uid, Long.valueOf(realtime), Integer.valueOf(0));
            us.score += (double) wifiLockTime * this.powerByActivity.get(DevicePowerActivity.POWER_WIFI_ACTIVE).doubleValue();
            us.lastTime += wifiLockTime;

            // Read usage by tcp transfers
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // TCP byte counts are read only below KITKAT: duration receives the bytes sent and
                // totalTime the bytes received. From KITKAT on, this method does not set them.
                us.duration = ((Long) Class.forName("android.os.BatteryStats$Uid").getMethod("getTcpBytesSent",
                        int.class).invoke(uid, Integer.valueOf(0))).longValue();
                us.totalTime = ((Long) Class.forName("android.os.BatteryStats$Uid").getMethod("getTcpBytesReceived",
                        int.class).invoke(uid, Integer.valueOf(0))).longValue();
            }

            // Read usage by processes
            Map<String, ?> processStats = (Map<String, ?>) Class.forName("android.os.BatteryStats$Uid").getMethod(
                    "getProcessStats", (Class[]) null).invoke(uid, (Object[]) null);
            Iterator<?> sObject = processStats.entrySet().iterator();

            // Each non-null process adds a ProcessSample. Its user, system and foreground times
            // are summed into startLevel, averageLevel and maxLevel, which are weighted by CPU
            // active power below.
            while (sObject.hasNext()) {
                Entry<?, ?> fsMethod = (Entry<?, ?>) sObject.next();
                Object samplePw = fsMethod.getValue();
                if (samplePw != null) {
                    ProcessSample procMethod = new ProcessSample();
                    procMethod.name = (String) fsMethod.getKey();
                    us.processes.add(procMethod);
                    procMethod.startTime = ((Long) Class.forName("android.os.BatteryStats$Uid$Proc").getMethod("getUserTime",
                            int.class).invoke(samplePw, Integer.valueOf(0))).longValue();
                    us.startLevel += (double) procMethod.startTime;
                    procMethod.endTime = ((Long) Class.forName("android.os.BatteryStats$Uid$Proc").getMethod("getSystemTime",
                            int.class).invoke(samplePw, Integer.valueOf(0))).longValue();
                    us.averageLevel += (double) procMethod.endTime;
                    procMethod.cpuTime = ((Long) Class.forName("android.os.BatteryStats$Uid$Proc").getMethod("getForegroundTime",
                            int.class).invoke(samplePw, Integer.valueOf(0))).longValue();
                    us.maxLevel += (double) procMethod.cpuTime;
                }
            }

            // The CPU consumption is calculated on the basis of time alone
            us.score += (us.startLevel + us.averageLevel + us.maxLevel)
                    * this.powerByActivity.get(DevicePowerActivity.POWER_CPU_ACTIVE).doubleValue();

            // Read usage by sensors
            SensorManager sensorManager = (SensorManager) this.context.getSystemService("sensor");
            Map<?, ?> sensorStats = (Map<?, ?>) Class.forName("android.os.BatteryStats$Uid").getMethod(
                    "getSensorStats", (Class[]) null).invoke(uid);
            Iterator<?> sensorObject = sensorStats.entrySet().iterator();

            while (sensorObject.hasNext()) {
                Entry<?, ?> sensorsValue = (Entry<?, ?>) sensorObject.next();
                Object sensor = sensorsValue.getValue();
                // Each non-null sensor adds a BatterySample, whose level holds the sensor handle
                // and whose time holds the total time from the sensor's timer at realtime.
                if (sensor != null) {
                    BatterySample b = new BatterySample();
                    us.samples.add(b);
                    b.level = (Integer) Class.forName("android.os.BatteryStats$Uid$Sensor").getMethod("getHandle",
                            (Class[]) null).invoke(sensor);
                    Object timer = Class.forName("android.os.BatteryStats$Uid$Sensor").getMethod("getSensorTime",
                            (Class[]) null).invoke(sensor);
                    b.time = (Long) Class.forName("android.os.BatteryStats$Timer").getMethod("getTotalTimeLocked",
                            long.class, int.class).invoke(timer, Long.valueOf(realtime), Integer.valueOf(0));

                    if (b.level > 0) {
                        // A positive handle is passed to getDefaultSensor as a sensor type. Only
                        // when the device has a matching sensor is its name recorded and its rate
                        // (time divided by 360000, cast to float, times the sensor's power) added
                        // to minLevel.
                        Sensor sensorEntry = sensorManager.getDefaultSensor(b.level);
                        if (sensorEntry != null) {
                            b.name = sensorEntry.getName();
                            b.rate = (float) (b.time / 360000) * sensorEntry.getPower();
                            us.minLevel += b.rate;
                        }
                    }

                    // -10000 is the handle reported for GPS
                    if (b.level == -10000) {
                        b.name = "GPS";
                        // The GPS rate is the full time times the GPS-on entry in powerByActivity,
                        // and it is added to minLevel like the sensor rates.
                        b.rate = b.time * this.powerByActivity.get(DevicePowerActivity.POWER_GPS_ON).doubleValue();
                        us.minLevel += b.rate;
                    }
                }
            }
            // minLevel, the summed sensor and GPS power, is added to score once. Every per-uid
            // value is then added into its running total, and these totals are what
            // computePercentages divides by.
            us.score += us.minLevel;
            totalSensorPower += us.minLevel;
            totalAudioTime += us.startTime;
            totalTcpBytesReceived += us.totalTime;
            totalTcpBytesSent += us.duration;
            totalVideoTime += us.endTime;
            totalWifiTime += us.lastTime;
            totalForegroundTime += us.maxLevel;
            totalSystemTime += us.averageLevel;
            totalUserTime += us.startLevel;
            totalPower += us.score;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns each summary's values into its share of the matching total, in percent, and returns
     * the same list. For example, a score of 30 with a totalPower of 120 gives scoreRatio 30 / 120
     * * 100 = 25.0.
     */
    public ArrayList<ScanSummary> computePercentages() {
        // Loop through all entries and calculate their value in percent
        if (this.uidUsages == null) {
            // Null means no scan has stored a list, or the last statistics read failed.
            return this.uidUsages;
        }
        for (ScanSummary us : this.uidUsages) {
            // Each share checks its own total for zero first, so a uid on a device with no usage
            // of that kind gets 0 instead of a division result.
            us.minTemp = this.totalSensorPower == 0.0 ? 0.0f : (float) (us.minLevel / this.totalSensorPower * 100.0);
            us.averageTemp = this.totalAudioTime == 0.0 ? 0.0f : (float) (us.startTime / this.totalAudioTime * 100);
            us.rate = this.totalTcpBytesReceived == 0.0 ? 0.0f : (float) (us.totalTime / this.totalTcpBytesReceived * 100.0);
            us.startVoltage = this.totalTcpBytesSent == 0.0 ? 0.0f : (float) (us.duration / this.totalTcpBytesSent * 100.0);
            us.endVoltage = this.totalVideoTime == 0.0 ? 0.0f : (float) (us.endTime / this.totalVideoTime * 100.0);
            us.ratio = this.totalWifiTime == 0.0 ? 0.0f : (float) (us.lastTime / this.totalWifiTime * 100);
            us.averagePower = this.totalForegroundTime == 0.0 ? 0.0f : (float) (us.maxLevel / this.totalForegroundTime * 100.0);
            us.maxPower = this.totalSystemTime == 0.0 ? 0.0f : (float) (us.averageLevel / this.totalSystemTime * 100.0);
            us.minPower = this.totalUserTime == 0.0 ? 0.0f : (float) (us.startLevel / this.totalUserTime * 100.0);
            us.scoreRatio = this.totalPower == 0.0 ? 0.0f : (float) (us.score / this.totalPower * 100.0);
        }

        return this.uidUsages;
    }

    /**
     * Looks up, without invoking, the hidden classes, methods, field and constructor that a scan
     * relies on. The first one that cannot be found throws, and the result stays false.
     */
    public boolean isSupported() {
        boolean bb = false;

        try {
            Class.forName("com.android.internal.app.IBatteryStats$Stub").getDeclaredMethod("asInterface",
                    new Class[]{IBinder.class});
            Class.forName("android.os.ServiceManager").getMethod("getService", new Class[]{String.class});
            Class.forName("com.android.internal.app.IBatteryStats").getMethod("getStatistics", (Class[]) null);

            Class.forName("com.android.internal.os.BatteryStatsImpl").getField("CREATOR").getType()
                    .getMethod("createFromParcel", new Class[]{Parcel.class});
            Class.forName("com.android.internal.os.BatteryStatsImpl").getField("CREATOR");
            Class<?> statsClass = Class.forName("com.android.internal.os.BatteryStatsImpl");
            statsClass.getMethod("getUidStats", (Class[]) null);

            statsClass = Class.forName("android.os.BatteryStats$Uid");
            statsClass.getMethod("getUid", (Class[]) null);
            statsClass = Class.forName("com.android.internal.os.BatteryStatsImpl");
            statsClass.getMethod("computeBatteryRealtime", long.class, int.class);
            statsClass = Class.forName("android.os.BatteryStats$Uid");
            statsClass.getMethod("getAudioTurnedOnTime", long.class, int.class);
            statsClass.getMethod("getVideoTurnedOnTime", long.class, int.class);
            statsClass.getMethod("getFullWifiLockTime", long.class, int.class);
            // This must pick the same scan-time method as addUidUsage for the same SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                statsClass.getMethod("getWifiScanTime", long.class, int.class);
            } else {
                statsClass.getMethod("getScanWifiLockTime", long.class, int.class);
            }

            statsClass.getMethod("getWifiMulticastTime", long.class, int.class);

            statsClass.getMethod("getProcessStats", new Class[0]);
            statsClass = Class.forName("android.os.BatteryStats$Uid$Proc");
            statsClass.getMethod("getUserTime", new Class[]{Integer.TYPE});
            statsClass.getMethod("getSystemTime", new Class[]{Integer.TYPE});
            statsClass.getMethod("getForegroundTime", new Class[]{Integer.TYPE});
            statsClass = Class.forName("android.os.BatteryStats$Uid");
            statsClass.getMethod("getSensorStats", new Class[0]);
            statsClass = Class.forName("android.os.BatteryStats$Uid$Sensor");
            statsClass.getMethod("getHandle", new Class[0]);
            statsClass.getMethod("getSensorTime", new Class[0]);
            statsClass = Class.forName("android.os.BatteryStats$Timer");
            statsClass.getMethod("getTotalTimeLocked", new Class[]{long.class, int.class});
            statsClass = Class.forName("com.android.internal.os.PowerProfile");
            statsClass.getConstructor(new Class[]{Context.class});
            statsClass.getMethod("getAveragePower", new Class[]{String.class});
            // Reached only when every lookup above has succeeded.
            bb = true;
        } catch (Exception e) {
            // A hidden API is missing, so scanning is not supported
        }

        return bb;
    }

    /**
     * Fixed system uids map to names; for example, 1000 gives "system" and 2000 gives "shell". Any
     * other uid, such as an app's, is resolved by PackageManager.getNameForUid, which returns null
     * for a uid it does not know.
     */
    private String getUidName(int uid) {
        switch (uid) {
            case 0:
                return "root";
            case 1000:
                return "system";
            case 1001:
                return "radio";
            case 1002:
                return "bluetooth";
            case 1003:
                return "graphics";
            case 1004:
                return "input";
            case 1005:
                return "audio";
            case 1006:
                return "camera";
            case 1007:
                return "log";
            case 1008:
                return "compass";
            case 1009:
                return "mount";
            case 1010:
                return "wifi";
            case 1011:
                return "adb";
            case 1012:
                return "install";
            case 1013:
                return "media";
            case 1014:
                return "dhcp";
            case 1015:
                return "sdcard_rw";
            case 1016:
                return "vpn";
            case 1017:
                return "keystore";
            case 1018:
                return "usb";
            case 1019:
                return "drm";
            case 1020:
                return "available";
            case 1021:
                return "gps";
            case 1022:
                return "unused";
            case 1023:
                return "media";
            case 1024:
                return "mtp";
            case 1025:
                return "nfc";
            case 1026:
                return "drmrpc";
            case 2000:
                return "shell";
            case 2001:
                return "cache";
            case 2002:
                return "diag";
            case 3001:
                return "net_bt_admin";
            case 3002:
                return "net_bt";
            case 3003:
                return "inet";
            case 3004:
                return "net_raw";
            case 3005:
                return "net_admin";
            case 3006:
                return "net_bw_stats";
            case 3007:
                return "net_bw_acct";
            case 9998:
                return "misc";
            case 9999:
                return "nobody";
            default:
                return this.context.getPackageManager().getNameForUid(uid);
        }
    }

    /**
     * Builds a PowerProfile for this context and stores, for each DevicePowerActivity, the average
     * power for its key divided by 360000. Failures are only printed.
     */
    private void loadPowerProfile() {
        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(
                    new Class[]{Context.class}).newInstance(new Object[]{this.context});
            // A fresh map replaces the old one only after the constructor succeeds. If a later
            // lookup throws, the new map holds just the activities read before it.
            this.powerByActivity = new HashMap<>(DevicePowerActivity.values().length);
            DevicePowerActivity[] activities = DevicePowerActivity.values();
            int count = activities.length;

            for (int index = 0; index < count; ++index) {
                DevicePowerActivity activity = activities[index];
                double averagePower = ((Double) Class.forName("com.android.internal.os.PowerProfile").getMethod(
                        "getAveragePower", new Class[]{String.class}).invoke(powerProfile, activity.getActivityString())).doubleValue();
                this.powerByActivity.put(activity, Double.valueOf(averagePower / 360000.0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The statistics service is registered as "batterystats" from KITKAT on and as "batteryinfo"
     * before it.
     */
    private String getStatsServiceName() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? "batterystats" : "batteryinfo";
    }

}
