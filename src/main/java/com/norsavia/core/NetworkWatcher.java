/*
 * Launches an explicit activity in another package with a URI made from the controller's state
 * description plus the registry path prefix. tryEnable first makes this object the registry's stop
 * listener, and enabled records whether the launch succeeded. stop clears the listener and
 * enabled, then has the controller refresh its state. setListening registers or unregisters an
 * ActionReceiver, whose broadcast calls tryEnable again while the watcher is not enabled.
 */
package com.norsavia.core;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

final class NetworkWatcher implements StopListener {
    private static int seed = 211;

    private static final byte[] stringTable = {105, 104, -90, 73, 18, -5, 19, 2,
            -1, 0, -49, 64, 10, 11, -10, 14,
            11, -65, 56, 7, 22, -6, 11, 4,
            -59, 35, 8, -7, 3, 16, -2, 31,
            -23, 10, -2, 18, -2, 3, 4, 18,
            -5, 19, 2, -1, 0, -49, 64, 10,
            11, -10, 14, 11, -65, 56, 7, 22,
            -6, 11, 4, -59, 45, -8, 1, 23,
            17, 3, -58, 62, 13, 5, -3, 10,
            -2, -50, 56, 18, -5, 19, 2, -1,
            0, -49, 56, 20, 5, 8, -64, 58,
            10, 15, 2, 3, -3, -50, 36, 25,
            13, 10, 17, 3, -58, 56, 18, -5,
            19, 2, -1, 0, -49, 58, 10, 15,
            2, 3, -3};
    /**
     * True from a successful launch until stop runs. ActionReceiver reads it to avoid launching
     * again.
     */
    boolean enabled;
    final Context context;
    final ProtectionController controller;
    private final StopRequestHandler registry = new StopRequestHandler();
    /**
     * Built with this watcher as owner, so its broadcast leads back to tryEnable.
     */
    private BroadcastReceiver receiver = new ActionReceiver(this);
    /**
     * Lets finalize unregister only a receiver that was registered.
     */
    private boolean registered;

    // Decodes an obfuscated string from the table.
    private static String decode(int offset, int count, int start) {
        byte[] table = stringTable;
        // The index starts at offset+4 and is incremented before each read. The length is count+18
        // and the first character is 99-2*start. Each later character adds the table byte and
        // subtracts 5.
        int index = offset + 4;
        int length = count + 18;
        int value = 99 - start * 2;
        byte[] result = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = -1;
            value = last + value - 5;
        } else {
            pos = -1;
        }
        while (true) {
            pos++;
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            index++;
            value = table[index] + value - 5;
        }
    }

    NetworkWatcher(Context context, ProtectionController controller) {
        this.context = context;
        this.controller = controller;
    }

    private void unregister() {
        this.context.unregisterReceiver(this.receiver);
        this.registered = false;
    }

    final void tryEnable() {
        // The listener is set before the launch, so a stop arriving right after startActivity
        // already reaches this object. It is removed again if the launch fails.
        this.registry.setStopListener(this);
        this.enabled = tryStartActivity(this.context, this.controller.getStateDescription() + StopRequestHandler.getPathPrefix());
        if (!this.enabled) {
            this.registry.setStopListener(null);
        }
    }

    static boolean isSettingsAvailable(Context context) {
        // Below API level 21 this returns false without looking up the package.
        return Build.VERSION.SDK_INT < 21 ? false : ForegroundAppDetector.isPackageInstalled(context, decode(93, stringTable[9], stringTable[9]).intern());
    }

    private static boolean tryStartActivity(Context context, String str) {
        Intent intent = new Intent(decode((stringTable[25] - 1), stringTable[26], stringTable[62]).intern(), Uri.parse(str));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000), which startActivity needs when the
        // context is not an activity.
        intent.addFlags(268435456);
        // Package and class are both fixed, so only that one component can start. If it is absent,
        // ActivityNotFoundException makes the method return false.
        intent.setClassName(decode(93, stringTable[9], stringTable[9]).intern(), decode(-stringTable[24], stringTable[64], stringTable[9]).intern());
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void register() {
        this.context.registerReceiver(this.receiver, new IntentFilter(decode(stringTable[8], stringTable[4], stringTable[62]).intern()));
        this.registered = true;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.registered) {
                unregister();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public void stop() {
        // The enabled guard means only the first stop after a launch clears the listener and
        // refreshes the controller.
        if (this.enabled) {
            this.registry.setStopListener(null);
            this.enabled = false;
            this.controller.refreshProtectionState();
        }
    }

    StopRequestHandler getRegistry() {
        return this.registry;
    }

    /**
     * Calls must alternate, since Context.unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    void setListening(boolean listening) {
        if (listening) {
            register();
        } else {
            unregister();
        }
    }
}
