package com.norsavia.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Dispatches events from accessibility service to registered handlers; if
 * removeHandler/addHandler called then updates info about service configuration.
 */
public final class AccessibilityServiceManager implements AccessibilityListener {
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static AccessibilityServiceManager instance;
    private static final String TAG = AccessibilityServiceManager.class.getSimpleName();
    private final Map<Integer, List<AccessibilityHandlerConfig>> listenersByEventType = new HashMap<Integer, List<AccessibilityHandlerConfig>>();
    final List<ProxyChangeListener> listeners = new LinkedList<ProxyChangeListener>();
    private final AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whatever thread posts
     * it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Context context;
    private final String componentName;
    boolean serviceEnabled;
    private final AccessibilitySettingsObserver settingsObserver, secureSettingsObserver;

    private AccessibilityServiceManager(Context context) {
        this.context = context;
        // Built once from this app's package name; getComponentName always returns this value.
        componentName = String.format(decodeString(encodedData[0x1A], 0x2B, 0x4B).intern(), context.getPackageName());
        // Two observers, one per settings URI registered in addListener, so each change can be
        // told apart.
        settingsObserver = new AccessibilitySettingsObserver(this);
        secureSettingsObserver = new AccessibilitySettingsObserver(this);
        serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;
        serviceInfo.notificationTimeout = 100L;
        serviceInfo.flags = AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
    }

    /**
     * Produces length + 21 bytes. The first comes from seed, and each byte k + 1 is byte k +
     * encodedData[offset + 5 + k] + 1, truncated to 8 bits. The String(byte[], int) constructor
     * maps each byte to a char in 0..255.
     */
    private static String decodeString(int seed, int length, int offset) {
        int value = 101 - seed * 4;
        int index = offset + 4;
        int size = length + 21;
        byte []data = encodedData;
        byte []buf = new byte[size];
        int last = size - 1;
        int pos;
        if(data == null) {
            pos = 0;
            value = last + value + 1;
        } else {
            pos = 0;
        }
        while(true) {
            buf[pos] = (byte) value;
            index++;
            if(pos == last)
                return new String(buf, 0x0);
            pos++;
            value = data[index] + value + 1;
        }
    }

