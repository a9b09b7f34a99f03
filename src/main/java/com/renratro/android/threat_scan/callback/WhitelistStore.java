/*
 * Keeps a persisted list of whitelist hashes for threats the user chose to ignore, and answers
 * whether a given threat's hash is on it. Ignoring a threat adds its hash once, while deleted
 * media and uninstalled apps leave the list unchanged. The shared instance is built lazily, and
 * init loads stored entries from the backing file.
 */
package com.renratro.android.threat_scan.callback;

import android.content.Context;

import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;
import com.renratro.android.util.util.PersistentPriorityQueue;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class WhitelistStore implements ThreatRemediationListener {
    private static final Logger log = LoggerFactory.getLogger(WhitelistStore.class);

    private static WhitelistStore instance;
    private PersistentPriorityQueue<String> whitelist;

    public static WhitelistStore getInstance(Context context) throws IOException {
        if (instance == null) {
            // The application context is used so the long-lived instance does not hold on to an
            // activity or service context.
            instance = new WhitelistStore(context.getApplicationContext());
        }

        return instance;
    }

    public WhitelistStore(Context context) throws IOException {
        whitelist = PersistentPriorityQueue.<String> getInstance(context, "wl1.dat");
    }

    public final void init() throws IOException {
        whitelist.load();
    }

    public final void clear() throws IOException {
        whitelist.clear();
    }

    @Override
    public void onThreatIgnored(Threat threat) {
        String hash = threat.getWhitelistHash();
        // The contains check keeps each hash to a single entry. A failed add is only logged, so
        // the threat simply stays off the whitelist.
        if (!whitelist.contains(hash))
            try {
                whitelist.add(hash);
            } catch (IOException e) {
                log.d("Failed to add threat to whitelist.  [System ID : " + threat.getSystemIdentifier() +
                        "] [Whitelist Hash : " + hash + "]", e);
            }
    }
    
    @Override
    public void onMediaDeleted(MediaThreat threat) {
        // Not implemented
    }
    
    @Override
    public void onApkUninstalled(ApkThreat apk) {
        // Not implemented
    }

    public final boolean isWhitelisted(Threat threat) {
        return whitelist.contains(threat.getWhitelistHash());
    }
}
