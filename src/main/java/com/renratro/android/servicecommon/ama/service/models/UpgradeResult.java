package com.renratro.android.servicecommon.ama.service.models;

/**
 * Outcome of an application upgrade.
 */
public class UpgradeResult {
    public boolean Succeeded;
    public String ErrorMessage;
}
