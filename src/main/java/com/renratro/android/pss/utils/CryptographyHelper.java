package com.renratro.android.pss.utils;

import com.renratro.android.util.util.Md5Util;

import java.nio.charset.StandardCharsets;

/**
 * Hashing for ids, domains and file names sent or stored by the app.
 */
public class CryptographyHelper {
    /**
     * Hex MD5 of the text's UTF-8 bytes; null for null text.
     */
    public static String MD5_Hash(String text) {
        return text == null ? null : Md5Util.hexDigest(text.getBytes(StandardCharsets.UTF_8));
    }
}
