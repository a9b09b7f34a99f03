package com.renratro.android.util.util;

import android.util.Patterns;

public final class EmailUtil {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The part after the '@', or null when the address has none. */
    public static String getDomain(String email) {
        int at = email == null ? -1 : email.lastIndexOf('@');
        return at < 0 ? null : email.substring(at + 1);
    }
}
