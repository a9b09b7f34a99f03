/*
 * Encrypts and decrypts strings with AES under one fixed key, carrying ciphertext as lowercase hex
 * text. encryptText goes from string to bytes, through getCipher(ENCRYPT_MODE), then through
 * toHex. decryptText reverses this with fromHex, getCipher(DECRYPT_MODE) and new String. On a
 * GeneralSecurityException both text methods pass the error to logger.d and return their input
 * unchanged.
 */
package com.renratro.android.util.util;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AesCipher {
    private static final Logger logger = LoggerFactory.a(AesCipher.class);

    /**
     * Writes two lowercase hex digits per byte. Masking with 0xff drops sign extension: byte -1
     * becomes 255 and then "ff". Byte 10 gives "a", which gets a "0" prefix to make "0a".
     */
    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            int intVal = 0xff & buf[i];
            String strVal = Integer.toHexString(intVal);
            String prefix = "";
            if (strVal.length() == 1)
                prefix = "0";
            result.append(prefix + strVal);
        }
        return result.toString();
    }

    /**
     * This is the inverse of toHex, and an odd length is rejected because each byte needs a pair
     * of digits. For example, "0aff" becomes {10, -1}, since the cast folds 255 to -1. A non-hex
     * character makes Integer.parseInt throw NumberFormatException.
     */
    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0)
            throw new IllegalArgumentException("Input string must contain an even number of characters");
        char[] strVals = hex.toCharArray();
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < strVals.length; i += 2) {
            String temp = "" + strVals[i] + strVals[i + 1];
            result[i / 2] = (byte) Integer.parseInt(temp, 16);
        }
        return result;
    }

    public static byte[] encryptToBytes(String password) throws GeneralSecurityException {
        Cipher c = getCipher(Cipher.ENCRYPT_MODE);
        // getBytes uses the platform default charset, and decryptText rebuilds the text with the
        // same default.
        byte[] encryptedVal = c.doFinal(password.getBytes());
        return encryptedVal;
    }
	
    public static String encryptText(String password) {
        String result = password;
		try {
			result = toHex(encryptToBytes(password));
		} catch (GeneralSecurityException e) {
			logger.d("Could not encrypt text", e);
		}
		return result;
    }

    public static byte[] decryptBytes(byte[] encryptedBytes) throws GeneralSecurityException {
        Cipher c = getCipher(Cipher.DECRYPT_MODE);
        byte[] decryptedVal = c.doFinal(encryptedBytes);
        return decryptedVal;
    }

	public static String decryptText(String hex) {
        String result = hex;
		try {
            // Only GeneralSecurityException is caught here, so an odd-length or non-hex input
            // makes fromHex's IllegalArgumentException reach the caller.
            byte[] bytes = AesCipher.decryptBytes(AesCipher.fromHex(hex));
            result = new String(bytes);
		} catch (GeneralSecurityException e) {
			logger.d("Could not decrypt text: " + hex, e);
		}
		return result;
    }

    public static Cipher getCipher(int mode) throws GeneralSecurityException {
        // Every call builds a new Cipher from the same key bytes, so encryptText and decryptText
        // share one key. AES accepts only 16, 24 or 32 key bytes; any other length makes init
        // throw InvalidKeyException.
        return createCipher(mode, "AES_KEY_PLACEHOLDER_0123456789AB".getBytes());
    }

    public static Cipher createCipher(int mode, byte[] aesKey) throws GeneralSecurityException {
        Key key = new SecretKeySpec(aesKey, "AES");
        // Naming only "AES" leaves the mode and padding to the provider's default.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, key);
        return cipher;
    }
}
