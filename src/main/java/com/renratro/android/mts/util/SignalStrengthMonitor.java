/*
 * Keeps the latest EVDO and CDMA dBm and GSM signal strength readings in static fields that start
 * at 0 and are overwritten on each telephony callback. register attaches one shared listener the
 * first time it is called, and later calls do nothing.
 */
package com.renratro.android.mts.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class SignalStrengthMonitor extends PhoneStateListener {

    private static int evdoDbm = 0;
    private static int cdmaDbm = 0;
    private static int gsmSignalStrength = 0;

    private static SignalStrengthMonitor instance = null;

    public static void register(Context context) {
        if (instance == null) {
            instance = new SignalStrengthMonitor();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(instance, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        evdoDbm = signalStrength.getEvdoDbm();
        cdmaDbm = signalStrength.getCdmaDbm();
        gsmSignalStrength = signalStrength.getGsmSignalStrength();
        super.onSignalStrengthsChanged(signalStrength);
    }
}
