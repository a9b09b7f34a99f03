/*
 * Loads licence settings from a directory, but only after checking a signature over them, and
 * shares them through one instance. init builds that instance once. The constructor hashes a
 * properties file in the given directory, decrypts a signature read from a second file with an
 * embedded public key, and requires the digest to match the end of the decrypted block. Only then
 * does it read the same file as XML properties. Key names, most defaults, the algorithm names and
 * most error messages are rebuilt at run time by decodeString from the delta table encodedData.
 * The getters then read the loaded Properties and parse numbers and booleans on every call.
 */
package com.norsavia.core;

import android.util.Base64;

import com.norsavia.license.LicensingScheme;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/**
 * Final with a private constructor, so the only way to get an instance is through init and
 * getInstance.
 */
public final class LicenseSettings {
    /**
     * Volatile so that the unsynchronized reads in init and getInstance see a fully constructed
     * object under double-checked locking.
     */
    private static volatile LicenseSettings instance = null;
    /**
     * Filled once by loadProperties during construction; after that every getter only reads it.
     */
    private final Properties properties = new Properties();
    private static final String className = LicenseSettings.class.getSimpleName();

    /**
     * Signed deltas consumed by decodeString, which reads the run that starts just after index
     * 1320 - offset. Several entries also serve directly as arguments to decodeString, so changing
     * one byte can alter many decoded strings at once.
     */
    private static final byte[] encodedData = new byte[]{109, 92, 126, 18, 4, 4, -6, -5, 18, 0, 2, 6, -8, -10, 18,
            -8, 12, 6, -25, 21, 2, -18, 20, -10, 11, 2, -10, -5, -3, 7, 10, -12, 2, 11, -6, 0, -16, 16, -19, 5, 3, 14,
            3, -10, -2, 4, -5, -1, 20, -14, -5, 5, 6, -2, -1, 9, -11, 7, 10, -12, 2, 11, -6, 0, 4, -11, -1, 20, -10, 7,
            0, -14, 9, 10, 4, -19, 3, 3, 1, 19, -2, -16, 3, 23, 3, -2, -10, 18, -17, 18, -20, 11, -4, -10, 14, -68, 73,
            -1, -13, 14, 23, -1, 8, -12, 20, 2, -2, -12, -68, 74, 11, -82, 79, 2, 6, -83, 87, -20, 12, -2, -4, -4, -11,
            -2, 20, -14, 14, -18, 5, 13, -1, 4, 0, 0, -8, 10, 7, 0, -19, 11, -4, -4, 3, 12, 1, -10, 14, -68, 56, 2, 18,
            -12, -5, 3, -2, -3, 12, 9, -11, -4, -1, 18, -12, -5, 21, 2, -18, 18, 3, -20, 18, -10, 14, -8, 7, -10, 3, 18,
            -10, 14, -20, 20, -10, 7, 0, -14, 5, 13, -10, 2, -13, -2, 4, -9, 21, 2, -18, 20, -10, 11, 2, -10, -5, -3, 7,
            10, -12, 2, 11, -6, 0, -4, -11, -2, 20, -14, -5, 22, -10, -5, 9, -5, 16, -20, 18, -10, 14, -8, 7, -10, -10,
            -2, 8, 4, -19, 21, 2, -18, 18, 3, -20, 18, -10, 14, -8, 7, -10, 27, 21, -88, 74, 11, -82, 67, 17, -2, -3,
            -5, 10, 19, -1, 2, -4, -1, -3, 18, -24, 20, -10, 7, 0, -14, 5, 13, 0, -7, 4, -1, -7, 21, -9, -1, 8, -12, 20,
            2, -2, -12, 0, -7, -4, -11, -2, 20, -14, 14, -18, 5, 13, -1, 4, 0, 0, -8, 10, 7, 0, -19, 11, -4, -4, 20, -2,
            1, 6, -61, 63, -16, 21, -13, 10, -9, -4, 21, 2, -18, 18, 3, -20, 18, -10, 14, -8, 7, -10, -13, 19, -19, 21,
            2, -18, 20, -10, 11, 2, -10, -5, -3, 7, 10, -12, 2, 11, -6, 0, 2, -17, -32, 66, 12, -4, 9, 4, -8, 12, -11,
            6, -76, 74, 11, -82, 86, -6, 6, 3, -4, 1, 0, 4, 3, -14, 0, 4, -11, -1, 20, -10, 7, 0, -14, 16, -8, 16, 4,
            -7, 4, -6, -11, 3, 3, 1, 19, -2, -16, 3, 23, 4, 4, -6, -5, 18, 0, 2, 6, -8, -10, 18, -8, 12, 6, -25, 21, 2,
            -18, 20, -10, 11, 2, -10, -5, -3, 21, -13, 10, -9, -4, 22, -10, 5, -7, 3, -16, 16, -19, 5, 10, -6, -3, 14,
            8, -4, -16, 21, 2, -18, 18, 3, -20, 18, -10, 14, -8, 7, -10, -4, 15, 7, -2, -5, 3, 10, 6, -9, 6, -6, -7, 21,
            -15, 6, -2, 9, -7, 16, -12, 10, 4, 7, -16, -4, 21, 2, -18, 20, -10, 11, 2, -10, -5, -3, 7, 10, -12, 2, 11,
            -6, 0, 2, -17, 4, -11, -1, 12, -2, 18, -24, 20, -10, 7, 0, -14, 11, -4, -16, 16, -19, 14, 4, -11, -1, 12,
            -12, 22, -1, 4, -1, 2, -14, 0, -4, 4, 0, 19, -13, -5, 7, 10, -12, 2, 11, -6, 0, -14, 18, 3, -5, -8, 14, -18,
            16, 8, -7, -10, 4, 14, 19, -1, 2, -4, -1, -3, 18, -24, 20, -10, 7, 0, -14, 5, 13, 0, -7, 4, -1, -56, 75,
            -10, 0, -10, -6, -19, 6, 4, 2, -21, 66, 12, -4, 9, 4, -8, 12, -11, 6, -76, 74, 11, -82, 79, 2, 6, -83, 84,
            3, -4, 1, 0, 4, 3, -14, 0, 38, -4, 12, -83, 88, -21, 19, -82, 79, 2, 6, -83, 68, -1, 12, 1, -6, 0, -3, -1,
            32, -24, -11, -16, 24, -3, 17, 31, -41, 13, -9, 26, -46, 18, 14, -11, -2, 0, 17, 5, -19, 1, -12, 20, 8, -12,
            4, 0, 0, 40, -23, -5, -8, 38, -21, -12, 3, 14, -15, -23, 12, 59, 9, -69, 37, -33, 71, -48, 43, -66, 1, 50,
            -11, 2, 25, 11, -44, 26, -49, 8, 65, -15, -20, -1, 9, 10, -19, -5, 10, 34, -10, -15, 33, -38, 1, -10, 35,
            -52, 1, 63, -27, -27, 32, -34, 48, -12, -13, 11, -25, 65, -6, -59, 57, -39, 19, -3, -12, 1, 39, -19, -15, 41,
            -10, -32, 19, -36, 33, 31, -42, 5, 44, -15, -44, 13, 46, -24, -21, 57, -10, 11, -76, 47, 16, -27, 25, -50,
            39, 29, -36, 22, 4, -23, 8, 37, -1, -8, -31, 41, -29, -11, -7, 3, -21, -4, 41, -33, 39, 21, -24, -3, 25,
            -20, -12, 47, -3, 2, -54, 17, 36, -58, 55, 21, -36, 24, -7, -31, 23, -34, -7, 57, -23, 34, 3, 7, -18, -27,
            48, -54, 13, 2, -3, -17, 61, -42, -6, 23, -8, -8, 9, 21, -7, 21, -23, -1, -26, 17, -25, 11, -7, 55, 12, -23,
            30, -52, -15, 69, 2, -45, -4, -2, 17, -15, 2, 4, 10, -4, 11, -21, 18, -12, -5, 21, 2, -18, 20, -10, 11, 2,
            -10, -5, -3, 21, 2, -18, 18, 3, -20, 18, -10, 14, -8, 7, -10, -10, -2, 8, -16, 21, 2, -18, 18, 3, -20, 18,
            -10, 14, -8, 7, -10, -21, 22, -22, 21, 2, -18, 20, -10, 11, 2, -10, -5, -3, 7, 10, -12, 2, 11, -6, 0, -25,
            -5, 16, 1, -3, -2, -5, -1, 20, -10, 7, 0, -14, 11, -4, -13, 19, -19, 21, 2, -18, 20, -10, 11, 2, -10, -5,
            -3, 8, 10, 4, -18, 21, 3, -1, -2, -6, -5, 7, 7, 7, -1, -19, 7, 10, -12, 2, 11, -6, 0, -4, -11, -2, 20, -14,
            14, -18, 5, 13, -1, 4, 0, 0, -8, 10, 7, 0, -19, 11, -4, -4, 8, 4, 6, 28, -2, 0, -6, -70, 77, -2, -5, 3, 10,
            6, -9, 6, -6, -70, 84, -15, 6, -2, 9, -7, -42, -25, 9, -4, 0, -17, 7, 16, 6, -7, -17, 27, 28, -11, -2, 20,
            -14, 14, -54, 25, -14, 8, 3, -24, -1, 3, 6, -2, -5, 3, 16, 1, -16, 5, -1, 20, -14, 3, 9, 4, -8, -3, 15, -19,
            7, 10, -12, 2, 11, -6, 0, -2, -3, 12, 9, -11, -4, -1, 18, -12, -5, 21, 2, -18, 20, -10, 11, 2, -10, -5, -3,
            7, 10, -12, 2, 11, -6, 0, 46, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 87, -16, 14, -8, -2, 20, -15, 6, -6,
            -70, 84, -9, -1, 8, -12, 20, 2, -2, -12, -42, -25, -4, -11, -2, 20, -14, 14, -18, 5, 13, -1, 4, 0, 0, -8,
            10, 7, 0, -19, 11, -4, -4, 3, 22, 12, -16, 3, 3, -5, 18, -10, 14, -8, 7, -10, 9, -4, 0, -17, 17, 3, 7, -10,
            -12, 25, -5, -4, -12, 11, 9, 9, -7, -17, 27, 28, -11, -2, 20, -14, 14, -54, 25, -14, 8, 3, -24, -19, 15,
            -10, -6, -19, 6, 4, 2, 4, 10, -4, 11, -21, 18, -12, -5, 21, 2, -18, 20, -10, 11, 2, -10, -5, -3, 7, 10, -12,
            2, 11, -6, 0, 9, -4, -14, 18, 3, -2, -10, 18, -17, 18, -20, 22, 6, -8, -10, -4, 7, -19, 7, 10, -12, 2, 11,
            -6, 0, 9, -4, 0, -17, 17, 3, 7, -10, -12, 25, -5, -4, -12, 11, 9, 9, -7, -17, 7, 16, 6, -7, -17, 27, 28,
            -11, -2, 20, -14, 14, -54, 25, -14, 8, 3, -24, -17, 6, 0, 9, 3, 0, -8, 21, -75, 71, -14, 8, -61, 53, 14, -9,
            15, -2, -5, -4, 10, 9, -4, 0, -17, 27, 28, -11, -2, 20, -14, 14, -54, 25, -14, 8, 3, -24, -16, 16, -19, 5,
            10, -6, -3, 14, 8, -4, -16, 11, 6, 7, -14, 14, 5, -20, 12, -12, 15, 7};

