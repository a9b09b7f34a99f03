/*
 * Captures the device's serving cell as mobile country code, network code, area code and cell id,
 * plus a phone-type tag, and renders them as text. newInstance reads the TelephonyManager once and
 * picks one of two package-private constructors. Every field starts at -1 (type 0) and keeps that
 * value for anything the source cannot supply. The string methods build their text from format
 * strings and labels that decode returns, while isValid, equals and hashCode all work on the same
 * fields.
 */
package com.norsavia.fingerprint;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.Locale;

@NotObfuscated
public class CellIdentity {
    private static final byte[] ENCODED = new byte[]{37, -79, -122, -113, 45, 1, -11, -6, -12, 35, 6, -5, -7, 78, -78, 11, 4, 36,
            50, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, -38, 63, -63, 63, -63, 63, -63, 63, 63, -63, 63, -63, 11, 4,
            36, 0, -10, -6, -12, 44, -11, 2, -6};
    private static int seed = 20;
    /**
     * Each of cid, lac, mcc and mnc uses -1 to mean unknown, and isValid rejects the instance if
     * any of them holds it.
     */
    private int cid;
    private int lac;
    private int mcc;
    private int mnc;
    /**
     * 0 when no location is known, 1 for GSM and 2 for CDMA; asCGI switches on this value.
     */
    private int phoneType;

    /**
     * Used when the phone reports no cell location; the result never passes isValid.
     */
    CellIdentity() {
        this.phoneType = 0;
        this.mcc = -1;
        this.mnc = -1;
        this.lac = -1;
        this.cid = -1;
    }

    CellIdentity(CellLocation location, String networkOperator) {
        this.phoneType = 0;
        this.mcc = -1;
        this.mnc = -1;
        this.lac = -1;
        this.cid = -1;
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
            this.phoneType = 1;
            this.cid = gsmCellLocation.getCid();
            this.lac = gsmCellLocation.getLac();
        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
            this.phoneType = 2;
            this.cid = cdmaCellLocation.getBaseStationId();
            this.lac = cdmaCellLocation.getSystemId();
        }
        // Operator strings of five or more characters are split after the third: "310260" gives
        // mcc 310 and mnc 260. Empty or shorter strings leave both at -1, and non-digit text makes
        // parseInt throw NumberFormatException out of the constructor.
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 4) {
            this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
            this.mnc = Integer.parseInt(networkOperator.substring(3));
        }
    }

    public static CellIdentity newInstance(TelephonyManager telephonyManager) {
        CellLocation cellLocation = telephonyManager.getCellLocation();
        // The operator string is read only when a location exists; otherwise every field stays
        // unknown.
        return cellLocation != null ? new CellIdentity(cellLocation, telephonyManager.getNetworkOperator()) : new CellIdentity();
    }

    // Decodes an obfuscated string from the byte table.
    private static String decode(int offset, int base, int lengthMinusOne) {
        // The first character is 125 minus base, and each later one adds the next table byte,
        // starting at offset+5, to the previous value; the result has lengthMinusOne+1 characters
        // and is interned.
        int value = 125 - base;
        int index = offset + 4;
        int length = lengthMinusOne + 1;
        byte[] table = ENCODED;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value += index;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value += table[index];
        }
    }

    public String asCGI() {
        // GSM formats mcc, mnc, lac and cid; CDMA formats the asLAI text followed by cid; any
        // other type returns a fixed string with no field values.
        switch (this.phoneType) {
            case 1:
                return String.format(Locale.getDefault(), decode(27, 88, -ENCODED[12]), new Object[]{Integer.valueOf(this.mcc), Integer.valueOf(this.mnc), Integer.valueOf(this.lac), Integer.valueOf(this.cid)});
            case 2:
                return String.format(Locale.getDefault(), decode(8, 88, ENCODED[20]), new Object[]{asLAI(), Integer.valueOf(this.cid)});
            default:
                return decode(13, 65, 14);
        }
    }

    public String asLAI() {
        // Uses the default locale, so how the digits are rendered follows the device's locale
        // setting.
        return String.format(Locale.getDefault(), decode(ENCODED[9] - 1, 88, -ENCODED[12]), new Object[]{Integer.valueOf(this.mcc), Integer.valueOf(this.mnc), Integer.valueOf(this.lac)});
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj instanceof CellIdentity) {
                CellIdentity cellIdentity = (CellIdentity) obj;
                // All five fields must match, and these are the same fields hashCode combines, so
                // equal objects always hash equally.
                if (!(this.cid == cellIdentity.cid && this.lac == cellIdentity.lac && this.mcc == cellIdentity.mcc && this.mnc == cellIdentity.mnc && this.phoneType == cellIdentity.phoneType)) {
                    equal = false;
                }
                return equal;
            }
            equal = false;
        }
        return equal;
    }

    public int getCid() {
        return this.cid;
    }

    public int getLac() {
        return this.lac;
    }

    public int getMcc() {
        return this.mcc;
    }

    public int getMnc() {
        return this.mnc;
    }

    public int getPhoneType() {
        return this.phoneType;
    }

    @Override
    public int hashCode() {
        return (((((((this.cid + 31) * 31) + this.lac) * 31) + this.mcc) * 31) + this.mnc) * 31 + this.phoneType;
    }

    public boolean isValid() {
        // Only the four numeric fields are checked and phoneType is ignored, so an identity of
        // either phone type can pass.
        return (this.mcc == -1 || this.mnc == -1 || this.lac == -1 || this.cid == -1) ? false : true;
    }

    @Override
    public String toString() {
        // Joins decoded label strings with mcc, mnc, lac and cid in that order, then adds a final
        // decoded string.
        StringBuilder stringBuilder = new StringBuilder(decode(ENCODED[50], ENCODED[23], ENCODED[25]));
        stringBuilder.append(decode(41, 48, ENCODED[27])).append(this.mcc);
        stringBuilder.append(decode(ENCODED[26], ENCODED[26] & 0x5d, ENCODED[16])).append(this.mnc);
        stringBuilder.append(decode(ENCODED[50], 81, ENCODED[20])).append(this.lac);
        stringBuilder.append(decode(ENCODED[27], 81, ENCODED[20])).append(this.cid);
        stringBuilder.append(decode(ENCODED[50], ENCODED[25], ENCODED[25]));
        return stringBuilder.toString();
    }
}
