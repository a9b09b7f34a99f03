package com.norsavia.antivirus.foldermonitor;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.FolderMonitorImpl;
import com.norsavia.core.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;

/**
 * Class for creating a folder system events monitor with a specific configuration
 *
 * @see FolderMonitor
 */
@PublicAPI
public final class FolderMonitorBuilder {

    private final String folderPath;
    /**
     * Bitmask built up by the setters. It starts at 0, so every option is off until its setter
     * turns it on.
     */
    private int flags;
    private int cureLevel;
    private FolderMonitorListener listener;
    private FolderMonitorSuspiciousListener suspiciousListener;

    /**
     * Sets or clears only the bits in mask and leaves all other bits as they are.
     */
    private void setFlag(boolean flag, int mask) {
        if (flag) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    /** Create the folder monitor
     *
     * @throws SdkLicenseViolationException    the license for using an SDK does not
     *                                         cover this operation.
     */
    public FolderMonitor create() throws SdkLicenseViolationException {
        // The license is checked before anything is built. On a violation the exception propagates
        // and no monitor is created.
        LicenseChecker.verifyLicense();

        // Flags and cure level are passed by value, so later calls on this builder do not change a
        // monitor that already exists.
        return new FolderMonitorImpl(folderPath, listener, suspiciousListener, flags, cureLevel);
    }

    /**
     * Create the builder.
     *
     * @param path  the path for monitoring.
     */
    public FolderMonitorBuilder(String path) {
        this.folderPath = path;

        // Sets the non-curing level 2 rather than 0, so a builder that never calls
        // setCureInfectedFiles still passes a valid level.
        setCureInfectedFiles(false);
    }

    /**
     * Enable or disable treatment of infected files in a folder.
     *
     * @param enable   the flag that indicates whether the file system monitor should treat infected files.
     */
    public FolderMonitorBuilder setCureInfectedFiles(boolean enable) {
        // There are only two levels: 5 when curing and 2 otherwise.
        cureLevel = enable ? 5 :
                2;

        return this;
    }

    /**
     * Set the listener for receiving the folder monitor messages.
     *
     * @param listener   the listener for receiving the folder monitor messages.
     */
    public FolderMonitorBuilder setFolderMonitorListener(FolderMonitorListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Set the listener for receiving the "suspicious" messages when monitoring a folder.
     *
     * @param listener the listener for receiving the "suspicious" messages
     */
    public FolderMonitorBuilder setFolderMonitorSuspiciousListener(FolderMonitorSuspiciousListener listener) {
        this.suspiciousListener = listener;
        // Bit 4096 is turned on even when listener is null, and no setter clears it afterwards.
        setFlag(true, 4096);

        return this;
    }

    /**
     * Enable or disable scanning of an archive.
     *
     * @param scanArchived whether to scan archives.
     */
    public FolderMonitorBuilder setScanArchived(boolean scanArchived){
        setFlag(scanArchived, 2);

        return this;
    }

    /**
     * Has no effect.
     *
     * @param flag   ignored.
     */
    @SuppressWarnings("unused")
    @Deprecated
    public FolderMonitorBuilder setScanSignature(boolean flag) {
        return this;
    }

    /**
     * This flag disables/enables the UDS allow mode.
     *
     * @param scanUdsAllow enable UDS allow mode.
     */
    public FolderMonitorBuilder setScanUdsAllow(boolean scanUdsAllow) {
        setFlag(scanUdsAllow, 512);

        return this;
    }

    /**
     * This flag disables/enables the UDS-only mode.
     *
     * @param scanUdsOnly enable UDS-only mode.
     */
    public FolderMonitorBuilder setScanUdsOnly(boolean scanUdsOnly) {
        // This does not clear the other bits, so 1024 and 512 can both be set here, unlike in
        // AppInstallationMonitor.
        setFlag(scanUdsOnly, 1024);

        return this;
    }

    /**
     * Enable or disable skipping of riskware.
     *
     * @param skipRiskware the flag that indicates whether riskware should be skipped.
     */
    public FolderMonitorBuilder setSkipRiskware(boolean skipRiskware) {
        setFlag(skipRiskware, 2048);

        return this;
    }
}
