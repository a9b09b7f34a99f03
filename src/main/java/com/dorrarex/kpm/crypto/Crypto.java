/*
 * Static helpers for random bytes, hashing, symmetric encryption and decryption, and MAC
 * computation, built on the standard JCA classes. Each algorithm name is produced at call time by
 * decodeString from the class's byte table. Encrypt and Decrypt both go through transform, which
 * runs one init, update and doFinal pass and trims the output. Encrypt lets security exceptions
 * escape, while Decrypt turns them into null. The table is the only shared state, and each call
 * creates its own Cipher, Mac, MessageDigest or SecureRandom.
 */
package com.dorrarex.kpm.crypto;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@NotObfuscated
public final class Crypto {

    private static final byte[] encodedBytes = {
            (byte) 0x6C, (byte) 0x96, (byte) 0x01, (byte) 0x86, (byte) 0x04, (byte) 0x0E, (byte) 0xF5, (byte) 0xF9, (byte) 0xF0, (byte) 0x1F, (byte) 0x02, (byte) 0xFC, (byte) 0xF9, (byte) 0x25, (byte) 0xF4, (byte) 0x02,
            (byte) 0xF0, (byte) 0xF5, (byte) 0xF9, (byte) 0xF1, (byte) 0x03, (byte) 0x01, (byte) 0xF5, (byte) 0xF9, (byte) 0xEC, (byte) 0x05, (byte) 0x03, (byte) 0x01, (byte) 0x04, (byte) 0x0E, (byte) 0xDC, (byte) 0x14,
            (byte) 0xFF, (byte) 0x01, (byte) 0xEC, (byte) 0x21, (byte) 0xFB, (byte) 0xF8, (byte) 0x10, (byte) 0xE4, (byte) 0x19, (byte) 0x11, (byte) 0x03, (byte) 0x00, (byte) 0x05, (byte) 0x05, (byte) 0xF9
    };
    private static int unusedSeed = 213;

    // Decodes a string stored in the shared byte table.
    private static String decodeString(int keyFirstByte, int keyLenMany, int key) {
        byte[] byteStrArr = encodedBytes;
        // The first character is keyFirstByte + 65, deltas are read from table position key + 4
        // onward, and the result has 20 - keyLenMany characters, for example 12 when keyLenMany is
        // 8.
        int c = keyFirstByte + 65;
        key = key + 4;
        int len = 20 - keyLenMany;
        byte[] resultBytes = new byte[len];
        int i = len - 1;
        int index = key;
        int j = 0;
        if (byteStrArr == null) {
            index++;
            c = c + key;
        }
        while (true) {
            resultBytes[j] = (byte) c;
            if (j == i) {
                // Returns once the last slot, len - 1, is filled; len must be positive or the
                // first store fails.
                return new String(resultBytes, 0).intern();
            }
            j++;
            // Each following character adds the signed table byte at index to the previous one,
            // and only the low 8 bits are kept.
            c = c + byteStrArr[index];
            index++;
        }
    }

    /**
     * Runs one cipher operation in opMode with the raw key and IV given. The transformation and
     * the key algorithm are both decoded names, so key and IV lengths must suit what they resolve
     * to, or init throws.
     */
    private static byte[] transform(
            int opMode,
            final byte[] key,
            final byte[] iv,
            final byte[] data) throws GeneralSecurityException {

        byte byteStr3 = encodedBytes[43];
        int byteStr2 = byteStr3 | 0x18;
        final String algorithm = decodeString(byteStr3, byteStr3, byteStr2);
        final String cipherTransform = algorithm;

        final Cipher cipher = Cipher.getInstance(cipherTransform);

        cipher.init(opMode, new SecretKeySpec(key, decodeString(encodedBytes[43], encodedBytes[41], encodedBytes[43])), new IvParameterSpec(iv));
        // getOutputSize gives an upper bound for update plus doFinal together, so the buffer
        // cannot overflow, but the real total can be smaller.
        final byte[] result = new byte[cipher.getOutputSize(data.length)];
        final int line = 0;
        // update writes from offset 0 and returns its byte count, and doFinal appends any
        // remaining bytes right after it.
        int resultOffset = line + cipher.update(data, line, data.length, result, line);
        resultOffset += cipher.doFinal(result, resultOffset);



        // When the cipher wrote fewer bytes than estimated, say 40 of 48, they are copied into an
        // exact 40-byte array; otherwise the buffer is returned directly.
        if (resultOffset == result.length) {
            return result;
        } else {
            byte[] output = new byte[resultOffset];
            System.arraycopy(result, 0, output, 0, Math.min(result.length, output.length));
            return output;
        }
    }

