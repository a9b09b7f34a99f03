/*
 * Holds four sync feature switches, read once from ConfigurationManager into a single process-wide
 * instance, with false passed as each default. Changes to the configuration after the class is
 * initialized are not picked up.
 */
package com.renratro.android.sync.util;

import com.renratro.android.pss.utils.ConfigurationManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SyncSettings {
    /**
     * Declared before instance because static fields initialize in textual order and the
     * constructor logs. If it were moved below instance, it would still be null during
     * construction.
     */
    static private Logger logger = LoggerFactory.a(SyncSettings.class);

    static public SyncSettings getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class initializes, so getInstance needs no lazy creation.
     */
    static private SyncSettings instance = new SyncSettings();

    private boolean useRealTimeSync;
    private boolean showStopButton;
    private boolean sendEvents;
    private boolean syncContactGroups;

    private SyncSettings() {

        ConfigurationManager cm = ConfigurationManager.getInstance();

        this.useRealTimeSync = cm.get("UseRealTimeSync", Boolean.class, false);
        this.showStopButton = cm.get("ShowRealTimeSyncStopButton", Boolean.class, false);
        this.sendEvents = cm.get("SendRealTimeSyncEvents", Boolean.class, false);
        this.syncContactGroups = cm.get("syncContactGroups", Boolean.class, false);

        logger.a("useRealTimeSync=" + useRealTimeSync + " showRealTimeSyncStopButton=" + showStopButton
                + "sendRealTimeSyncEvents=" + sendEvents + " syncContactGroups=" + syncContactGroups, new Object[] {});
    }

    public boolean isUseRealTimeSync() {
        return this.useRealTimeSync;
    }

    public boolean isShowRealTimeSyncStopButton() {
        return this.showStopButton;
    }

    public boolean isSendRealTimeSyncEvents() {
        return this.sendEvents;
    }

    public boolean isSyncContactGroups() {
        return this.syncContactGroups;

    }

}
