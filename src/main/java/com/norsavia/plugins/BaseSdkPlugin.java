/*
 * Gives plugins a common base that turns lifecycle calls into events and reads settings from a
 * host. load must come first: it stores the data provider and the listener, then sends
 * EVENT_LOADING. run and unload send EVENT_RUN and EVENT_UNLOADING through the same sendEvent
 * path. Data lookups are keyed by the concrete subclass's class name, and log calls become
 * EVENT_LOG events that carry the text.
 */
package com.norsavia.plugins;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.lang.ref.WeakReference;

@NotObfuscated
public abstract class BaseSdkPlugin implements SdkPlugin {
    static private final byte[] encodedTable = {107,5,-42,-125,-74,61,25,-74,73,13,-74};
    static private int seed = 56;
    static private String decodeString(int startPos, int base, int length){
        byte [] table = encodedTable;
        int result = 37 - base * 2;
        int topIndex = 8 - length * 3;
        int borderIndex = 4 - startPos * 3;
        byte [] resultArray = new byte[topIndex];
        int last = topIndex - 1;
        int i = 0;
        if(table == null) {
            result = -result + borderIndex + 4;
            ++borderIndex;
        }

        while(true) {
            resultArray[i] = (byte)result;
            if(i == last) {
                return new String(resultArray, 0);
            }
            ++i;
            byte b = table[borderIndex];
            ++borderIndex;
            result = -b + result + 4;
        }
    }

    /**
     * Event codes handed to the listener; this class itself sends every one except EVENT_ERROR.
     */
    public static final int EVENT_ERROR = -1;
    public static final int EVENT_LOG = 0;
    public static final int EVENT_LOADING = 1;
    public static final int EVENT_RUN = 2;
    public static final int EVENT_UNLOADING = 3;

    private static final String TAG = BaseSdkPlugin.class.getSimpleName();

    /**
     * Held weakly, so once the host's objects are collected, events are dropped and data lookups
     * return null.
     */
    private WeakReference<SdkPluginEventListener> eventListener;
    private WeakReference<SdkDataProvider> dataProvider;
    /**
     * Joins this class's simple name, the caller's tag and the message through a fixed format
     * string from decodeString.
     */
    private static final String formatMessage(String tag, String format) {return String.format(decodeString(0,0,0).intern(), TAG, tag, format);}

    @Override
    public void load(SdkDataProvider sdkDataProvider, SdkPluginEventListener eventListener) {
        this.dataProvider = new WeakReference<SdkDataProvider>(sdkDataProvider);
        this.eventListener = new WeakReference<SdkPluginEventListener>(eventListener);
        sendEvent(EVENT_LOADING);
    }

    @Override
    public void unload() {
        sendEvent(EVENT_UNLOADING);
    }

    @Override
    public void run() {
        sendEvent(EVENT_RUN);
    }

    @NotObfuscated
    protected SdkDataProvider getSdkDataProvider() {
        return this.dataProvider != null? this.dataProvider.get(): null;
    }

    @NotObfuscated
    protected Object getSdkData(String key) {
        SdkDataProvider provider = this.getSdkDataProvider();
        return provider != null? provider.getSdkData(this.getClass().getName(), key): null;
    }

    @NotObfuscated
    protected String getStringSdkData(String key) {
        Object data = this.getSdkData(key);
        return data != null? data.toString(): null;
    }

    @NotObfuscated
    protected int getIntSdkData(String key) {
        Object data = this.getSdkData(key);
        // Returns -1 when the key is absent or the provider is gone, so it cannot be told apart
        // from a stored -1; a non-Integer value throws ClassCastException.
        return data != null? ((Integer) data).intValue(): -1;
    }

    @NotObfuscated
    protected SdkPluginEventListener getSdkPluginEventListener() {
        return this.eventListener != null? this.eventListener.get(): null;
    }

    public void sendEvent(int eventType) {
        this.sendEvent(eventType, null);
    }

    public void sendEvent(int eventType, Object data) {
        SdkPluginEventListener listener = this.getSdkPluginEventListener();
        if(listener != null) {
            listener.onEvent(this, eventType, data);
        }
    }

    public void log(String message) {
        this.sendEvent(EVENT_LOG, message);
    }

    public void log(String tag, String message) {
        String msg = formatMessage(tag, message);
        this.log(msg);
    }

    public void log(String tag, String format, Object... args) {
        // The message is formatted here, so formatMessage receives it as a plain argument and does
        // not interpret any percent signs in it again.
        String message = String.format(format, args);
        this.log(tag, message);
    }
}
