package com.norsavia.antivirus.appmonitor;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.AppInstallMonitor;

import java.util.List;

/**
 * A monitor of application installation.
 * The monitor scans packages that are being installed.
 */
@PublicAPI
public class AppInstallationMonitor {

    /**
     * The engine instance comes from getInstance, so monitors created with the same context may
     * share it. The four booleans below are the only state, and the whole flag word is rebuilt
     * from them on every change.
     */
    private final AppInstallMonitor engine;

    private boolean skipRiskware;
    private boolean deepScan;
    private boolean scanUdsAllow;
    private boolean scanUdsOnly;

    /**
     * Create AppInstallationMonitor object.
     *
     * @param context application context.
     */
    @SuppressWarnings("WeakerAccess")
    public AppInstallationMonitor(Context context) {
        engine = AppInstallMonitor.getInstance(context);
    }

    private void applyFlags() {
        engine.setMonitorFlags(computeFlags());
    }

    /**
     * Example: UDS allow and skip riskware on, the others off, gives 2 | 512 | 0x800 = 2562
     * (0xA02). Bit 2 is always set unless UDS-only is on.
     */
    private int computeFlags() {
        int flags;
        // UDS-only mode excludes all other flags
        if (scanUdsOnly) {
            // The other three settings are kept but have no effect until UDS-only is turned off
            // again.
            flags = 1024;
        } else {
            flags = 2
                | (scanUdsAllow ? 512 : 0)
                | (skipRiskware ? 0x800 : 0)
                | (deepScan ? 0x4000 : 0);
        }
        return flags;
    }

    /**
     * Stop the application installation monitor.
     *
     * @see #enable(AppInstallationMonitorListener, AppInstallationMonitorSuspiciousListener)
     */
    public void disable() {
        engine.stop();
    }

    /**
     * Run the app installation monitor.
     *
     * @param listener              the listener for receiving the scan results of the applications.
     * @param suspiciousListener    the listener for receiving the "suspicious" messages.
     */
    public void enable(AppInstallationMonitorListener listener,
                       AppInstallationMonitorSuspiciousListener suspiciousListener) {
        // Starts with the flags built from the current settings, so setters called earlier still
        // take effect.
        engine.start(listener, suspiciousListener, computeFlags());
    }

    /**
     * Get the list of not scanned packages.
     *
     * @return the list of not scanned packages
     */
    public List<String> getMissedPackagesList() {
        return engine.getPendingPackages();
    }

    /**
     * Clear the list of not scanned packages.
     */
    public void resetMissedPackagesList() {
        engine.clearPendingPackages();
    }

    /**
     * Enable or disable deep scan.
     *
     * @param enable the flag that indicates whether the deep scan should be enabled.
     */
    public void setDeepScan(boolean enable) {
        deepScan = enable;
        // Each setter pushes the new flags to the engine at once, whether or not enable has been
        // called, so no restart is needed.
        applyFlags();
    }

    /**
     * Has no effect.
     *
     * @param flag   ignored.
     */
    @SuppressWarnings("unused")
    @Deprecated
    public void setScanSignature(boolean flag) {
    }

    /**
     * This flag disables/enables the UDS allow mode.
     *
     * @param scanUdsAllow enable UDS allow mode.
     */
    public void setScanUdsAllow(boolean scanUdsAllow) {
        this.scanUdsAllow = scanUdsAllow;
        applyFlags();
    }

    /**
     * This flag disables/enables the UDS-only mode.
     *
     * @param scanUdsOnly enable UDS-only mode.
     */
    public void setScanUdsOnly(boolean scanUdsOnly) {
        this.scanUdsOnly = scanUdsOnly;
        applyFlags();
    }

    /**
     * Enable or disable skipping of riskware and adware.
     *
     * @param skipRiskware the flag that indicates whether riskware and adware should be skipped.
     */
    public void setSkipRiskwareAdware(boolean skipRiskware) {
        this.skipRiskware = skipRiskware;
        applyFlags();
    }
}
