/*
 * Receives broadcasts and passes package events that qualify to the PackageScanManager singleton.
 * An intent qualifies only when it is non-null, carries a data URI and has an action equal to one
 * of three strings decoded once, at class load, into actions.
 */
package com.norsavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.PackageScanManager;

import java.util.Arrays;

@PublicAPI
public class AppInstallationReceiver extends BroadcastReceiver {

    /**
     * Declared before actions, so the table is already filled when the static initializer decodes
     * the action strings.
     */
    private static final byte[] encodedBytes = {
            (byte) 0x50, (byte) 0x92, (byte) 0x4E, (byte) 0x58, (byte) 0xEE, (byte) 0x05, (byte) 0xED, (byte) 0xFE, (byte) 0x01, (byte) 0x00, (byte) 0x31, (byte) 0xC0, (byte) 0xF6, (byte) 0xF5, (byte) 0x0A, (byte) 0xF2,
            (byte) 0xF5, (byte) 0x41, (byte) 0xC8, (byte) 0xF9, (byte) 0xEA, (byte) 0x06, (byte) 0xF5, (byte) 0xFC, (byte) 0x3B, (byte) 0xD9, (byte) 0x0A, (byte) 0xF9, (byte) 0xF3, (byte) 0x05, (byte) 0xF5, (byte) 0xFD,
            (byte) 0xE1, (byte) 0x08, (byte) 0x08, (byte) 0xF0, (byte) 0xFF, (byte) 0x06, (byte) 0xF9, (byte) 0xF9, (byte) 0xFC, (byte) 0xEE, (byte) 0x05, (byte) 0xED, (byte) 0xFE, (byte) 0x01, (byte) 0x00, (byte) 0x31,
            (byte) 0xC0, (byte) 0xF6, (byte) 0xF5, (byte) 0x0A, (byte) 0xF2, (byte) 0xF5, (byte) 0x41, (byte) 0xC8, (byte) 0xF9, (byte) 0xEA, (byte) 0x06, (byte) 0xF5, (byte) 0xFC, (byte) 0x3B, (byte) 0xD9, (byte) 0x0A,
            (byte) 0xF9, (byte) 0xF3, (byte) 0x05, (byte) 0xF5, (byte) 0xFD, (byte) 0xE1, (byte) 0x19, (byte) 0xF8, (byte) 0xFB, (byte) 0xFA, (byte) 0xFC, (byte) 0xEE, (byte) 0x05, (byte) 0xED, (byte) 0xFE, (byte) 0x01,
            (byte) 0x00, (byte) 0x31, (byte) 0xC0, (byte) 0xF6, (byte) 0xF5, (byte) 0x0A, (byte) 0xF2, (byte) 0xF5, (byte) 0x41, (byte) 0xC8, (byte) 0xF9, (byte) 0xEA, (byte) 0x06, (byte) 0xF5, (byte) 0xFC, (byte) 0x3B,
            (byte) 0xD9, (byte) 0x0A, (byte) 0xF9, (byte) 0xF3, (byte) 0x05, (byte) 0xF5, (byte) 0xFD, (byte) 0xE1, (byte) 0x08, (byte) 0x08, (byte) 0xF3, (byte) 0xF9, (byte) 0xF4, (byte) 0x0C, (byte) 0xFC
    };
    private static int unusedCode = 125;
    private static final String className = AppInstallationReceiver.class.getSimpleName();
    /**
     * Each entry is interned, but onReceive still matches through List.contains, which compares
     * with equals.
     */
    private static final String[] actions = {
        decodeString(-encodedBytes[31], encodedBytes[9], encodedBytes[9] | 0x22).intern(), 
        decodeString(encodedBytes[8], encodedBytes[9], encodedBytes[9]).intern(), 
        decodeString(encodedBytes[9], encodedBytes[9], encodedBytes[9] | 0x47).intern()
    };

    // Decodes a string stored in the shared byte table.
    private static String decodeString(int keyFirstByte, int keyLenMany, int key) {
        byte[] byteStrArr = encodedBytes;
        // Here i holds the running character and c the table index: the first character is 97 - 3
        // * keyLenMany, reads start just after position 74 - key, and the length is 38 -
        // keyFirstByte.
        int i = 97 - keyLenMany * 3;
        int c = 74 - key;
        int len = 38 - keyFirstByte;
        byte[] resultBytes = new byte[len];
        int j = len - 1;
        int pos = 0;

        if (byteStrArr == null) {
            i = i - j - 5;
        }
        while (true) {
            // The index advances before each store, so the first delta read is at position 75 -
            // key.
            c = c + 1;
            resultBytes[pos] = (byte) i;
            if (pos == j) {
                // Not interned here; the actions initializer interns what it needs.
                return new String(resultBytes, 0);
            }
            // Each next character is the previous one minus the table byte minus 5, truncated to a
            // byte when stored.
            i = i - byteStrArr[c] - 5;
            pos++;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The checks short-circuit in order, so getData and getAction are never called on a null
        // intent, and a null action makes contains return false.
        if (intent != null && intent.getData() != null && Arrays.asList(actions).contains(intent.getAction())) {
            PackageScanManager.getInstance().onPackageEvent(context, intent);
        }
    }
}