    /**
     * Only the context of the first call is kept; the context passed by later calls is ignored.
     */
    public static synchronized AccessibilityServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityServiceManager(context);
        }
        return instance;
    }

    private static int seedValue = 166;

    /**
     * Rebuilds the service configuration from every registered handler. eventTypes is the OR of
     * all single-bit keys. A handler registered without packages makes the service apply to all
     * apps (packageNames null). Otherwise the package lists are concatenated, duplicates included.
     * With no handlers, eventTypes is 0 and the package array is empty.
     */
    private void updateServiceInfo() {
        int mask = 0;
        boolean isApplicableToAllApps = false;

        List<String> packages = new LinkedList<String>();
        for (int type : listenersByEventType.keySet()) {
            mask |= type;
        }

        for (List<AccessibilityHandlerConfig> configs : listenersByEventType.values()) {
            for (AccessibilityHandlerConfig config : configs) {
                if (config.getPackages() == null) {
                    isApplicableToAllApps = true;
                } else {
                    packages.addAll(config.getPackages());
                }
            }
        }

        synchronized (serviceInfo) {
            serviceInfo.eventTypes = mask;
            if (isApplicableToAllApps) {
                serviceInfo.packageNames = null;
            } else {
                serviceInfo.packageNames = packages.toArray(new String[packages.size()]);
            }
        }

        // Sent after every change so the service can re-read getServiceInfo.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(decodeString(encodedData[0x36], -encodedData[0x47], encodedData[0x5]).intern()));
    }

    /**
     * Returns the shared instance, not a copy; later updates are visible through it.
     */
    public AccessibilityServiceInfo getServiceInfo() {
        synchronized (serviceInfo) {
            return serviceInfo;
        }
    }

    /**
     * The handler is inserted at the head of each of its event lists, so it runs before handlers
     * already registered.
     */
    public void addHandlerFirst(AccessibilityHandlerType type, AccessibilityListener handler) {
        addHandlerInternal(type, handler, null, true);
    }

    /**
     * Observers are unregistered only when the last listener leaves, matching addListener, which
     * registers them for the first one.
     */
    public void removeListener(ProxyChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                context.getContentResolver().unregisterContentObserver(settingsObserver);
                context.getContentResolver().unregisterContentObserver(secureSettingsObserver);
            }
        }
    }

    public String getComponentName() {
        return componentName;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Keys are single event-type bits, so the event's type must equal one of them exactly to
        // reach any handler.
        List<AccessibilityHandlerConfig> items = listenersByEventType.get(event.getEventType());
        if (items != null) {
            for (AccessibilityHandlerConfig item : items) {
                item.getSettings().onAccessibilityEvent(event);
            }
        }
    }

    /**
     * Removes every config of this handler type from all lists. Lists left empty are then dropped,
     * so their event bit leaves the mask. Iterators are used so removal during iteration does not
     * throw ConcurrentModificationException.
     */
    public void removeHandler(AccessibilityHandlerType handlerType) {
        for (List<AccessibilityHandlerConfig> items : listenersByEventType.values()) {
            Iterator<AccessibilityHandlerConfig> it = items.iterator();
            while (it.hasNext()) {
                if (it.next().getHandlerType() == handlerType) {
                    it.remove();
                }
            }
        }

        Iterator<Integer> it = listenersByEventType.keySet().iterator();
        int key;
        while (it.hasNext()) {
            key = it.next();
            if (listenersByEventType.get(key).size() == 0) {
                it.remove();
            }
        }
        updateServiceInfo();
    }

    public void registerHandler(AccessibilityHandlerType handlerType, AccessibilityListener handler) {
        addHandlerInternal(handlerType, handler, null, false);
    }

    public void registerHandlerForPackages(AccessibilityHandlerType handlerType, AccessibilityListener handler, List<String> packages) {
        addHandlerInternal(handlerType, handler, packages, false);
    }

    public void addHandlerInternal(AccessibilityHandlerType handlerType, AccessibilityListener handler, List<String> packages, boolean first) {
        // The mask is split into single bits, and the handler gets one list entry per bit. For
        // example, mask 0x21 is stored under keys 1 and 32. At i = 31 the event is 1 << 31, which
        // is Integer.MIN_VALUE.
        int mask = handlerType.getEvents();
        int event = 1;
        for (int i = 0; i < 32; i++) {
            if ((mask & event) == event) {
                if (!listenersByEventType.containsKey(event)) {
                    listenersByEventType.put(event, new LinkedList<AccessibilityHandlerConfig>());
                }

                List<AccessibilityHandlerConfig> items = listenersByEventType.get(event);
                if (first) {
                    items.add(0, new AccessibilityHandlerConfig(handlerType, handler, packages));
                } else {
                    items.add(new AccessibilityHandlerConfig(handlerType, handler, packages));
                }
            }
            event *= 2;
        }
        updateServiceInfo();
    }

    public void addListener(ProxyChangeListener listener) {
        synchronized (listeners) {
            // Only the first listener registers the observers and reads the current enabled state;
            // later listeners are just added. Adding the same listener twice stores it twice.
            if (listeners.isEmpty()) {
                context.getContentResolver().registerContentObserver(
                        Settings.Secure.getUriFor(decodeString(encodedData[0x35], encodedData[0x36],0x2E).intern()),
                        true, settingsObserver);
                context.getContentResolver().registerContentObserver(
                        Settings.Secure.getUriFor(decodeString(encodedData[(0x6)], encodedData[0x35], encodedData[0x35]|(0x8A)).intern()),
                        true, secureSettingsObserver);
                serviceEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(context, getComponentName());
            }
            listeners.add(listener);
        }
    }

    private static final byte []encodedData = { 0x36, (byte)0xAB, (byte)0x3C, (byte)0x0F, (byte)0x21, (byte)0xFF,
            (byte)0x01, (byte)0x0D, (byte)0xFF,  (byte)0xF5, (byte)0xF8, (byte)0x06, (byte)0x02, (byte)0xFC,
            (byte)0x0A, (byte)0x04, (byte)0xD3, (byte)0x13, (byte)0x0C, (byte)0xF2, (byte)0x05, (byte)0xFD,
            (byte)0x0C, (byte)0xBB, (byte)0x12, (byte)0x01, (byte)0x10, (byte)0xF4, (byte)0x05, (byte)0xFE,
            (byte)0x10, (byte)0xF3, (byte)0xF1, (byte)0x0C, (byte)0x03, (byte)0xF2, (byte)0xF9, (byte)0x01,
            (byte)0x19, (byte)0xE9, (byte)0x04, (byte)0xF7, (byte)0x08, (byte)0x0F, (byte)0xE3, (byte)0x04,
            (byte)0xF8, (byte)0x0C, (byte)0xF8, (byte)0xFD, (byte)0xFE, (byte)0x08, (byte)0xF2, (byte)0x0,
            (byte)0x09, (byte)0xF8, (byte)0xFE, (byte)0xFA, (byte)0x01, (byte)0x01, (byte)0xFF, (byte)0x01,
            (byte)0x0D, (byte)0xFF, (byte)0xF5, (byte)0xF8, (byte)0x06, (byte)0x02, (byte)0xFC, (byte)0x0A,
            (byte)0x04, (byte)0xE5, (byte)0x13, (byte)0xF1, (byte)0x0C, (byte)0x03, (byte)0xF2, (byte)0xF9,
            (byte)0x01, (byte)0x0D, (byte)0x4D, (byte)0xBB, (byte)0x33, (byte)0x0B, (byte)0xFD, (byte)0xC0,
            (byte)0x3C, (byte)0xF5, (byte)0x11, (byte)0xFC, (byte)0xF4, (byte)0x0C, (byte)0x00, (byte)0xF7,
            (byte)0x0D, (byte)0xB4, (byte)0x34, (byte)0x0B, (byte)0xFD, (byte)0x02, (byte)0xFE, (byte)0xFE,
            (byte)0xF6, (byte)0x08, (byte)0x05, (byte)0xFE, (byte)0xBA, (byte)0x32, (byte)0x01, (byte)0xFF,
            (byte)0x01, (byte)0x0D, (byte)0xFF, (byte)0xF5, (byte)0xF8, (byte)0x06, (byte)0x02, (byte)0xFC,
            (byte)0x0A, (byte)0x04, (byte)0xB4, (byte)0x1C, (byte)0x15, (byte)0x11, (byte)0xFC, (byte)0xF4,
            (byte)0x0C, (byte)0x00, (byte)0xF7, (byte)0x0D, (byte)0xC7, (byte)0x21, (byte)0xFF, (byte)0x01,
            (byte)0x0D, (byte)0xFF, (byte)0xF5, (byte)0xF8, (byte)0x06, (byte)0x02, (byte)0xFC, (byte)0x0A,
            (byte)0x04, (byte)0x01, (byte)0xFF, (byte)0x01, (byte)0x0D, (byte)0xFF, (byte)0xF5, (byte)0xF8,
            (byte)0x06, (byte)0x02, (byte)0xFC, (byte)0x0A, (byte)0x04, (byte)0xE5, (byte)0x05, (byte)0x08,
            (byte)0xF2, (byte)0x0, (byte)0x09, (byte)0xF8, (byte)0xFE};

}
