/*
 * Serializable snapshot of TelephonyManager values for the overview report. DeviceId and
 * Line1PhoneNumber stay null unless personal data collection is allowed, and NetworkType and
 * PhoneType hold raw int codes.
 */
package com.renratro.android.pss.report.overview;

import java.io.Serializable;

public class Telephony implements Serializable {
    private static final long serialVersionUID = -3018278544264890244L;

    public String DeviceId;

    public String NetworkOperatorNumericName;
    public String NetworkOperatorName;
    public String NetworkCountryIso;
    public boolean IsRoaming;

    public String SimCountryIso;
    public String SimOperatorNumericName;
    public String SimOperatorName;

    public String Line1PhoneNumber;
    public int NetworkType;
    public int PhoneType;
}
