/*
 * On one broadcast action, takes the scheme-specific part of the intent's data URI. If the
 * controller is active and ProtectionController.isKnownHost accepts it, the controller refreshes
 * its protection state. The action string comes from decode over encodedStrings.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {
    private static int seed = 23;

    final ProtectionController controller;
    private static final byte[] encodedStrings = {99, 95, -105, 90, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -39, 10, -7, -13, 5, -11, -3, -31, 25, -8, -5, -6, -4};

    PackageChangeReceiver(ProtectionController controller) {
        this.controller = controller;
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int offset, int count, int start) {
        // The index starts at 3-3*offset and is incremented before each read. The length is
        // 35-3*count and the first character is 97-2*start. Each later character subtracts the
        // table byte and 5.
        int index = 3 - offset * 3;
        byte[] table = encodedStrings;
        int length = 35 - count * 3;
        int value = 97 - start * 2;
        byte[] result = new byte[length];
        int pos;
        if (table == null) {
            value = -length + value - 5;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            int next = pos + 1;
            result[pos] = (byte) value;
            if (next == length) {
                return new String(result, 0);
            }
            value = -table[index] + value - 5;
            pos = next;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (decode(encodedStrings[9], encodedStrings[9], encodedStrings[9]).intern().equals(intent.getAction())) {
            // Precondition: an intent with the matching action carries a data URI, because
            // getData() is used without a check.
            String encodedSchemeSpecificPart = intent.getData().getEncodedSchemeSpecificPart();
            if (this.controller.isActive() && ProtectionController.isKnownHost(encodedSchemeSpecificPart)) {
                this.controller.refreshProtectionState();
            }
        }
    }
}
