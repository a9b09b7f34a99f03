package com.norsavia.core;

import android.telephony.TelephonyManager;

import com.norsavia.simwatch.generic.SimWatchImsiProvider;

/**
 * Reads the IMSI from the telephony service.
 */
public class TelephonyImsiProvider implements SimWatchImsiProvider {
    private final TelephonyManager telephonyManager;

    public TelephonyImsiProvider(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public String getImsi() {
        try {
            return telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
