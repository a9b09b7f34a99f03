package com.norsavia.core;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.wifi.WifiStateChangedListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Observes Wi-Fi state changes and passes them to its listener.
 * <p>Subclasses must override the {@link #isProtectedNetwork()} method.</p>
 * <p>Using {@link #register(WifiStateChangedListener)} the listener is setup to receive
 * updated Wi-Fi state information.</p>
 * @see WifiMonitor
 * @see WifiReputationObserver
 */
public abstract class WifiStateObserver implements WifiStateChangedListener {
    private final WifiMonitor monitor;
    /**
     * The delegate is held weakly, so the observer never keeps it alive. Callers must keep their
     * own reference, or updates stop without notice.
     */
    private WeakReference<WifiStateChangedListener> listenerRef;

    /**
     * Constructs a new WifiStateObserver instance.
     *
     * @param context of application calling this method
     * @throws SdkLicenseViolationException if license is restricted
     */
    public WifiStateObserver(Context context) throws SdkLicenseViolationException {
        // The license is checked first, so a restricted license throws before the observer joins
        // the shared monitor.
        LicenseChecker.verifyLicense();
        monitor = WifiMonitor.getInstance(context);
        // addListener pushes the current state right away, before any delegate is set, so only
        // subclass overrides see that first update.
        monitor.addListener(this);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Leaving the shared monitor when collected keeps its listener map from holding this
            // observer's key.
            monitor.removeListener(this);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void onWifiStateChanged(NetworkInfo.State state, WifiInfo info) {
        WifiStateChangedListener client = listenerRef == null ? null : listenerRef.get();
        if (client != null) client.onWifiStateChanged(state, info);
    }

    /**
     * Registers delegate and asks WiFi monitor to reiterate its current WiFi state to this new listener
     * @param delegate listener that receives the state changes
     */
    public void register(WifiStateChangedListener delegate) {
        listenerRef = new WeakReference<WifiStateChangedListener>(delegate);
        // Replays the current state, so the new delegate does not have to wait for the next
        // broadcast.
        monitor.sendCurrentState(this);
    }

    /**
     * If true then current WiFi is considered to be marked as protected by the reputation database.
     * @return true if the current WiFi network is protected
     * @throws IOException
     */
    public abstract boolean isProtectedNetwork() throws IOException;
}
