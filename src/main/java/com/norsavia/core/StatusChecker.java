package com.norsavia.core;

import com.norsavia.sdkstatus.ComponentStatus;

import java.io.File;

/**
 * Class that validates ComponentStatus after Engine try to load AV databases
 */
final class StatusChecker {

    /**
     * The marker name is built from this table in the constructor; decode reads it starting at an
     * index that the arguments select.
     */
    private static final byte[] encodedNames = {94, -108, -63, -76, 19, -14, 11, -13, 11, -1, 3, 2, -1, 18, -14, 14, -20, 4,
            15, -17, 18, -11, -58, 59, 5, -8, 9};

    private final File marker;
    private final HealthcareInfo store;
    private final LocalStatusHolder listener;

    /**
     * @param dir base directory of the marker file
     * @param store instance of HealthcareInfo
     * @param listener instance of LocalStatusHolder
     */
    StatusChecker(File dir, HealthcareInfo store, LocalStatusHolder listener) {
        // The directory name and the file name both come from decode, so the marker always sits
        // one subdirectory below dir.
        int first = encodedNames[9] + 1;
        int second = -encodedNames[9];
        marker = new File(new File(dir, decode(first, first, -encodedNames[9]).intern()), decode(second, second - 1, second - 1).intern());
        this.store = store;
        this.listener = listener;
    }

    /**
     * Resets the retry counter and reports OK status if the counter was set
     */
    final void applyStatus() {
        HealthcareInfo healthcareInfo = HealthcareInfoFactory.getInstance();
        // A counter of -1 also counts as nonzero here, so this resets it to 0 and reports OK. A
        // zero counter leaves the status untouched.
        if(healthcareInfo.getRetryCount() != 0){
            healthcareInfo.setRetryCount(0);
            healthcareInfo.flush();
            listener.setAvEngineStatus(ComponentStatus.OK);
        }
    }

    /**
     * Deletes the marker file and counts the attempt in the retry counter
     *
     * @return true when the retry limit was reached
     */
    final boolean checkAndClear() {
        boolean restore = false;
        int value = store.getRetryCount();
        // A leftover marker means the previous attempt did not finish. Each one adds 1, except
        // when the counter is already -1, which stays as it is.
        if (marker.exists()) {
            marker.delete();
            if (value != -1) {
                value++;
            }
        }
        // With a counter of 2 and a leftover marker, the value becomes 3, then -1, and restore is
        // true. Only that call returns true.
        if (value >= 3) {
            value = -1;
            restore = true;
        }
        // check if we need to update
        if (value != store.getRetryCount()) {
            store.setRetryCount(value);
            store.flush();
        }

        // A stored -1 reports corrupted bases on every call, not just the call that reached the
        // limit.
        if (value == -1){
            listener.setAvEngineStatus(ComponentStatus.AvBasesCorrupted);
        }
        return restore;
    }

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decode(int num1, int num2, int num3) {
        byte[] container = encodedNames;
        byte[] outStr = new byte[num1 * 7 + 9];
        int k = 12 - num3 * 8;
        int value = 98 - num2 * 2;
        int i = 0;
        if (container == null) {
            value = k + outStr.length;
            k++;
        }
        while (true) {
            outStr[i] = (byte) value;
            if (++i == outStr.length) {
                return new String(outStr, 0);
            }
            value += container[k];
            k++;
        }
    }
}
