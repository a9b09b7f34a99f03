/*
 * Decides which subscription-gated capabilities are on by masking the sub level stored in AppPrefs
 * with per-feature bits. Action types map to masks in a static table, and a capability is enabled
 * when any of its bits is also set in the sub level.
 */
package com.renratro.android.common.features;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class FeatureLevels {
    private static final Logger logger = LoggerFactory.a(FeatureLevels.class);

    /**
     * A mask with several bits is satisfied by either one: "poll" is 0x18, so a sub level of 0x10
     * gives 0x10 & 0x18 = 0x10, which counts as enabled.
     */
    private static final Map<String, Long> subLevelMasks = new HashMap<String, Long>();
    private static Context appContext;
    private AppPrefs settings;

    static {
        subLevelMasks.put("gpsrefresh", 0x2L);
        subLevelMasks.put("soundalert", 0x2L);
        subLevelMasks.put("sync", 0x1L);
        subLevelMasks.put("delete", 0x2L);
        subLevelMasks.put("wipe", 0x2L);
        subLevelMasks.put("lock", 0x2L);
        subLevelMasks.put("SendLogs", 0x7fL);
        subLevelMasks.put("gpsrefresh", 0x2L);
        subLevelMasks.put("checkin", 0x1L);
        subLevelMasks.put("reset", 0x1L);
        subLevelMasks.put("unlock", 0x2L);
        subLevelMasks.put("recovery", 0x2L);
        subLevelMasks.put("backup", 0x1L);
        subLevelMasks.put("threatscan", 0x8L);
        subLevelMasks.put("privacy", 0x10L);
        subLevelMasks.put("support", 0x20L);
        subLevelMasks.put("poll", 0x18L);
    }

    public FeatureLevels(Context context) {
        appContext = context;
        settings = AppPrefs.getInstance(context);
    }

    public boolean isActionTypeEnabled(String actionType) {
        boolean result;

        // Unknown action types are logged and treated as disabled rather than throwing.
        if (!subLevelMasks.containsKey(actionType)) {
            logger.b("actionType <" + actionType + "> not found in subLevelMap");
            result = false;
        }
        else {
            result = (subLevelMasks.get(actionType) & settings.getSubLevel()) != 0;
        }
        return result;
    }

    public boolean isThreatScanEnabled() {
        return (settings.getSubLevel() & 0x8L) != 0;
    }

    public boolean isAppAssistEnabled() {
        // Needs both the 0x10 bit and the ShowAppAssistFeature setting, which defaults to true
        // when it is absent.
        return (settings.getSubLevel() & 0x10L) != 0
                && ConfigurationManager.getInstance().get("ShowAppAssistFeature", Boolean.class, true);
    }

    public boolean isSupportEnabled() {
        return (settings.getSubLevel() & 0x20L) != 0;
    }

    /**
     * True if either the 0x8 threat-scan bit or the app-assist condition holds.
     */
    public boolean isThreatScanOrAppAssistEnabled() {
        return isThreatScanEnabled() || isAppAssistEnabled();
    }
}
