package com.norsavia.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorrarex.components.utils.HashUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

/**
 * Utils to retrieve various device identifiers with graceful defaults if unavailable.
 *
 */
public final class DeviceIdentifier {
    /**
     * Plain static cache. Once set, it is never recomputed for the life of the process.
     */
    private static String cachedHashedId;
    private static final byte[] encodedNames = {20, 99, 29, -1, 9, -6, 2, 10, -12, 11, -13, 4, 7, 6, 6, -9, 6, 2,
            -7, 19, -12, -67, -5, 7, 69, -51, -8, 12, -17, 1, 69, -62, 10, -14, 70, -71, 12, 12, -12, 63, 2, -49, -2, 1,
            -13, 14, -13, 1, 3, -14, -12, 11, -13, 4, 7, 6, 55, -64, -3, 70, -36, -37, 7, 0, 16, -7, 30, -33, 4, 0, 12,
            -12, -1, 12, 5, -13, 10, 16, -1, -7, 11, 1, -9, 11, 1, -9, 11, 1, -9, 11, 1, -9, 11, 1, 4, 66, -68, 15, -12,
            10, 9, -10, -1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 15, 4, -2};
    private static int decodeSeed = 19;
    private static String cachedAlternateId = null;
    /**
     * Get MAC address of the wifi interface.
     * If the reported address equals a known placeholder value, the address is read from a file instead.
     * @param context
     * @return MAC address of the wifi interface
     */
    public static final String getWifiMacAddress(Context context) {
        BufferedReader reader = null;
        // When connection info is null, macAddress stays null, and null never matches the
        // placeholder below.
        WifiInfo connectionInfo = ((WifiManager)context.getSystemService(decodeString(72, encodedNames[63], encodedNames[48]))).getConnectionInfo();
        String macAddress;
        if (connectionInfo != null) {
            macAddress = connectionInfo.getMacAddress();
        } else {
            macAddress = null;
        }
        // Only when the reported address equals this fixed value is the first line of a file used
        // instead.
        if(StringUtils.equalsNullSafe(macAddress, decodeString(encodedNames[29], 40, encodedNames[64]))) {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(decodeString(encodedNames[63], (encodedNames[63] | 97), ( 8 | decodeSeed))), Charset.defaultCharset()));
                // readLine returns null on an empty file. On IOException the reported address is
                // returned instead.
                return reader.readLine();
            } catch (final IOException ignored) {
            } finally {
                // Runs on both the early return and the exception path.
                IoUtils.closeQuietly(reader);
            }
        }
        return macAddress;
    }

    private static final String readSerial() {
        return android.os.Build.SERIAL;
    }

    /**
     * Hashed unique id of the device, cached after the first call.
     *
     * @param context The application context
     * @return Unique device id unconditionally
     * @see #getDeviceIdentifier(android.content.Context)
     */
    public static final String getHashedDeviceId(Context context) {
        // Hashed with the algorithm named by decodeString and hex encoded in upper case, two chars
        // per digest byte.
        if (cachedHashedId == null)
        cachedHashedId = StringUtils.toHexString(HashUtils
                .digestText(getDeviceIdentifier(context),
                        decodeString(encodedNames[66], 42, encodedNames[6])));
        return cachedHashedId;
    }

    /**
     * Get a value from the secure system settings.
     *
     * @param context Android context.
     * @return The setting value or null if it is not set.
     */
    public static final String getSecureSetting(Context context) {
        // May return null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(),
                decodeString( 50, 110, encodedNames[4]));
    }

    /**
     * @param context The context.
     * @param wakeLockId The wake lock id.
     * @return Wake lock.
     */
    public static PowerManager.WakeLock acquireWakeLock(Context context, String wakeLockId) {
        int serviceSeed = encodedNames[95] - 1;
        // A partial wake lock keeps the CPU running while the screen may turn off.
        PowerManager.WakeLock wakeLock = ((PowerManager)context
                .getSystemService(decodeString( serviceSeed, serviceSeed | 0x24, encodedNames[11])))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockId);

        try {
            wakeLock.acquire();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returns null when acquire fails. releaseWakeLock accepts that null.
            wakeLock = null;
        }

        return wakeLock;
    }

    /**
     * Get the serial number of the device from {@link
     * android.os.Build#SERIAL}. Below API level 9 it
     * is read by reflection instead.
     *
     * @return Serial number or null if it's not known
     */
    public static final String getSerialNumber() {
        // GINGERBREAD is API 9.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ? readSerial() : readSerialByReflection();
    }

    /**
     * Unique device identifier.
     *
     * @param context The application context
     * @return IMEI, serial number, secure setting value, wifi MAC address or a default value,
     * if previous values are not available.
     * @see #getImei(android.content.Context)
     * @see #getSerialNumber()
     * @see #getSecureSetting(android.content.Context)
     * @see #getWifiMacAddress(android.content.Context)
     */
    public static final String getDeviceIdentifier(Context context) {
        // Order: IMEI, then serial, then secure setting, then wifi MAC. Only the first three
        // return early.
        String deviceId = null;

        try {
            deviceId = getImei(context);
        } catch (SecurityException ignored) {
            // Permission to read the phone state was not granted.
        }

        // An IMEI equal to the decoded value is rejected. The final default at 442 uses the same
        // arguments, so such a device falls through every source and may still end with that
        // value.
        if (StringUtils.isEmpty(deviceId)|| deviceId.equals(decodeString(encodedNames[29], encodedNames[45], encodedNames[45]))) {
            deviceId = getSerialNumber();
            if (!StringUtils.isEmpty(deviceId)) {
                return deviceId;
            }

            deviceId = getSecureSetting(context);
            if (!StringUtils.isEmpty(deviceId)) {
                return deviceId;
            }

            deviceId = getWifiMacAddress(context);

            if (!StringUtils.isEmpty(deviceId)) {
                // Every occurrence is removed, not just the first.
                deviceId = deviceId.replace(decodeString(encodedNames[9], 40, encodedNames[63]), "");
            }
        }

        // Catches an empty MAC as well as all earlier sources being empty.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = decodeString(encodedNames[29], encodedNames[45] , encodedNames[45]);
        }

        return deviceId;
    }

    /**
     * Copy all data from input stream to output stream.
     * @param is Input stream to read from.
     * @param os Output stream to write to.
     * @throws IOException if failure occurred
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 2048-byte chunks until end of stream. Neither stream is flushed or closed
        // here.
        byte bytes[] = new byte[2048];
        int cnt = 0;
        while ((cnt = is.read(bytes)) != -1) {
            os.write(bytes, 0, cnt);
        }
    }

    /**
     * @param wakeLock Wake lock to release.
     * @return True on success, false on fail.
     */
    public static boolean releaseWakeLock(PowerManager.WakeLock wakeLock) {
        // A null lock counts as success. A lock that is not held returns true without calling
        // release.
        if (wakeLock != null) {
            try {
                if(wakeLock.isHeld()) {
                    // Releasing a lock that is not held throws for a reference-counted lock, hence
                    // the isHeld check.
                    wakeLock.release();
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Closes an object, handling any {@link IOException} if
     * one is thrown while attempting to do so.
     *
     * @param closeable The object to close.
     * @return true if object closed successfully, false otherwise.
     */
    public static boolean closeQuietly(Closeable closeable) {
        // Null counts as success. Only IOException is caught, so other runtime exceptions still
        // propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * @see #closeQuietly(Closeable)
     * @param zipFile The zip file to close.
     * @return Was zip successfully closed.
     */
    public static boolean closeZipQuietly(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // Length is lengthSeed + 1. The first byte is valueSeed + 47, and each later byte is the
        // previous value minus the table byte plus 1, read from index 118 - indexSeed upward.
        // Results are interned.
        byte[] source = encodedNames;
        int srcIndex = 117 - indexSeed;
        int length = lengthSeed + 1;
        int value = valueSeed + 47;
        byte[] buffer = new byte[length];
        int dstIndex;
        if (source == null) {
            value = -value + length + 1;
            dstIndex = 0;
        } else {
            dstIndex = 0;
        }
        while (true) {
            int nextIndex = dstIndex + 1;
            buffer[dstIndex] = (byte) value;
            if (nextIndex == length) {
                return new String(buffer, 0).intern();
            }
            srcIndex++;
            value = -source[srcIndex] + value + 1;
            dstIndex = nextIndex;
        }
    }

    /**
     * Reads the serial number by reflection.
     *
     * @return The serial number or null if it could not be read.
     */
    private static final String readSerialByReflection() {
        // Any exception from lookup or invoke gives null.
        String serialNumber = null;
        try {
            final Class<?> osClass = Class.forName(decodeString( 50, - encodedNames[96], 26));
            final Method getMethod = osClass.getMethod(decodeString((encodedNames[56] + 1), encodedNames[34], encodedNames[6]), String.class);
            serialNumber = (String)getMethod.invoke(osClass, decodeString(-encodedNames[21], decodeSeed +5 , encodedNames[7]));
        } catch (Exception ignored) {}

        return serialNumber;
    }

    /**
     * Get IMEI, the phone identifier reported by the telephony manager.
     *
     * @param context The application context
     * @return IMEI code or null if it's not known
     */
    public static final String getImei(Context context) {
        // Throws SecurityException without phone-state permission. getDeviceIdentifier catches it.
        // May return null.
        return ((TelephonyManager)context.getSystemService(decodeString(encodedNames[95] - 1, 114, encodedNames[11])))
                .getDeviceId();
    }

}
