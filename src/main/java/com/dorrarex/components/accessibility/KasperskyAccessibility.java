/*
 * Runs an accessibility service that forwards every accessibility event to the shared
 * AccessibilityServiceManager singleton and takes its service configuration from that manager. In
 * onCreate it registers an AccessibilityReceiver on the local broadcast bus for one action string
 * built at runtime, and onDestroy unregisters it, so the receiver lives as long as the service.
 * The configuration is applied when the system connects the service, and the static
 * applyServiceInfo can apply it again later.
 */
package com.dorrarex.components.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityEvent;

import com.norsavia.core.AccessibilityReceiver;
import com.norsavia.core.AccessibilityServiceManager;

public class KasperskyAccessibility extends AccessibilityService {
    private static final String TAG = KasperskyAccessibility.class.getSimpleName();

    /**
     * This one instance is registered in onCreate and unregistered in onDestroy, and unregistering
     * needs the identical object that was registered.
     */
    private final BroadcastReceiver receiver = new AccessibilityReceiver(this);

    private static final byte[] scrambledBytes = {9, 51, -71, 21, -51, -17, -19, -31, -17, -7, -10, -24, -20,
            -14, -28, -22, 27, -37, -30, -4, -23, -15, -30, 51, -36, -19, -34, -6, -23, -16, -34, -5, -3, -30, -21,
            -4, -11, -19, -43, 5, -22, -9, -26, -33, 11, -22, -10, -30, -10, -15, -16};
    private static int seed = 219;
    /**
     * Lets outside code push the manager's current service info to a running instance again, by
     * reaching the private updateServiceInfo.
     */
    public static void applyServiceInfo(KasperskyAccessibility service) {
        service.updateServiceInfo();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events pass through unchanged; the manager singleton, looked up with this service as
        // context, holds the handling.
        AccessibilityServiceManager.getInstance(this).onAccessibilityEvent(event);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The action is built by decodeString with all seeds 0, which starts reading at index 4
        // and yields a 48-byte string, then interned.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(decodeString(0, 0, 0).intern()));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // The service info is set only after super.onServiceConnected, once the system has bound
        // the service.
        updateServiceInfo();
    }

    private void updateServiceInfo() {
        setServiceInfo(AccessibilityServiceManager.getInstance(this).getServiceInfo());
    }

    // Builds a string from scrambledBytes; each character is derived from the previous one.
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        // The three seeds set the first byte (65 − 3·valueSeed), the output length (48 −
        // 2·lengthSeed, so lengthSeed must stay below 24) and the first source index (2·indexSeed
        // + 4).
        int value = 65 - (valueSeed * 3);
        int lastIndex = 48 - (lengthSeed * 2);
        int index = (indexSeed * 2) + 4;
        byte[] source = scrambledBytes;
        byte[] decoded = new byte[lastIndex];
        int position = -1;
        // Turns the length into the last valid position, which ends the loop.
        lastIndex--;
        if (source == null) {
            index++;
            value = (-lastIndex + value) - 17;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == lastIndex) {
                break;
            }
            // Each next byte is the previous value minus the source byte minus 17, kept as an int
            // and cut to a byte when stored.
            value += -source[index];
            index++;
            value = value - 17;
        }
        // The hibyte constructor maps each byte b to the char (b & 0xff), so each char lies in
        // 0–255.
        return new String(decoded, 0);
    }
}