    // Each character is the previous one plus the next table delta, minus one.
    private static String decodeString(int lastIndex, int offset, int start) {
        byte[] data = encodedData;
        // position is incremented before each read, so the first delta comes from index 1320 -
        // offset + 1. For example, offset 1300 reads entries 21, 22 and so on.
        int position = 1320 - offset;
        // The first character code is start + 48 and uses no table entry; start 0 gives 48.
        int value = start + 48;
        // lastIndex is the index of the last character, so the result has lastIndex + 1 characters
        // and consumes lastIndex table entries.
        int size = lastIndex + 1;
        byte[] arrayOfByte = new byte[size];
        int end = size - 1;
        int i;
        if (data == null) {
            i = 0;
            value = end + position - 1;
        } else {
            i = 0;
        }
        while (true) {
            // The cast keeps only the low eight bits, while value itself keeps accumulating as an
            // int.
            arrayOfByte[i] = (byte) value;
            if (i == end) {
                // The constructor with high byte 0 maps each byte b to the char b & 0xff, so codes
                // 128 to 255 stay positive. intern makes equal results share one String.
                return new String(arrayOfByte, 0).intern();
            }
            position++;
            byte delta = data[position];
            i++;
            // Worked example: value 100 followed by delta 3 gives 100 + 3 - 1 = 102.
            value = delta + value - 1;
        }
    }

