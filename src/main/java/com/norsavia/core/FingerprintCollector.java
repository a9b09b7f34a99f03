package com.norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norsavia.fingerprint.CellIdentity;
import com.norsavia.fingerprint.FingerprintNotPersistentProperties;
import com.norsavia.fingerprint.FingerprintPersistentProperties;
import com.norsavia.fingerprint.LocationProviders;
import com.norsavia.fingerprint.LocationReceiver;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Class used to request information about the properties of the device and its location.
 */
public final class FingerprintCollector {

    private static final byte[] ENCODED = {45, -42, -78, 112, -8, 7, -1, -9, 13, -10, 14, -3, -6, -5, -5, 10,
            -5, 78, -78, 78, -78, 78, -78, 63, -63, 63, 63, -54, -9, 63, -54, -9, 63, -54, -9, 63, -11, -7, -20, 5, 3,
            1, -14, -3, 3};

    private static int decodeKey = 175;

    private final LocationRequester locationRequester;

    private final Context context;

    public FingerprintCollector(Context context) {
        this.context = context;
        // Each collector owns one requester, so startRequest on it throws while that requester's
        // requesting flag is set.
        this.locationRequester = new LocationRequester(new GpsLocationSource(context));
    }

    private String getSecureSetting() {
        ContentResolver contentResolver = context.getContentResolver();
        byte offset = ENCODED[41];
        return Settings.Secure.getString(contentResolver, decode(60, offset, offset + 3));
    }

    private String getDeviceId2() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decode(75, -ENCODED[12],
                ENCODED[41] - 1));
        // getDeviceId needs the phone-state permission. Without it the platform throws
        // SecurityException, and nothing here catches it. It can also return null, for example on
        // a device without telephony.
        return telephonyManager.getDeviceId();
    }

    private String getLocale() {
        return Locale.getDefault().toString();
    }

    private String getIpAddressString() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(decode(82, ENCODED[5], decodeKey & 0x76));

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo holds the first IPv4 octet in the lowest byte, so the bytes are formatted low
        // to high: 0x0101A8C0 gives 192, 168, 1, 1. Masking with 0xff makes the arithmetic shift's
        // sign bits harmless.
        int ipAddress = wifiInfo.getIpAddress();
        int offset = ENCODED[41] - 1;
        return String.format(Locale.ENGLISH, decode(offset, offset, offset | 0x16), (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    private int getDpiProduct() {
        // xdpi and ydpi are physical pixels per inch. The product is truncated toward zero, so
        // 403.4 × 403.4 = 162731.56 becomes 162731.
        float dpiXcm = context.getResources().getDisplayMetrics().xdpi;
        float dpiYcm = context.getResources().getDisplayMetrics().ydpi;
        float dpiProductCM2 = dpiXcm * dpiYcm;
        int dpiProduct = (int) dpiProductCM2;
        return dpiProduct;
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private String getAppId() {
        // Despite the method name, the value is the Wi-Fi MAC address returned by
        // DeviceIdentifier.
        return DeviceIdentifier.getWifiMacAddress(context);
    }

    private int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private String getSimSerialNumber2() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decode(75, -ENCODED[12],
                ENCODED[41] - 1));
        return telephonyManager.getSimSerialNumber();
    }

    private int getScreenPixelCount() {
        // Width times height does not change when the screen rotates, so the value is the same in
        // either orientation; 1080 × 2340 = 2527200.
        return context.getResources().getDisplayMetrics().widthPixels*context.getResources().getDisplayMetrics().heightPixels;
    }

    // Decodes a string from the delta-encoded table.
    private static String decode(int valueSeed, int lengthSeed, int offsetSeed) {
        byte[] data = ENCODED;
        // The result starts at valueSeed + 37, and each further byte adds the next table entry,
        // read from index offsetSeed + 4 onward. lengthSeed 3 gives 8 bytes. lengthSeed 11 or more
        // gives no valid length and throws.
        int length = 11 - lengthSeed;
        int start = offsetSeed + 4;
        int value = valueSeed + 37;
        int index = -1;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            position = start;
            position++;
            value += start;
        } else {
            position = start;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                // The zero high byte turns each byte straight into a char from 0x00 to 0xFF, with
                // no charset decoding; negative bytes become 0x80 to 0xFF.
                return new String(result, 0).intern();
            }
            byte delta = data[position];
            position++;
            value += delta;
        }
    }

    public String getFingerprintHash() {
        MessageDigest digester;
        byte[] hash = null;

        try {
            int key = decodeKey & 0x7e;
            digester = MessageDigest.getInstance(decode(key, key & 0x15, decodeKey & 0x70));

            // Any change to the format, the argument order or one of the five inputs changes the
            // hash. Because of the dpi product and pixel count, it also changes when display
            // metrics change. The bytes use the platform default charset.
            digester.update(String.format(Locale.ENGLISH, decode(ENCODED[41] - 1, ENCODED[41], ENCODED[8]),
                    getDeviceId2(), getAppId(), getDeviceModel(),
                    getDpiProduct(), getScreenPixelCount()).getBytes(Charset.defaultCharset()));

            hash = digester.digest();
        } catch (NoSuchAlgorithmException e) {
            // Only a missing digest algorithm is caught, and it yields null instead of a hash.
            // SecurityException from getDeviceId2 still propagates.
            e.printStackTrace();
            return null;
        }

        return StringUtils.encodeBase64(hash);
    }

    public FingerprintNotPersistentProperties getNotPersistentProperties() {
        return new FingerprintNotPersistentProperties(getLocale(), getSdkVersion(),
                getIpAddressString(), getSimSerialNumber2(), getSecureSetting(), getCellIdentity());
    }

    public CellIdentity getCellIdentity() {
        return CellIdentity.newInstance((TelephonyManager) context.getSystemService(decode(75, -ENCODED[12],
                ENCODED[41] - 1)));
    }

    public FingerprintPersistentProperties getPersistentProperties() {
        // getDeviceId2, getAppId and the display values are read twice: once here and again inside
        // getFingerprintHash.
        return new FingerprintPersistentProperties(getDeviceId2(), getAppId(), getDeviceModel(),
                getDpiProduct(), getScreenPixelCount(), getFingerprintHash());
    }

    public void requestLocation(LocationReceiver receiver, LocationProviders providers) {
        locationRequester.startRequest(receiver, providers);
    }

    public void cancelLocation() {
        locationRequester.stopRequest();
    }
}
