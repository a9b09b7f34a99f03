package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.accessibility.KasperskyAccessibility;

public class AccessibilityReceiver extends BroadcastReceiver {

    private static final byte[] encodedTable = {  109,92,126,18,-51,-17,-19,-31,-17,-7,-10,-24,-20,-14,-28,-22,27,-37,-30,-4,-23,
            -15,-30,51,-36,-19,-34,-6,-23,-16,-34,-5,-3,-30,-21,-4,-11,-19,-43,5,-22,-9,-26,-33,11,-22,-10,-30,-10,-15,-16 };
    private static int protocolVersion = 17;
    
    final KasperskyAccessibility accessibility;


    public AccessibilityReceiver(KasperskyAccessibility accessibility) {
        this.accessibility = accessibility;
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int seed, int length, int offset) {
        byte[] enc = encodedTable;
        int size = 48 - length * 2;
        int index = 3 - offset * 4;
        int value = seed * 2 + 65;
        byte[] out = new byte[size];
        int last = out.length - 1;
        int pos = 0;
        if (enc == null) {
            value = -index + last - 17;
        }

        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last)
                break;
            value = (value + (-enc[index] - 17));
            ++pos;
        }

        return new String(out, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (decodeString(0, 0, 0).intern().equals(intent.getAction()))
        {
            KasperskyAccessibility.applyServiceInfo(accessibility);
        }
    }
}
