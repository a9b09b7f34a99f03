/*
 * Builds AES/CBC/PKCS5Padding ciphers and cipher streams. getCipher takes a Base64-encoded key and
 * a caller-chosen IV, while getDefaultCipher and the two stream factories use the class's fixed
 * DEFAULT_KEY with a fresh 16-byte IV. Because both stream factories share that key and IV, data
 * written through getEncryptingOutputStream can be read back through getDecryptingInputStream.
 * Setup failures on the default path surface as an unchecked SecurityException rather than checked
 * exceptions.
 */
package com.renratro.android.util.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {

    // placeholder: 16-byte AES key
    private static final byte[] DEFAULT_KEY =
    {0, 0, 0, 0,
     0, 0, 0, 0,
     0, 0, 0, 0,
     0, 0, 0, 0};

    /**
     * Uses a new 16-byte array as the IV; decryption needs the same IV, so ciphers from this
     * overload pair with each other.
     */
    public static Cipher getCipher(String key, int encryptMode) throws UnsupportedEncodingException,
            GeneralSecurityException {
        return getCipher(key, encryptMode, new byte[16]);
    }

    public static Cipher getCipher(String key, int encryptMode, byte[] iv) throws UnsupportedEncodingException,
            GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (cipher == null) {
            throw new NoSuchAlgorithmException("Unable to locate Cipher for AES/CBC/PKCS5Padding");
        }
        // The decoded key must be a valid AES length (16, 24 or 32 bytes) or cipher.init throws.
        final byte[] raw = Base64Codec.decode(key);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        // iv must be exactly 16 bytes, the AES block size, for CBC mode.
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        cipher.init(encryptMode, skeySpec, ivSpec);
        return cipher;
    }

    // IV is 16 bytes
    // we'll pad the size by the IV byte size
    public static int addIvSize(int size) {
        // Example: a 100-byte payload becomes 116.
        return size + 16;
    }

    public static Cipher getDefaultCipher(int mode) {

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // Same key and IV in both modes, which is what lets the encrypting and decrypting
            // streams round-trip.
            cipher.init(mode, new SecretKeySpec(DEFAULT_KEY, "AES"), new IvParameterSpec(new byte[16]));

            return cipher;
        } catch (Exception e) {
            throw new SecurityException("Failed to initialize cipher due to : " + e.toString(), e);
        }
    }

    public static CipherInputStream getDecryptingInputStream(InputStream wrapped) {
        try {
            final Cipher cipher = getDefaultCipher(Cipher.DECRYPT_MODE);
            // Bytes from the wrapped stream are decrypted as they are read, and the padding is
            // checked only at end of stream.
            return new CipherInputStream(wrapped, cipher);
        } catch (Exception e) {
            throw new SecurityException("Unable to initialize CipherInputStream from InputStream due to : "
                    + e.toString(),
                    e);
        }
    }

    public static CipherOutputStream getEncryptingOutputStream(OutputStream wrapped) {
        try {
            final Cipher cipher = getDefaultCipher(Cipher.ENCRYPT_MODE);
            // The final padded block is written only when this stream is closed, so callers must
            // close it, not just flush it.
            return new CipherOutputStream(wrapped, cipher);
        } catch (Exception e) {
            throw new SecurityException("Unable to initialize CipherOutputStream from OutputStream due to : "
                    + e.toString(),
                    e);
        }
    }

}