    /**
     * Random
     *
     *
     * @param length return array length
     * @return a array of random bytes
     * @throws GeneralSecurityException
     */
    public static byte[] Random(final int length) throws GeneralSecurityException {
        int byteStra4 = encodedBytes[41];
        int byteStra0 = -encodedBytes[14];
        int byteStra1 = encodedBytes[10];
        // getInstance throws NoSuchAlgorithmException, a GeneralSecurityException, if the decoded
        // name is not offered.
        SecureRandom secureRandom = SecureRandom.getInstance(decodeString(byteStra4 + 1, byteStra0, byteStra1));

        // A negative length fails here with NegativeArraySizeException; a length of 0 returns an
        // empty array.
        final byte[] result = new byte[length];

        secureRandom.nextBytes(result);

        return result;
    }


    /**
     * Hash
     *
     * @param data set of data
     * @return digest of the data
     * @throws GeneralSecurityException
     */
    public static byte[] Hash(final byte[] data) throws GeneralSecurityException {
        int byteStra6 = encodedBytes[41];
        int byteStra5 = byteStra6 + 1;
        String byteStrTest = decodeString(byteStra5, byteStra5 - 5, byteStra5);
        // A fresh MessageDigest per call, so concurrent callers share no digest state; the output
        // length depends on the decoded algorithm.
        return MessageDigest.getInstance(byteStrTest).digest(data);
    }


    /**
     * Decrypt
     *
     * @param key            cipher key
     * @param iv             initialization vector
     * @param encryptedBytes encrypted data
     * @return decrypted data, or null on failure
     */
    public static byte[] Decrypt(final byte[] key, final byte[] iv, final byte[] encryptedBytes) {
        byte[] decryptedBytes = null;
        try {
            // Only GeneralSecurityException is caught; runtime exceptions, such as SecretKeySpec
            // rejecting a null or empty key, still propagate.
            decryptedBytes = transform(Cipher.DECRYPT_MODE, key, iv, encryptedBytes);
        } catch (GeneralSecurityException ignore) {
        }

        return decryptedBytes;
    }

    /**
     * Encrypt
     *
     * @param key            cipher key
     * @param iv             initialization vector
     * @param databytes data to encrypt
     * @return encrypted data
     * @throws GeneralSecurityException
     */
    public static byte[] Encrypt(final byte[] key, final byte[] iv, final byte[] databytes) throws GeneralSecurityException{
        byte[] encryptedBytes = transform(Cipher.ENCRYPT_MODE, key, iv, databytes);
        return encryptedBytes;
    }

    /**
     * CalculateHmac
     *
     * @param key  MAC key
     * @param data data to authenticate
     * @return MAC of the data
     * @throws GeneralSecurityException
     */
    public static byte[] CalculateHmac(final byte[] key, final byte[] data) throws GeneralSecurityException {
        int byteStra9 = -encodedBytes[7];
        final String algorithm = decodeString(byteStra9, byteStra9 + 3, byteStra9 + 3 - 1);
        final String hmacTransform = algorithm;

        final Mac mac = Mac.getInstance(hmacTransform);
        // Using mac.getAlgorithm() as the key algorithm keeps the key spec matched to the Mac
        // instance, whatever name was decoded.
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));

        return mac.doFinal(data);
    }
}
