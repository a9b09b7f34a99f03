/*
 * Estimates how much battery each app and each hardware component used, from a parceled
 * battery-statistics snapshot. It multiplies measured times and byte counts by average power
 * values from a reflected power profile. The constructor loads the snapshot once through load().
 * refreshStats() then clears every accumulator and runs processAppUsage(), which builds one
 * BatterySipper per uid with nonzero power plus uid 0. It then runs processMiscUsage(), which adds
 * entries for calls, screen, Wi-Fi, Bluetooth, idle and cell radio, and finally sorts mUsageList.
 * Wi-Fi and Bluetooth uid results are held aside during the app pass and folded into their
 * component entries later, so the app pass must run first.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.util.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PowerUsageSummary {
    private static final Logger logger = LoggerFactory.getLogger(PowerUsageSummary.class);

    private static final String TAG = "PowerUsageSummary";
    private static final boolean DEBUG = false;

    /**
     * Sum of power over the entries in mUsageList. Power from the Wi-Fi and Bluetooth uids reaches
     * it only through the Wi-Fi and Bluetooth entries that addEntry creates.
     */
    protected double mTotalPower;
    /**
     * Power of the Wi-Fi and Bluetooth uids from the app pass, held until addWiFiUsage and
     * addBluetoothUsage add it to their component entries.
     */
    private double mWifiPower, mBluetoothPower;
    /**
     * Milliseconds of Wi-Fi running time already charged to apps. addWiFiUsage subtracts it from
     * the global running time so that this time is not charged twice.
     */
    private long mAppWifiRunning;
    protected List<BatterySipper> mUsageList = new ArrayList<BatterySipper>();
    /**
     * Sippers of the Wi-Fi uid, kept out of mUsageList. aggregateSippers folds only their time and
     * byte counters into the Wi-Fi entry.
     */
    private final List<BatterySipper> mWifiSippers = new ArrayList<BatterySipper>();
    private final List<BatterySipper> mBluetoothSippers = new ArrayList<BatterySipper>();
    private final SparseArray<List<BatterySipper>> mUserSippers = new SparseArray<List<BatterySipper>>();
    private final SparseArray<Double> mUserPower = new SparseArray<Double>();

    /**
     * Largest single power value in mUsageList. It starts at 1, but refreshStats resets it to 0
     * before any values are counted.
     */
    private double mMaxPower = 1;
    protected Context mContext;
    /**
     * Passed as `which` to every statistics query, so all figures come from the same counting
     * period.
     */
    private int mStatsType;

    protected PowerProfileReflected mPowerProfile;
    /**
     * Snapshot parsed by load(). It stays null if fetching the statistics throws RemoteException.
     */
    protected BatteryStatsImplReflected mStats;
    BatteryStatsReflected mBatteryInfo;

    /**
     * mStats is always null at this point, so load() always runs. The stats type is fixed here
     * because, before Android M, load() distributes work for this type.
     */
    public PowerUsageSummary(Context context, int statsType) {
        mStatsType = statsType;
        mContext = context;

        mBatteryInfo = ReflectedProxy.create(BatteryStatsReflected.class);
        mPowerProfile = ReflectedProxy
                .create(PowerProfileReflected.class, mContext);
        if (mStats == null) {
            load();
        }
    }


    protected int getInnerStatsType(){
        return mStatsType;
    }

    /**
     * Each call starts from zero against the same loaded snapshot, so repeated calls rebuild the
     * same lists rather than adding to them.
     */
    protected void refreshStats() {
        mMaxPower = 0;
        mTotalPower = 0;
        mWifiPower = 0;
        mBluetoothPower = 0;
        mAppWifiRunning = 0;
        mUsageList.clear();
        mWifiSippers.clear();
        mBluetoothSippers.clear();
        mUserSippers.clear();
        mUserPower.clear();

        double screenPower = mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_SCREEN_FULL);
        // With a full-screen power below 10, the method returns leaving every total at 0 and
        // mUsageList empty.
        if (screenPower < 10)
            return;
        processAppUsage();
        processMiscUsage();
        // Uses BatterySipper's natural ordering.
        Collections.sort(mUsageList);
    }

    /**
     * For each uid, adds up CPU, partial-wakelock, network, Wi-Fi running and scan, GPS and sensor
     * power, records each part on a BatterySipper, and routes the sipper by uid. Most terms are
     * milliseconds times a profile value divided by 1000. After the loop it charges uid 0 for
     * awake time not covered by screen-on time or wakelocks.
     */
    private void processAppUsage() {
        SensorManager sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);

        final int which = mStatsType;
        // powerCpuNormal[p] holds the profile's active CPU power at speed step p.
        // cpuSpeedStepTimes is scratch space reused for every process.
        final int BINS = mPowerProfile.getNumSpeedSteps();
        final double[] powerCpuNormal = new double[BINS];
        final long[] cpuSpeedStepTimes = new long[BINS];
        for (int p = 0; p < BINS; p++) {
            powerCpuNormal[p] = mPowerProfile.getAveragePower(
                    PowerProfileReflected.POWER_CPU_ACTIVE, p);
        }
        // Battery-on realtime in microseconds, used as "now" for every timer read in the loop.
        long elapsedRealtimeUs = SystemClock.elapsedRealtime() * 1000;
        long uSecTime = mStats.computeBatteryRealtime(elapsedRealtimeUs, which);
        BatterySipper osApp = null;


        SparseArray<? extends BatteryStatsReflected.UidReflected> uidStats = mStats.getUidStats();
        final int n = uidStats.size();
        // Accumulates the partial-wakelock milliseconds of all uids. After the loop this total is
        // subtracted from uid 0's awake time.
        long totalScreenWakeTimeSeconds = 0;
        for (int iu = 0; iu < n; iu++) {
            BatteryStatsReflected.UidReflected u = uidStats.valueAt(iu);

            long cpuForegroundTime = 0;
            double powerCpuNormal1 = 0.0D;
            long cpuTimeMs = 0;
            String packageWithHighestDrain = null;
            Map<String, ? extends BatteryStatsReflected.UidReflected.ProcReflected> processStats = u.getProcessStats();
            if (processStats.size() > 0) {
                // Process CPU time
                double maxPower = 0;
                for (Map.Entry<String, ? extends BatteryStatsReflected.UidReflected.ProcReflected> ent : processStats
                        .entrySet()) {
                    BatteryStatsReflected.UidReflected.ProcReflected ps = ent.getValue();
                    final long userTime = ps.getUserTime(which);
                    final long systemTime = ps.getSystemTime(which);
                    final long foregroundTime = ps.getForegroundTime(which);
                    // Foreground time and user+system time are both scaled by 10 before being
                    // summed into the per-uid totals.
                    cpuForegroundTime += foregroundTime * 10;
                    final long tmpCpuTime = (userTime + systemTime) * 10;
                    int totalTimeAtSpeeds = 0;
                    // Get the total first
                    for (int p = 0; p < BINS; p++) {
                        cpuSpeedStepTimes[p] = ps.getTimeAtCpuSpeedStep(p, which);
                        totalTimeAtSpeeds += cpuSpeedStepTimes[p];
                    }
                    // When no speed-step time was recorded, the divisor becomes 1, so every ratio
                    // below is 0 and the process gets zero CPU power instead of dividing by zero.
                    if (totalTimeAtSpeeds == 0) {
                        totalTimeAtSpeeds = 1;
                    }
                    // Then compute the ratio of time spent at each speed
                    double processPowerCpuNormal = 0.0D;
                    // Example with two steps: step times 30 and 10, tmpCpuTime 400, and step
                    // powers 100 and 200 give 0.75×400×100 + 0.25×400×200 = 50000.
                    for (int p = 0; p < BINS; p++) {
                        processPowerCpuNormal += ((double) cpuSpeedStepTimes[p] / totalTimeAtSpeeds)
                                * tmpCpuTime * powerCpuNormal[p];
                    }
                   cpuTimeMs += tmpCpuTime;
                    powerCpuNormal1 += processPowerCpuNormal;
                    // Prefer the most draining process whose name does not start with "*"
                    if (packageWithHighestDrain == null
                            || packageWithHighestDrain.startsWith("*")) {
                        maxPower = processPowerCpuNormal;
                        packageWithHighestDrain = ent.getKey();
                    } else if (maxPower < processPowerCpuNormal
                            && !ent.getKey().startsWith("*")) {
                        maxPower = processPowerCpuNormal;
                        packageWithHighestDrain = ent.getKey();
                    }
                }
                // If summed foreground time exceeds user+system time, cpuTimeMs is raised to the
                // foreground time.
                if (cpuForegroundTime > cpuTimeMs) {
                    cpuTimeMs = cpuForegroundTime;
                }
                // Brings the weighted sum onto the same scale as the other terms, so 50000 from
                // the example becomes 50.
                powerCpuNormal1 /= 1000;
            }
            double cpuPower = powerCpuNormal1;

            // Add cpu time spent by wake locks
            long wakelockTime = 0;
            Map<String, ? extends BatteryStatsReflected.UidReflected.WakelockReflected> wakelockStats = u
                    .getWakelockStats();
            double wakelockPower = 0;
            for (Map.Entry<String, ? extends BatteryStatsReflected.UidReflected.WakelockReflected> wakelockEntry : wakelockStats
                    .entrySet()) {
                BatteryStatsReflected.UidReflected.WakelockReflected wakelock = wakelockEntry
                        .getValue();

                // Only partial wake locks are counted
                final BatteryStatsReflected.TimerReflected uidWakelockTimerReflected = wakelock.getWakeTime(BatteryStatsReflected.WAKE_TYPE_PARTIAL);
                if (uidWakelockTimerReflected != null) {
                    long timeMicros = uidWakelockTimerReflected.getTotalTimeLocked(uSecTime, which);
                    wakelockTime += timeMicros;
                }
            }
            wakelockTime /= 1000; // convert to millis
            totalScreenWakeTimeSeconds += wakelockTime;
            // Milliseconds times CPU-awake power, divided by 1000. For example, 2000 ms at 50
            // gives 100.
            wakelockPower = wakelockTime
                    * mPowerProfile
                    .getAveragePower(PowerProfileReflected.POWER_CPU_AWAKE) / 1000;
            double power = cpuPower + wakelockPower;
            // Add network usage

            long tcpSent = 0;
            long tcpReceived = 0;
            long mobileRx = 0;
            long mobileTx = 0;
            long wifiRx = 0;
            long wifiTx = 0;
            double mobileData = 0;
            double wifiData = 0;
            double totalData = 0;
            double averageCostPerByte = 0;
            // Below KitKat, the uid's TCP bytes are charged at one blended per-byte cost. From
            // KitKat on, mobile and Wi-Fi bytes are charged separately. mobileData and wifiData
            // first hold per-byte costs and are then multiplied into power values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                averageCostPerByte = getAverageDataCost();

                long bytes = u.getTcpBytesReceivedBelowKitkat(which);
                tcpReceived += bytes;
                tcpSent += u.getTcpBytesSentBelowKitkat(which);
                totalData = averageCostPerByte * (tcpSent + tcpReceived);

                power += totalData;
            } else {
                mobileData = getMobilePowerPerByte();
                wifiData = getWifiPowerPerByte();
                mobileRx = u.getNetworkActivityCountKitkatAndOver(
                        BatteryStatsReflected.NETWORK_MOBILE_RX_BYTES, which);
                mobileTx = u.getNetworkActivityCountKitkatAndOver(
                        BatteryStatsReflected.NETWORK_MOBILE_TX_BYTES, which);
                mobileData *= (mobileRx + mobileTx);

                wifiRx = u.getNetworkActivityCountKitkatAndOver(
                        BatteryStatsReflected.NETWORK_WIFI_RX_BYTES, which);
                wifiTx = u.getNetworkActivityCountKitkatAndOver(
                        BatteryStatsReflected.NETWORK_WIFI_TX_BYTES, which);
                wifiData *= (wifiRx + wifiTx);
                power = power + mobileData + wifiData;

                // From KitKat on, the sipper's TCP byte fields hold mobile plus Wi-Fi totals.
                totalData = mobileData + wifiData;
                tcpReceived = mobileRx + wifiRx;
                tcpSent = mobileTx + wifiTx;
            }

            // Add Wifi usage
            long wifiRunningTimeMs = u.getWifiRunningTime(uSecTime, which) / 1000;
            // Summed over all uids for addWiFiUsage.
            mAppWifiRunning += wifiRunningTimeMs;
            double wifiRunningPower = wifiRunningTimeMs * mPowerProfile.getAveragePower(PowerProfileReflected.POWER_WIFI_ON) / 1000;
            power += wifiRunningPower;

            long wifiScanTime = u.getWifiScanTime(uSecTime, which) / 1000;
            // Looks up the profile entry under the POWER_WIFI_SCAN key declared at the end of the
            // class.
            double wifiScansPower = wifiScanTime * mPowerProfile.getAveragePower(POWER_WIFI_SCAN) / 1000;
            power += wifiScansPower;

            // Add GPS and sensor usage
            double gpsPower = 0;
            long gpsTime = 0;

            double sensorPower = 0;
            Map<Integer, ? extends BatteryStatsReflected.UidReflected.SensorReflected> sensorStats = u.getSensorStatsPreLollipop();

            for (Map.Entry<Integer, ? extends BatteryStatsReflected.UidReflected.SensorReflected> sensorEntry : sensorStats.entrySet()) {
                BatteryStatsReflected.UidReflected.SensorReflected sensor = sensorEntry.getValue();
                int sensorHandle = sensor.getHandle();
                BatteryStatsReflected.TimerReflected timer = sensor.getSensorTime();
                long sensorTime = timer.getTotalTimeLocked(uSecTime, which) / 1000;

                // GPS power is assigned rather than added, so if the map held more than one GPS
                // entry, only the last one would count.
                if (sensorHandle == BatteryStatsReflected.UidReflected.SensorReflected.GPS) {
                    gpsPower = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_GPS_ON)
                            * sensorTime / 1000.0;
                    gpsTime = sensorTime;
                } else {

                    // The device sensor list is fetched again for each non-GPS entry. The matching
                    // sensor is found by comparing its handle, read through reflection, and its
                    // getPower() value is used.
                    List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);

                    double powerSensor = 0;
                    try {
                        for (Sensor deviceSensor : sensorList) {
                            OsSensorReflected wrappedSensor = ReflectedProxy.wrap(OsSensorReflected.class, deviceSensor);
                            int handle = wrappedSensor.getHandle();
                            if (handle == sensorHandle) {
                                powerSensor = deviceSensor.getPower();
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        logger.d("Error getting sensor by reflection", ex);
                    }
                    // For example, a 5 mA sensor used for 60000 ms adds 5×60000/1000 = 300.
                    sensorPower += powerSensor * sensorTime / 1000.0;

                }
            }
            power = power + gpsPower + sensorPower;

            BatterySipper app = null;

            // Uid 0 always gets a sipper, even at zero power, so osApp exists for the awake-time
            // charge after the loop.
            if (power != 0 || u.getUid() == 0) {
                app = new BatterySipper(mContext, packageWithHighestDrain, DrainType.APP, u, new double[]{power});

                app.cpuTime = cpuTimeMs;
                app.gpsTime = gpsTime;
                app.wifiRunningTime = wifiRunningTimeMs;
                app.cpuFgTime = cpuForegroundTime;
                app.wakeLockTime = wakelockTime;
                app.tcpBytesReceived = tcpReceived;
                app.tcpBytesSent = tcpSent;
                app.mobileRxBytes = mobileRx;
                app.mobileTxBytes = mobileTx;
                app.wifiRxBytes = wifiRx;
                app.wifiTxBytes = wifiTx;
                app.totalCpuPower = cpuPower;
                app.wakeLockPower = wakelockPower;
                app.mobileDataPower = mobileData;
                app.wifiDataPower = wifiData;
                app.totalDataPower = totalData;
                app.wifiRunningPower = wifiRunningPower;
                app.wifiScansPower = wifiScansPower;
                app.gpsPower = gpsPower;
                app.sensorsPower = sensorPower;


                // Wi-Fi and Bluetooth uid sippers are kept out of mUsageList. Only their counters
                // and power reach the report, through the component entries.
                if (u.getUid() == ProcessReflected.WIFI_UID) {
                    mWifiSippers.add(app);
                } else if (u.getUid() == ProcessReflected.BLUETOOTH_UID) {
                    mBluetoothSippers.add(app);
                } else {
                    mUsageList.add(app);
                }

                if (u.getUid() == 0) {
                    osApp = app;
                }
            }
            // A zero-power uid 0 sipper is listed but adds nothing to the totals. mMaxPower is
            // updated only from uids that stay in mUsageList.
            if (power != 0) {
                if (u.getUid() == ProcessReflected.WIFI_UID) {
                    mWifiPower += power;
                } else if (u.getUid() == ProcessReflected.BLUETOOTH_UID) {
                    mBluetoothPower += power;
                } else {
                    if (power > mMaxPower)
                        mMaxPower = power;
                    mTotalPower += power;
                }
            }
        }
        // Example: 100000 ms of battery uptime minus 30000 ms screen-on minus 20000 ms of
        // wakelocks leaves 50000 ms, which is charged at CPU-awake power to uid 0.
        if (osApp != null) {
            long wakeTimeMillis = mStats.computeBatteryUptime(SystemClock.uptimeMillis() * 1000, which) / 1000;
            wakeTimeMillis -=
                    (mStats.getScreenOnTime(uSecTime, which) / 1000) + (totalScreenWakeTimeSeconds);
            if (wakeTimeMillis > 0) {
                double power = (wakeTimeMillis * mPowerProfile
                        .getAveragePower(PowerProfileReflected.POWER_CPU_AWAKE)) / 1000;
                osApp.wakeLockTime += wakeTimeMillis;
                osApp.value += power;
                // value and values[0] are raised together, matching the single-element array the
                // sipper was built with.
                osApp.values[0] += power;
                if (osApp.value > mMaxPower)
                    mMaxPower = osApp.value;
                mTotalPower += power;
            }
        }

    }

    /**
     * Call time times active-radio power, divided by 1000.
     */
    private void addPhoneUsage(long uSecNow) {
        long phoneOnTimeMs = mStats.getPhoneOnTime(uSecNow, mStatsType) / 1000;
        double phoneOnPower = mPowerProfile.getAveragePower(
                PowerProfileReflected.POWER_RADIO_ACTIVE) * phoneOnTimeMs / 1000;
        addEntry("Voice calls", DrainType.PHONE, phoneOnTimeMs, phoneOnPower);
    }

    private void addScreenUsage(long uSecNow) {
        long onTimeMs = 0;
        double power = 0;
        onTimeMs = mStats.getScreenOnTime(uSecNow, mStatsType) / 1000;
        power += onTimeMs
                * mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_SCREEN_ON);
        double screenFullPower = mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_SCREEN_FULL);
        // Each brightness bin is charged at the midpoint of its share of full-screen power. With
        // five bins, bin 0 would cost 0.1 and bin 4 would cost 0.9 of full power.
        for (int i = 0; i < BatteryStatsReflected.NUM_SCREEN_BRIGHTNESS_BINS; i++) {
            double screenBinPower = screenFullPower * (i + 0.5f)
                    / BatteryStatsReflected.NUM_SCREEN_BRIGHTNESS_BINS;
            long brightnessTime = mStats.getScreenBrightnessTime(i, uSecNow, mStatsType) / 1000;
            power += screenBinPower * brightnessTime;
        }
        // The on-time and brightness terms are both milliseconds times power, so they are divided
        // by 1000 once here.
        addEntry("Screen", DrainType.SCREEN, onTimeMs, power / 1000);
    }

    private void addRadioUsage(long uSecNow) {
        double power = 0;
        long signalTimeMs = 0;
        try {
            int BINS = SignalStrengthReflected.NUM_SIGNAL_STRENGTH_BINS;
            // strengthTimeMs / 1000 is integer division, so partial seconds are dropped: 2500 ms
            // counts as 2. The scanning term below truncates the same way.
            for (int i = 0; i < BINS; i++) {
                long strengthTimeMs = mStats.getPhoneSignalStrengthTime(i,
                        uSecNow, mStatsType) / 1000;
                power += strengthTimeMs
                        / 1000
                        * mPowerProfile.getAveragePower(
                        PowerProfileReflected.POWER_RADIO_ON, i);
                signalTimeMs += strengthTimeMs;
            }
            long scanningTimeMs = (mStats.getPhoneSignalScanningTime(uSecNow, mStatsType) / 1000);
            power += (scanningTimeMs / 1000)
                    * mPowerProfile
                    .getAveragePower(PowerProfileReflected.POWER_RADIO_SCANNING);
            BatterySipper bs = addEntry("Cell standby", DrainType.CELL,
                    signalTimeMs, power);
            // The guard avoids dividing by zero. For example, 6000 ms of bin-0 time out of 60000
            // ms gives 10.0.
            if (signalTimeMs != 0) {
                // Bin 0 is the time without coverage
                bs.noCoveragePercent = mStats.getPhoneSignalStrengthTime(0,
                        uSecNow, mStatsType) / 1000 * 100.0
                        / signalTimeMs;
            }
        } catch (Exception e) {
            logger.d("Failed to add radio usage", e);
        }
    }

    /**
     * Adds only time and byte counters from each uid sipper. Their power is already included
     * through mWifiPower or mBluetoothPower, and their per-part powers and mobile and Wi-Fi byte
     * fields are not summed.
     */
    private void aggregateSippers(BatterySipper bs, List<BatterySipper> from,
                                  String tag) {
        for (int i = 0; i < from.size(); i++) {
            BatterySipper wbs = from.get(i);
            bs.cpuTime += wbs.cpuTime;
            bs.gpsTime += wbs.gpsTime;
            bs.wifiRunningTime += wbs.wifiRunningTime;
            bs.cpuFgTime += wbs.cpuFgTime;
            bs.wakeLockTime += wbs.wakeLockTime;
            bs.tcpBytesReceived += wbs.tcpBytesReceived;
            bs.tcpBytesSent += wbs.tcpBytesSent;
        }
    }

    private void addWiFiUsage(long uSecNow) {
        long onTimeMs = mStats.getWifiOnTime(uSecNow, mStatsType) / 1000;
        long runningTimeMs = mStats.getGlobalWifiRunningTime(uSecNow,
                mStatsType) / 1000
                - mAppWifiRunning;
        // Clamped so that a larger app-attributed time cannot produce negative running time.
        if (runningTimeMs < 0)
            runningTimeMs = 0;
        double wifiPower = (onTimeMs
                * 0
                * mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_WIFI_ON) + runningTimeMs
                * mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_WIFI_ON)) / 1000;
        // Adds the Wi-Fi uid's power from the app pass.
        wifiPower += mWifiPower;
        BatterySipper bs = addEntry("Wi\u2011Fi", DrainType.WIFI, runningTimeMs,
                wifiPower);
        aggregateSippers(bs, mWifiSippers, "WIFI");
    }

    private void addIdleUsage(long uSecNow) {
        // Idle time is battery realtime minus screen-on time, converted to milliseconds.
        long idleTimeMs = (uSecNow - mStats.getScreenOnTime(uSecNow,
                mStatsType)) / 1000;
        double idlePower = (idleTimeMs * mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_CPU_IDLE)) / 1000;
        addEntry("Phone idle", DrainType.IDLE, idleTimeMs, idlePower);
    }

    private void addBluetoothUsage(long uSecNow) {
        long btOnTimeMs = mStats.getBluetoothOnTime(uSecNow, mStatsType) / 1000;
        double btPower = btOnTimeMs
                * mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_BLUETOOTH_ON)
                / 1000;
        // Each ping is charged once at the AT-command power, divided by 1000.
        int btPingCount = mStats.getBluetoothPingCount();
        btPower += (btPingCount * mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_BLUETOOTH_AT_CMD)) / 1000;
        BatterySipper bs = addEntry("Bluetooth", DrainType.BLUETOOTH,
                btOnTimeMs, mBluetoothPower + btPower);
        aggregateSippers(bs, mBluetoothSippers, "Bluetooth");
    }

    /**
     * Returns a byte-weighted average power cost per byte, used before KitKat. Each power value is
     * divided by 3600 and then by the rate in bytes per second.
     */
    private double getAverageDataCost() {
        final long WIFI_BPS = 1000000;
        final long MOBILE_BPS = 200000;
        final double WIFI_POWER = mPowerProfile
                .getAveragePower(PowerProfileReflected.POWER_WIFI_ACTIVE) / 3600;
        final double MOBILE_POWER = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_RADIO_ACTIVE) / 3600;
        final long mobileData = mStats.getMobileTcpBytesReceivedBelowKitkat(mStatsType)
                + mStats.getMobileTcpBytesSentBelowKitkat(mStatsType);
        final long wifiData = mStats.getTotalTcpBytesReceivedBelowKitkat(mStatsType)
                + mStats.getTotalTcpBytesSentBelowKitkat(mStatsType) - mobileData;
        // Radio uptime is read in microseconds and converted to milliseconds.
        final long radioDataUptimeMs = mStats.getRadioDataUptime() / 1000;
        // Uses the measured mobile rate when both uptime and traffic are nonzero, otherwise 200000
        // bps. For example, 1000000 bytes over 10000 ms gives 800000 bps, which is 100000 bytes
        // per second.
        final double mobileBps = radioDataUptimeMs != 0 && mobileData != 0
                ? mobileData * 8.0 * 1000 / radioDataUptimeMs
                : MOBILE_BPS;

        double mobileCostPerByte = MOBILE_POWER / (mobileBps / 8);
        double wifiCostPerByte = WIFI_POWER / (WIFI_BPS / 8);
        // Weights each cost by its share of bytes. With no traffic at all it returns 0, so below
        // KitKat no uid is charged for data.
        if (mobileData + wifiData != 0) {
            return (mobileCostPerByte * mobileData + wifiCostPerByte * wifiData)
                    / (mobileData + wifiData);
        } else {
            return 0;
        }
    }

    /**
     * Same measured-or-default mobile rate as getAverageDataCost, but computed from the
     * KitKat-and-later network activity counters.
     */
    private double getMobilePowerPerByte() {
        final long MOBILE_BPS = 200000;
        final double MOBILE_POWER = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_RADIO_ACTIVE) / 3600;
        final long mobileData = mStats.getNetworkActivityCountKitkatAndOver(
                BatteryStatsReflected.NETWORK_MOBILE_RX_BYTES, mStatsType)
                + mStats.getNetworkActivityCountKitkatAndOver(
                BatteryStatsReflected.NETWORK_MOBILE_TX_BYTES, mStatsType);
        final long radioDataUptimeMs = mStats.getRadioDataUptime() / 1000;
        final double mobileBps = radioDataUptimeMs != 0 && mobileData != 0
                ? mobileData * 8.0 * 1000 / radioDataUptimeMs
                : MOBILE_BPS;

        return MOBILE_POWER / (mobileBps / 8);
    }

    /**
     * Assumes a fixed rate of 1000000 bps, which is 125000 bytes per second.
     */
    private double getWifiPowerPerByte() {
        final long WIFI_BPS = 1000000;
        final double WIFI_POWER = mPowerProfile.getAveragePower(PowerProfileReflected.POWER_WIFI_ACTIVE) / 3600;

        return WIFI_POWER / (WIFI_BPS / 8);
    }

    /**
     * Must run after processAppUsage, because the Wi-Fi and Bluetooth entries read mWifiPower,
     * mBluetoothPower and mAppWifiRunning, which that pass fills.
     */
    private void processMiscUsage() {
        final int which = mStatsType;
        long uSecTime = SystemClock.elapsedRealtime() * 1000;
        final long uSecNow = mStats.computeBatteryRealtime(uSecTime, which);
        addPhoneUsage(uSecNow);
        addScreenUsage(uSecNow);
        addWiFiUsage(uSecNow);
        addBluetoothUsage(uSecNow);
        addIdleUsage(uSecNow); // Not including cellular idle power
        // Don't compute radio usage if it's a wifi-only device
        if (!DeviceUtils.hasNoTelephony(mContext)) {
            addRadioUsage(uSecNow);
        }
    }

    /**
     * Creates a non-app sipper with no uid. It updates mMaxPower and mTotalPower and appends the
     * sipper to mUsageList, returning it so callers can set extra fields.
     */
    private BatterySipper addEntry(String name, DrainType drainType, long time, double power) {
        if (power > mMaxPower)
            mMaxPower = power;
        mTotalPower += power;
        final BatterySipper bs = new BatterySipper(mContext, name, drainType, null, new double[]{power});
        bs.usageTime = time;

        mUsageList.add(bs);
        return bs;
    }

    /**
     * Fetches the statistics as bytes and unmarshals them into a Parcel that is rewound to
     * position 0 before the reflected BatteryStatsImpl reads it. On RemoteException, mStats stays
     * null.
     */
    @SuppressLint("Recycle")
    private void load() {
        try {
            byte[] data = mBatteryInfo.getStatistics();

            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            mStats = ReflectedProxy.create(BatteryStatsImplReflected.class, parcel);
            // Before Android M, work is distributed for the chosen stats type right after parsing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mStats.distributeWorkLocked(mStatsType);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException:", e);
        }
    }

    /**
     * Power-profile key read for Wi-Fi scan power.
     */
    public static final String POWER_WIFI_SCAN = "wifi.scan";
}
