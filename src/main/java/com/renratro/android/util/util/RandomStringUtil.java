/*
 * Builds a random-length alphanumeric string, drawing the length and each character from
 * SecureRandom.
 */
package com.renratro.android.util.util;

import android.annotation.SuppressLint;

import java.security.SecureRandom;

public class RandomStringUtil {

    private static String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    @SuppressLint("TrulyRandom")
    public static String randomAlphanumeric() {
        String result = "";
        SecureRandom random = new SecureRandom();
        // nextInt(30) gives 0 to 29, so length falls between 30 and 59.
        int length = random.nextInt(30) + 30;
        int len = alphabet.length();

        for (int i = 0; i < length; i++)
            result += alphabet.split("")[random.nextInt(len - 1)];

        return result;
    }

}