    /**
     * Evaluates to 46. keyOffset + 5 (51) is the start argument for the licence file name, and
     * getRetryDelay and getDeviceLimit derive decode offsets from it with bitwise OR.
     */
    private static int keyOffset = 58 - 12;

    /**
     * If verification or loading throws here, init never assigns instance, so a later init call
     * can try again.
     */
    private LicenseSettings(String path) {
        loadConfig(path);
    }

    private void loadConfig(String path) {
        // Verification runs before loading, so no property is read from a file whose digest fails
        // to match the signature.
        final boolean licenseFileVerified = verifyLicenseFile(path);
        if (!licenseFileVerified) {
            // Reached when the check ran without error but the digest did not match the end of the
            // decrypted signature.
            throw new RuntimeException(decodeString(encodedData[19], 1221, encodedData[716]));
        }

        try {
            loadProperties(path);
        } catch (Exception ex) {
            // Only the message is carried over; the cause and the original exception type are not
            // kept.
            throw new RuntimeException(ex.getMessage());
        }
    }

    private void loadProperties(String path) throws IOException {
        // Same decode arguments as in verifyLicenseFile, so this reopens the file that was hashed;
        // the file is read twice in all.
        FileInputStream fis = new FileInputStream(new File(path,
                decodeString(encodedData[83], 757, keyOffset + 5)));
        try {
            // Expects the java.util.Properties XML format; the finally block closes the stream
            // even if parsing throws.
            properties.loadFromXML(fis);
        } finally {
            fis.close();
        }
    }

