/*
 * Wraps the platform power profile, built by reflection from a Context, and reads its
 * average-power figures, CPU speed step count and battery capacity. The POWER_ key strings are
 * copied once, when this class is initialized, from the static fields of the same names on the
 * platform class. They are String keys of the kind getAveragePower takes as its type argument.
 * Keys guarded by an SDK check stay null on older releases. Any failure while reading the keys
 * goes to invalidateProxy instead of being thrown from class initialization.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;
import android.os.Build;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.ReflectionUtils;

public class PowerProfileReflected extends ReflectedProxy<Object> {

    /**
     * Used both for the static key reads below and for constructing the wrapped object.
     */
    public static final String POWER_PROFILE_CLASS =
        "com.android.internal.os.PowerProfile";

    /**
     * Constants for specific features.
     */
    public static String POWER_CPU_IDLE;
    public static String POWER_WIFI_ON;
    public static String POWER_WIFI_ACTIVE;
    public static String POWER_GPS_ON;
    public static String POWER_BLUETOOTH_ON;
    public static String POWER_BLUETOOTH_AT_CMD;
    public static String POWER_SCREEN_ON;
    public static String POWER_RADIO_ON;
    public static String POWER_RADIO_ACTIVE;
    public static String POWER_CPU_AWAKE;
    public static String POWER_SCREEN_FULL;
    public static String POWER_RADIO_SCANNING;
    public static String POWER_CPU_ACTIVE;
    public static String POWER_WIFI_SCAN;
    public static String POWER_WIFI_BATCHED_SCAN;
    /**
     * These six controller keys are read only on M and later, so they remain null below it.
     */
    public static String POWER_WIFI_CONTROLLER_IDLE;
    public static String POWER_WIFI_CONTROLLER_RX;
    public static String POWER_WIFI_CONTROLLER_TX;
    public static String POWER_BLUETOOTH_CONTROLLER_IDLE;
    public static String POWER_BLUETOOTH_CONTROLLER_RX;
    public static String POWER_BLUETOOTH_CONTROLLER_TX;
    /**
     * Read only on LOLLIPOP and later; null before that.
     */
    public static String POWER_FLASHLIGHT;

    static {
        // The reads run top to bottom. If one throws, the keys assigned before it keep their
        // values and every key after it stays null.
        try {
            POWER_CPU_IDLE =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_CPU_IDLE");
            POWER_WIFI_ON =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_WIFI_ON");
            POWER_WIFI_ACTIVE =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_WIFI_ACTIVE");
            POWER_GPS_ON =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_GPS_ON");
            POWER_BLUETOOTH_ON =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_BLUETOOTH_ON");
            POWER_BLUETOOTH_AT_CMD =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_BLUETOOTH_AT_CMD");
            POWER_SCREEN_ON =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_SCREEN_ON");
            POWER_RADIO_ON =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_RADIO_ON");
            POWER_RADIO_ACTIVE =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_RADIO_ACTIVE");
            POWER_CPU_AWAKE =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_CPU_AWAKE");
            POWER_SCREEN_FULL =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_SCREEN_FULL");
            POWER_RADIO_SCANNING =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_RADIO_SCANNING");
            POWER_CPU_ACTIVE =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_CPU_ACTIVE");
            POWER_WIFI_SCAN =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_WIFI_SCAN");
            POWER_WIFI_BATCHED_SCAN =
                (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                    "POWER_WIFI_BATCHED_SCAN");
            
            // Compares against the running release, so the same build reads more keys on newer
            // devices and never looks these field names up on older ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                POWER_WIFI_CONTROLLER_IDLE =
                    (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                        "POWER_WIFI_CONTROLLER_IDLE");
                POWER_WIFI_CONTROLLER_RX =
                    (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                        "POWER_WIFI_CONTROLLER_RX");
                POWER_WIFI_CONTROLLER_TX =
                    (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                        "POWER_WIFI_CONTROLLER_TX");
                POWER_BLUETOOTH_CONTROLLER_IDLE =
                    (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                        "POWER_BLUETOOTH_CONTROLLER_IDLE");
                POWER_BLUETOOTH_CONTROLLER_RX =
                    (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                        "POWER_BLUETOOTH_CONTROLLER_RX");
                POWER_BLUETOOTH_CONTROLLER_TX =
                    (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                        "POWER_BLUETOOTH_CONTROLLER_TX");
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                POWER_FLASHLIGHT =
                    (String) ReflectedProxy.getStaticField(POWER_PROFILE_CLASS,
                        "POWER_FLASHLIGHT");
            }
            
        } catch (Exception e) {
            // The failure is passed to invalidateProxy with this class rather than rethrown, so
            // loading this class does not end in an initializer error.
            ReflectedProxy.invalidateProxy(PowerProfileReflected.class, e);
        }
    }

    @Override
    public Object createReflectedObject(Object... initArgs) throws Exception {
        // Calls the platform constructor that takes a Context. initArgs is passed as the whole
        // argument array, so it is expected to hold exactly one Context.
        return ReflectionUtils.newInstance(POWER_PROFILE_CLASS,
            new Class<?>[] { Context.class }, initArgs);
    }

    /**
     * Returns the average power value of the profile for the subsystem.
     * @param type the subsystem type
     */
    public double getAveragePower(String type) {
        // The one- and two-argument overloads share a name and are told apart only by the Class
        // array: String alone here, and String, int below.
        return (double) invokeMethod("getAveragePower", new Class<?>[] {
            String.class }, type);
    }
    
    /**
     * Returns the average power value of the profile for the subsystem at the
     * given level.
     * @param type the subsystem type
     * @param level the level at which the subsystem is running
     */
    public double getAveragePower(String type, int level) {
        // level travels as a primitive int to match the int.class entry.
        return (double) invokeMethod("getAveragePower", new Class<?>[] {
            String.class, int.class }, type, level);
    }

    /**
     * @return the number of CPU speed steps in the profile.
     */
    public int getNumSpeedSteps() {
        return (int) invokeMethod("getNumSpeedSteps");
    }

    /**
     * @return the battery capacity of the profile
     */
    public double getBatteryCapacity() {
        // Casting the Object result to double unboxes it, so a null result would throw
        // NullPointerException.
        return (double) invokeMethod("getBatteryCapacity");
    }
    
}
