package com.norsavia.core;

import android.os.Build;

import com.dorrarex.components.firmware.FirmwareVerification;
import com.dorrarex.components.firmware.Result;
import com.dorrarex.components.firmware.Verdict;
import com.norsavia.firmware.FirmwareCheckResult;
import com.norsavia.firmware.FirmwareCheckVerdict;

import java.io.IOException;

public class FirmwareChecker {
    private static final byte[] ENCODED = {109, 92, 126, 18, 25, 5, 2, -5, 0, -1, 3, 2, -15, -1, -68, 54, 15,
            13, -14, 5, -6, 17, -84, 84, 5, -9, -11, -43, -26};

    private static int decodeKey = 194;

    private final FirmwareVerification verifier = new FirmwareVerification();

    private FirmwareCheckResult toFirmwareCheckResult(Result rhs) {
        // Only the verdict is translated; the update number passes through unchanged.
        FirmwareCheckVerdict verdict = toFirmwareCheckVerdict(rhs.getVerdict());
        return new FirmwareCheckResult(verdict, rhs.getUpdateIncrementalNumber());
    }

    private FirmwareCheckVerdict toFirmwareCheckVerdict(Verdict rhs) {
        // Good maps to Trusted, Bad to Untrusted and Unknown to Unknown. Any other constant throws
        // IllegalArgumentException with the verdict appended. A null verdict throws
        // NullPointerException at the switch.
        switch (rhs) {
            case Good:
                return FirmwareCheckVerdict.Trusted;
            case Bad:
                return FirmwareCheckVerdict.Untrusted;
            case Unknown:
                return FirmwareCheckVerdict.Unknown;
            default: {
                byte offset = ENCODED[8];
                throw new IllegalArgumentException(decode(offset, offset, offset).intern() + rhs);
            }
        }
    }

    // Decodes a string from the delta-encoded table.
    private static String decode(int lengthSeed, int offsetSeed, int valueSeed) {
        // The result has lengthSeed * 2 + 26 bytes and starts at 85 - valueSeed * 4. Each further
        // byte adds the next entry from index offsetSeed * 2 + 4 onward. Seeds of 1 give 28 bytes
        // starting at 81, read from ENCODED[6].
        int start = offsetSeed * 2 + 4;
        int length = lengthSeed * 2 + 26;
        byte[] data = ENCODED;
        int value = 85 - valueSeed * 4;
        byte[] result = new byte[length];
        int position;
        int index;
        if (data == null) {
            position = start;
            position++;
            value += start;
            index = 0;
        } else {
            position = start;
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                return new String(result, 0);
            }
            byte delta = data[position];
            position++;
            value += delta;
            index = next;
        }
    }

    public FirmwareCheckResult checkFirmware() throws IOException {
        // The model and the incremental build string are checked; an IOException from the verifier
        // reaches the caller.
        return toFirmwareCheckResult(verifier.verifyFirmware(Build.MODEL, Build.VERSION.INCREMENTAL));
    }
}