    private boolean verifyLicenseFile(String path) {
        FileInputStream fis = null;
        try {
            try {
                // The properties file is streamed into the digest, while readFileBytes supplies
                // all of a second file, named by other decode arguments, as the signature.
                fis = new FileInputStream(new File(path, decodeString(encodedData[83], 757, keyOffset + 5)));
                return verifySignature(fis, readFileBytes(path));
            } catch (Exception ex) {
                // Every failure, including the errors already wrapped by verifySignature, is
                // wrapped again with only its message. This method therefore returns false only
                // when the digest comparison fails.
                throw new RuntimeException(ex.getMessage());
            }
        } finally {
            // The finally block runs after the return as well; fis is still null if opening the
            // file threw.
            IoUtils.closeQuietly(fis);
        }
    }

    private byte[] readFileBytes(String path) {
        FileInputStream fis = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads the signature file fully into memory; its name differs from the properties
            // file only through the decode arguments.
            fis = new FileInputStream(new File(path, decodeString(encodedData[767], 1062, keyOffset + 5)));
            IoUtils.copy(fis, baos);
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    private boolean verifySignature(InputStream plainTextIs, byte[] sign) {
        try {
            // embedded public key
            String encodedPublicKey = decodeString(215, 683, encodedData[767]);
            // The decoded text has 216 characters (lastIndex 215) and is parsed as Base64 X.509
            // key material.
            PublicKey pubKey = parsePublicKey(encodedPublicKey);

            // The digest consumes plainTextIs to its end before any decryption takes place.
            byte[] plainTextBytes = computeDigest(plainTextIs);

            // decrypt signed data
            Cipher cipher = Cipher.getInstance(decodeString(encodedData[10], encodedData[10] | 813,
                    encodedData[709]));
            // Decrypting with the public key recovers what was produced with the matching private
            // key. The Cipher and the KeyFactory in parsePublicKey use identical decode arguments,
            // so they resolve to the same algorithm name.
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            byte[] decryptedSign = cipher.doFinal(sign);
            // Only the trailing bytes must equal the digest; any bytes ahead of them in the
            // decrypted block are not compared.
            return endsWith(decryptedSign, plainTextBytes);
        } catch (Exception iex) {
            // The message joins a decoded prefix, the exception's simple class name, a decoded
            // separator and the exception's message.
            throw new RuntimeException(decodeString(encodedData[640], encodedData[640] | 197, encodedData[19]) +
                    iex.getClass().getSimpleName() + decodeString(encodedData[78], 402, encodedData[30])
                    + iex.getMessage());
        }
    }

    private PublicKey parsePublicKey(String encodedPublicKey) {
        // Flag 0 is Base64.DEFAULT.
        byte[] pubKey = Base64.decode(encodedPublicKey, 0);
        try {
            int algorithmLength = encodedData[10];
            KeyFactory keyFactory = KeyFactory.getInstance(decodeString(algorithmLength, algorithmLength | 813,
                    encodedData[709]));
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKey);
            return keyFactory.generatePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            // Key bytes that cannot be parsed end here. verifySignature catches this and rethrows
            // it as a RuntimeException.
            throw new IllegalArgumentException(decodeString(encodedData[16], 1074, encodedData[247]));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(decodeString(encodedData[247], 966, encodedData[709]));
        }
    }

