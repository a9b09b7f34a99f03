package com.renratro.android.util.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public final class PhoneNumbers {

    /** True for a non-empty dialable number (digits, optionally with a leading '+'). */
    public static boolean isValid(String number) {
        return !TextUtils.isEmpty(number) && PhoneNumberUtils.isGlobalPhoneNumber(number);
    }
}
