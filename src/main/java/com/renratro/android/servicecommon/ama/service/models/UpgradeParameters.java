package com.renratro.android.servicecommon.ama.service.models;

/**
 * What an application upgrade is told: the action that started it and the version before it.
 */
public class UpgradeParameters {
    public String UpgradeSourceAction;
    public String VersionBeforeUpgrade;
}