    private byte[] computeDigest(InputStream plainTextIs) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance(decodeString(encodedData[11], 130, encodedData[716]));
            // Reads in 1 KiB chunks until read returns -1. An empty file yields the digest of
            // empty input.
            byte[] buffer = new byte[1024];
            for (; ; ) {
                int nread = plainTextIs.read(buffer);
                if (nread == -1) {
                    break;
                }
                digest.update(buffer, 0, nread);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(decodeString(encodedData[712], 734, encodedData[716]));
        }
    }

    private static boolean sameIgnoreCase(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    private boolean endsWith(byte[] decrypted, byte[] digest) {
        // n is where the digest must begin. For example, a 51-byte decrypted block and a 32-byte
        // digest give n = 19, so bytes 19 to 50 are compared. A block shorter than the digest
        // returns false.
        int n = decrypted.length - digest.length;
        if (n < 0) return false;
        for (int i = 0; i < digest.length; ++i) {
            if (decrypted[n + i] != digest[i]) return false;
        }
        return true;
    }

    private boolean isTrueValue(String value) {
        // Two accepted spellings, compared without regard to case; any other text counts as false.
        return sameIgnoreCase(decodeString(encodedData[78], encodedData[78] | 1032, encodedData[316]), value) ||
                sameIgnoreCase(decodeString(encodedData[10], 132, encodedData[96]), value);
    }

    public static void init(String path) {
        // The first check avoids taking the lock once the instance exists. The second check inside
        // the lock stops two threads from both constructing it.
        if (instance == null) {
            synchronized (LicenseSettings.class) {
                if (instance == null) {
                    // Once instance is set, later calls with a different path are ignored. If the
                    // constructor throws, the exception leaves init and instance stays null.
                    instance = new LicenseSettings(path);
                }
            }
        }
    }

    public static LicenseSettings getInstance() {
        LicenseSettings inst = instance;
        if (inst == null) {
            // Thrown until an init call has completed without throwing.
            throw new IllegalStateException(decodeString(encodedData[3], 701, encodedData[694]));
        } else {
            return inst;
        }
    }

    private String getProperty(String key, String defaultValue) {
        // The default is used only when the key is absent; a key that is present with an empty
        // value returns that empty string.
        return properties.getProperty(key, defaultValue);
    }

    public String getCustomerId() {
        return getProperty(decodeString(encodedData[41], 813, encodedData[822] - 1),
                decodeString(encodedData[78], encodedData[3], encodedData[1296]));
    }

    public String getProductId() {
        return getProperty(decodeString(encodedData[644], 1200, encodedData[845]),
                decodeString(encodedData[798], encodedData[109], encodedData[247]));
    }

    public int getMaxUsers() {
        // parseInt is applied to the stored value or to the decoded default, and throws
        // NumberFormatException if that text is not a decimal int.
        return Integer.parseInt(getProperty(decodeString(encodedData[22], 1257, encodedData[822] - 1),
                decodeString(encodedData[78], encodedData[78] | 400, encodedData[11])));
    }

    public int getMaxDevices() {
        // getMaxDevices, getPriority, getLevel, getExpiryTime, getStartTime, getQuotaLimit,
        // getDeviceLimit and getCheckInterval all pass the same default arguments, so they share
        // one default text.
        return Integer.parseInt(getProperty(decodeString(encodedData[129], 400, -encodedData[698]),
                decodeString(encodedData[9], encodedData[9] | 770, encodedData[9])));
    }

    public int getPriority() {
        return Integer.parseInt(getProperty(decodeString(encodedData[129], 770, encodedData[700] - 1),
                decodeString(encodedData[9], encodedData[9] | 770, encodedData[9])));
    }

    public LicensingScheme getLicensingScheme() {
        // The default "" means a missing key ends up in the final else branch as PerDevice.
        final String value = getProperty(decodeString(encodedData[465], 854, encodedData[822] - 1), "");
        LicensingScheme scheme;
        // Both scheme names are compared without regard to case; the per-device name is tested
        // first.
        if (sameIgnoreCase(decodeString(encodedData[55], 1176, encodedData[700] - 1), value)) {
            scheme = LicensingScheme.PerDevice;
        } else if (sameIgnoreCase(decodeString(encodedData[29], 1228, 64), value)) {
            scheme = LicensingScheme.PerUser;
        } else if (!StringUtils.isBlank(value)) {
            // Any value that is not blank and matches neither name fails loudly; the raw value is
            // appended to the message.
            throw new IllegalArgumentException(decodeString(encodedData[83], 328, encodedData[738]) + value);
        } else {
            // no value set: per-device
            scheme = LicensingScheme.PerDevice;
        }
        return scheme;
    }

    public String getLicenseKey() {
        return getProperty(decodeString(encodedData[644], 352, encodedData[845]),
                decodeString(encodedData[217], 305, encodedData[247]));
    }

    public int getLevel() {
        return Integer.parseInt(getProperty(decodeString(encodedData[55], 1237, 64),
                decodeString(encodedData[9], encodedData[9] | 770, encodedData[9])));
    }

    public String getRegion() {
        return getProperty(decodeString(encodedData[83], 197, encodedData[845]),
                decodeString(encodedData[647], 163, encodedData[247]));
    }

    public long getPollInterval() {
        // Shares its default arguments with getRetryDelay and getSessionTimeoutMillis;
        // Long.parseLong throws on non-numeric text.
        return Long.parseLong(getProperty(decodeString(encodedData[79], 1110, encodedData[845]),
                decodeString(encodedData[78], encodedData[78] | 880, encodedData[10])));
    }

    public int getRetryCount() {
        return Integer.parseInt(getProperty(decodeString(encodedData[644], 939, encodedData[822] - 1),
                decodeString(encodedData[78], 1032, encodedData[102])));
    }

    public long getRetryDelay() {
        // keyOffset | 128 evaluates to 174.
        return Long.parseLong(getProperty(decodeString(encodedData[24], keyOffset | 128, encodedData[800]),
                decodeString(encodedData[78], encodedData[78] | 880, encodedData[10])));
    }

    public String getActivationCode() {
        return getProperty(decodeString(encodedData[694], 1031, encodedData[845]),
                decodeString(encodedData[254], encodedData[254], encodedData[247]));
    }

    public boolean hasStrictFlag() {
        // Each boolean flag defaults to true when its key is absent. A present value that matches
        // neither spelling in isTrueValue reads as false.
        return getBooleanProperty(decodeString(encodedData[640], encodedData[640] | 1285, -encodedData[796]), true);
    }

    public boolean hasTrialFlag() {
        return getBooleanProperty(decodeString(encodedData[694], 124, -encodedData[796]), true);
    }

    public long getExpiryTime() {
        return Long.parseLong(getProperty(decodeString(encodedData[37], encodedData[37] | 422, encodedData[686]),
                decodeString(encodedData[9], encodedData[9] | 770, encodedData[9])));
    }

    public long getStartTime() {
        return Long.parseLong(getProperty(decodeString(encodedData[217], 1167, encodedData[148]),
                decodeString(encodedData[9], encodedData[9] | 770, encodedData[9])));
    }

    public long getQuotaLimit() {
        return Long.parseLong(getProperty(decodeString(encodedData[254], 1091, encodedData[686]),
                decodeString(encodedData[9], encodedData[9] | 770, encodedData[9])));
    }

    public long getDeviceLimit() {
        // 46 | 960 is 1006, and 1006 & 80 is 64, which becomes the start argument.
        int position = keyOffset | 960;
        return Long.parseLong(getProperty(decodeString(encodedData[22], position, position & 80),
                decodeString(encodedData[9], encodedData[9] | 770, encodedData[9])));
    }

    public long getCheckInterval() {
        return Long.parseLong(getProperty(decodeString(encodedData[842], 468, -encodedData[796]),
                decodeString(encodedData[9], encodedData[9] | 770, encodedData[9])));
    }

    public String getOwnerName() {
        return getProperty(decodeString(encodedData[41], 1145, -encodedData[698]), "");
    }

    public long getGracePeriod() {
        // The default is 24 hours in milliseconds: 86,400,000.
        return Long.parseLong(getProperty(decodeString(encodedData[217], encodedData[9], encodedData[845]),
                Long.toString(TimeUnit.HOURS.toMillis(24L))));
    }

    public long getMaxAge() {
        // Same 24-hour default as getGracePeriod, but read under a different key.
        return Long.parseLong(getProperty(decodeString(encodedData[651], 880, encodedData[845]),
                Long.toString(TimeUnit.HOURS.toMillis(24L))));
    }

    public String getServerUrl() {
        // Both the key and the default address are decoded strings.
        return getProperty(decodeString(encodedData[465], 99, encodedData[681]),
                decodeString(encodedData[22], encodedData[620], encodedData[253]));
    }

    public int getSessionTimeoutMillis() {
        int timeoutInHours = Integer.parseInt(getProperty(decodeString(encodedData[709], 915, -encodedData[796]),
                decodeString(encodedData[78], encodedData[78] | 880, encodedData[10])));
        // The result is computed in int. Values up to 596 hours fit, but 597 gives 2,149,200,000,
        // which exceeds 2,147,483,647 and wraps to a negative number.
        return timeoutInHours * 60 * 60 * 1000;
    }

    public boolean hasLegacyFlag() {
        // The start argument keyOffset + 5 matches the one used for the licence file name, but the
        // other arguments differ, so this decodes a different string.
        return getBooleanProperty(decodeString(encodedData[247], encodedData[247] | 256, keyOffset + 5), true);
    }

    public boolean hasPrimaryFlag() {
        return getBooleanProperty(decodeString(encodedData[716], 387, encodedData[316]), true);
    }

    public boolean hasSecondaryFlag() {
        return getBooleanProperty(decodeString(encodedData[22], 422, encodedData[686]), true);
    }

    public boolean hasCacheFlag() {
        return getBooleanProperty(decodeString(encodedData[644], 839, -encodedData[698]), true);
    }

    public boolean hasDebugFlag() {
        return getBooleanProperty(decodeString(encodedData[247], 256, encodedData[148]), true);
    }

    public boolean hasAutoRenewFlag() {
        return getBooleanProperty(decodeString(encodedData[22], 986, encodedData[316]), true);
    }

    public boolean hasOfflineFlag() {
        return getBooleanProperty(decodeString(encodedData[993], 1285, encodedData[845]), true);
    }

    public boolean hasSyncFlag() {
        // As with the other flags, an absent key yields true.
        return getBooleanProperty(decodeString(encodedData[767], encodedData[767] | 770, encodedData[845]), true);
    }

    public boolean hasUpdateFlag() {
        return getBooleanProperty(decodeString(encodedData[30], encodedData[611], encodedData[358]), true);
    }

    public boolean hasInputEchoFlag() {
        return getBooleanProperty(decodeString(encodedData[19], 1131, encodedData[686]), true);
    }

    private boolean getBooleanProperty(String name, boolean defaultValue) {
        // A single lookup without a default, so an absent key is distinguished from a present
        // value that reads as false.
        String property = properties.getProperty(name);
        if (property != null) {
            return isTrueValue(property);
        } else {
            return defaultValue;
        }
    }
}
