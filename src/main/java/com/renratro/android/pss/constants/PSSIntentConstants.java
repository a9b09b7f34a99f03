/*
 * Holds the string keys under which Bluetooth-related values are put into and read from Android
 * intent extras, as a holder of constants that cannot be instantiated.
 */
package com.renratro.android.pss.constants;

public class PSSIntentConstants {

    /**
     * Private constructors here and in Extra keep both classes from being instantiated.
     */
    private PSSIntentConstants() {
    }

    public static final class Extra {
        /**
         * Shared namespace that starts every extra key below.
         */
        private static final String PREFIX = "com.renratro.android.pss.extra";

        private Extra() {

        }

        /**
         * Each key is PREFIX plus a dot-led suffix, e.g.
         * "com.renratro.android.pss.extra.bluetooth.device", so sender and receiver must share
         * these constants.
         */
        public static final String INTENT_EXTRA_BLUETOOTH_PAIRINGVARIANT = PREFIX + ".bluetooth.pairingvariant";
        public static final String INTENT_EXTRA_BLUETOOTH_PAIREDSTATE = PREFIX + ".bluetooth.pairedstate";
        public static final String INTENT_EXTRA_BLUETOOTH_DEVICE = PREFIX + ".bluetooth.device";
        public static final String INTENT_EXTRA_BLUETOOTH_ACTION = PREFIX + ".bluetooth.action";
        public static final String INTENT_EXTRA_BLUETOOTH_DISCOVERY_DEVICEFOUND = PREFIX + ".bluetooth.discovery.devicefound";

    }
}
