/*
 * Turns broadcast intents into mounted or unmounted notifications for a set of MountListener
 * objects. onReceive passes each intent to handleIntent, which compares the action with six
 * strings decoded from encodedActions. handleIntent then calls mediaChanged on every registered
 * listener while holding a lock on the listener set. addListener and removeListener take the same
 * lock, so the set cannot change through them during a dispatch.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsavia.shared.MountListener;
import com.norsavia.shared.MountReceiver;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link BroadcastReceiver} that forwards mount-related intents to the registered listeners.
 */
public class MountEventReceiver extends BroadcastReceiver {
    private static final byte[] encodedActions = {
            86, 112, -120, -84, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14,
            -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 21,
            -10, 0, -3, -22, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14,
            -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 5,
            2, -4, -7, -11, 2, -11, 10, -4, -18, 5, -19, -2, 1, 0, 49, -64,
            -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4,
            -10, 3, -35, 13, -7, -11, 2, -11, 10, -4, -18, 5, -19, -2, 1, 0,
            49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36,
            3, -4, -10, 3, -35, 8, 8, -13, -7, -12, 12, -4, -18, 5, -19, -2,
            1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4,
            59, -36, 3, -4, -10, 3, -35, 24, -4, -8, -32, 8, 8, -13, -7, -12,
            16, -16, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65,
            -56, -7, -22, 6, -11, -4, 59, -42, 11, -20, 8, -5, -14, -22, 11, -4
    };

    private static int spareSeed = 119;

    /**
     * Each byte after the first is the previous byte minus the next table entry minus 5. The
     * result is lengthIndex*2+31 bytes, read from position offsetIndex*2+4. The six calls in
     * handleIntent read consecutive slices that do not overlap, starting at offsets 4, 36, 72,
     * 106, 140 and 178. The last slice reads entries 178 to 207, the end of the 208-entry table.
     */
    private static String decodeAction(int seedIndex, int offsetIndex, int lengthIndex) {
        byte[] data = encodedActions;
        int offset = offsetIndex * 2 + 4;
        int current = 97 - seedIndex * 2;
        int length = lengthIndex * 2 + 31;
        byte[] result = new byte[length];
        int index = 0;
        if (data == null) {
            current = -length + offset + -5;
            ++offset;
        }

        while (true) {
            result[index] = (byte) current;
            ++index;
            if (index == length) {
                return (new String(result, 0)).intern();
            }

            current = current + -data[offset] + -5;
            ++offset;
        }
    }

    private Set<MountListener> listeners = new HashSet<MountListener>();
    final MountReceiver receiver;

    private MountEventReceiver(MountReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * The marker argument is neither stored nor read.
     */
    public MountEventReceiver(MountReceiver receiver, MountReceiverMarker marker) {
        this(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }

    public void removeListener(MountListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * encodedActions[9] is 0, so every comparison decodes with seed 0. For example, the first
     * comparison uses offset 0|0x44 = 68 and lengthIndex 4, which gives 39 bytes from entry 140.
     * Four actions set isMounted to false and two set it to true. Any other action returns without
     * notifying anyone.
     */
    public void handleIntent(Intent intent) {
        try {
            boolean isMounted;
            if (intent.getAction().equals(decodeAction(encodedActions[9], encodedActions[9] | 0x44, -encodedActions[23]))) {
                isMounted = false;
            } else if (intent.getAction().equals(decodeAction(encodedActions[9], encodedActions[9] | 0x33, encodedActions[64]))) {
                isMounted = false;
            } else if (!intent.getAction().equals(decodeAction(encodedActions[9], encodedActions[9] + 0, encodedActions[8]))) {
                if (!intent.getAction().equals(decodeAction(encodedActions[9], encodedActions[176], encodedActions[26]))) {
                    if (intent.getAction().equals(decodeAction(encodedActions[9], encodedActions[9] | 0x22, encodedActions[64]))) {
                        isMounted = true;
                    } else {
                        if (!intent.getAction().equals(decodeAction(encodedActions[9], encodedActions[9] | 0x57, encodedActions[9]))) {
                            return;
                        }

                        isMounted = true;
                    }
                } else {
                    isMounted = false;
                }
            } else {
                isMounted = false;
            }

            synchronized (listeners) {
                for (MountListener listener : listeners) {
                    listener.mediaChanged(isMounted, intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null listeners are dropped, and the HashSet ignores a listener that is already registered,
     * so each listener is notified once per intent.
     */
    public void addListener(MountListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }
}
