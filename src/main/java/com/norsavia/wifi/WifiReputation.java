package com.norsavia.wifi;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.WifiReputationObserver;
import com.norsavia.core.WifiStateObserver;
import com.norsavia.license.SdkLicenseViolationException;

import java.io.IOException;

/**
 * API to check WiFi state.
 */
@PublicAPI
public final class WifiReputation {

    /**
     * The WiFi check and listener registration both delegate to this one observer, created once
     * per instance.
     */
    private WifiStateObserver reputationChecker;

    /**
     * Creates the object to work with WiFi reputation.
     *
     * @param appContext the application context.
     * @throws SdkLicenseViolationException if the license check fails.
     */
    public WifiReputation(Context appContext) throws SdkLicenseViolationException {
        reputationChecker = new WifiReputationObserver(appContext);
    }

    /**
     * Checks the current WiFi network reputation.
     *
     * @return whether the current network is considered safe.
     * @throws IOException if the check fails.
     */
    public boolean isCurrentNetworkSafe() throws IOException {
        // An IOException from the observer propagates unchanged to the caller.
        return reputationChecker.isProtectedNetwork();
    }

    /**
     * Sets the listener that observes changes of the WiFi network state.
     *
     * @param observer The listener that observes changes in the WiFi network.
     */
    public void setOnWifiStateChangedListener(WifiStateChangedListener observer) {
        // Registration is handed straight to the observer. Nothing here checks the listener for
        // null.
        reputationChecker.register(observer);
    }
}
