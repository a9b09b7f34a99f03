package com.norsavia.core;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.dorrarex.components.wifireputation.Verdict;
import com.dorrarex.components.wifireputation.WifiReputation;
import com.norsavia.license.SdkLicenseViolationException;

import java.io.IOException;
import java.util.HashMap;

public class WifiReputationObserver extends WifiStateObserver {
    private static final String TAG = WifiReputationObserver.class.getSimpleName();
    private final WifiReputation reputation;
    /**
     * The cache is keyed by BSSID only, and entries are never removed. A lookup that throws caches
     * nothing.
     */
    private final HashMap<String, Verdict> verdictCache;
    private WifiInfo currentInfo;

    public WifiReputationObserver(Context context) throws SdkLicenseViolationException {
        super(context);
        reputation = new WifiReputation();
        verdictCache = new HashMap<String, Verdict>();
    }

    private Verdict lookupVerdict() throws IOException {
        Verdict verdict = Verdict.NotFound;
        // With no connection info, or an empty SSID or BSSID, the result is NotFound, which
        // isProtectedNetwork reports as false.
        if (currentInfo != null) {
            String ssid = currentInfo.getSSID();
            String bssid = currentInfo.getBSSID();
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)) {
                if (verdictCache.containsKey(bssid)) {
                    verdict = verdictCache.get(bssid);
                } else {
                    verdict = reputation.getVerdict(ssid, bssid);
                    verdictCache.put(bssid, verdict);
                }
            }
        }
        return verdict;
    }

    /**
     * Updates cached {@link WifiInfo} which is used for reputation lookup.
     * {@inheritDoc}
     */
    @Override
    public void onWifiStateChanged(NetworkInfo.State state, WifiInfo info) {
        // Stored before forwarding, so a delegate that calls isProtectedNetwork from its callback
        // sees the new network.
        currentInfo = info;
        super.onWifiStateChanged(state, info);
    }

    /**
     * Returns true if the cached {@link WifiInfo} is associated with a Wi-Fi network that is marked
     * as protected by the reputation database.
     * Reputation lookups are cached per BSSID.
     * @return true if the current Wi-Fi configuration is marked as protected
     * @throws IOException
     * @see WifiReputation#getVerdict(String, String)
     */
    @Override
    public boolean isProtectedNetwork() throws IOException {
        Verdict match = lookupVerdict();
        return match == Verdict.Protected;
    }
}
