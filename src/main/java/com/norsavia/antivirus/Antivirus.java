package com.norsavia.antivirus;

import android.app.Activity;
import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;

import java.util.List;

/**
 * Class <i>Antivirus</i> provides various operations with antivirus features.
 * <p>
 * You should not create an instance of the <i>Antivirus</i> class directly,
 * instead the unique instance of this class should created via
 * {@link com.norsavia.antivirus.AntivirusInstance AntivirusInstance} class.
 */
@PublicAPI
public interface Antivirus {

    /**
     * Adds a directory to the list of monitored ones.
     * <p>
     * @param dir directory name
     *
     * @param scanMode SCAN_NORMAL - perform all scanning,
     *                 SCAN_SKIP_ZIPS - do not scan zip archives,
     *                 SCAN_SKIP_FULL_SCAN_ZIPS - don't perform full scan of zip archives
     *
     * @see #setMonitorState(boolean)
     */

    void addDirectoryToMonitor(String dir, int scanMode);

    /**
     * Adds new exclusion for real-time protection scan.
     * @param exclusion exclusion to add
     */
    void addExclusionToMonitor(String exclusion);

    /**
     * Adds an specified file to the quarantine.
     *
     * @param threatInfo to quarantine
     *
     * @throws QuarantineException if the object could not be quarantined
     */
    void addToQuarantine(ThreatInfo threatInfo) throws QuarantineException;

    /**
     * Adds the specified file to the quarantine by the specified id to the object inside
     * quarantine.
     * @param objectName the name of the file or directory to quarantine
     * @param objectId the id to use for this added object
     * @throws QuarantineException if the object could not be quarantined
     */
    @Deprecated
    void addToQuarantine(String objectName, String objectId) throws QuarantineException;

    /**
     * Clears Quarantine
     */
    void clearQuarantine();

    /**
     * Creates new on-demand scanner instance.
     * @return new {@link com.norsavia.antivirus.Scanner Scanner}
     */
    Scanner createScanner();

    /**
     * Returns currently set handler for packages uninstalling.
     * @return {@link AppUninstallingHandler AppUninstallingHandler} currently set handler
     */
    AppUninstallingHandler getAppUninstallingHandler();

    /**
     * Retrieves the behavior of the real-time protection unit when it
     * detects a threat. The following values can be obtained:
     * <ul>
     *   <li> MONITOR_CLEAN_MODE_CURE - clean infected objects if possible and leave others as is
     *   <li> MONITOR_CLEAN_MODE_QUARANTINE - send all objects detected as threats to quarantine
     *   <li> MONITOR_CLEAN_MODE_REMOVE - remove all infected objects
     * </ul>
     *
     * @return current mode
     *
     * @see #setMonitorCleanMode(int)
     */

    int getMonitorCleanMode();

    /**
     * Returns a list of real-time exclusions.
     *
     * @return list of detection exclusion
     */
    List<String> getMonitorExclusions();

    /**
     * Returns current {@link com.norsavia.antivirus.MonitorEventListener MonitorEventListener} handler object.
     * @return Event handler. Can be null if it was not set
     * @see #setMonitorListener(MonitorEventListener)
     */
    MonitorEventListener getMonitorListener();

    /**
     * Retrieves a real-time protection mode (one of the <code>SCAN_XXX</code>
     * values).
     *
     * @return a real-time protection mode
     *
     * @see #setMonitorScanMode(int)
     */

    int getMonitorScanMode();

    /**
     * Returns current {@link com.norsavia.antivirus.MonitorSuspiciousEventListener
     * MonitorSuspiciousEventListener} handler object.
     * @return suspicious event handler,
     * or <code>null</code> if it was not set before
     * @see #setMonitorSuspiciousListener(MonitorSuspiciousEventListener)
     */
    MonitorSuspiciousEventListener getMonitorSuspiciousListener();

    /**
     * Returns a list of all monitored in on-access mode directories. That is,
     * the list of directories that you previously added to the monitor list
     * via {@link #addDirectoryToMonitor(String, int) addDirectoryToMonitor}.
     *
     * @return a list of monitored directories
     */
    List<MonitorItem> getMonitoredDirectories();

    /**
     * Returns {@link com.norsavia.antivirus.MonitoringListener MonitoringListener} for real-time protection scanner events
     * @return {@link com.norsavia.antivirus.MonitoringListener MonitoringListener} or <code>null</code> if not was not set
     */
    MonitoringListener getMonitoringListener();

    /**
     * Returns a list of information about quarantined files.
     *
     * @param startIndex index of the first item to obtain, zero-based index
     * @param maxObjects maximum object count to get
     *
     * @return a list of quarantined files
     * @throws QuarantineException if an error occurrs
     */
    List <QuarantineItemInfo> getQuarantineItems(int startIndex, int maxObjects)
        throws QuarantineException;

    /**
     * Returns the number of quarantined objects.
     *
     * @return the number of quarantined objects
     * @throws QuarantineException if an error occurrs
     */
    long getQuarantineObjectsCount() throws QuarantineException;

    /**
     * Returns the time specified for uninstalling programs protection.
     * @return the protection time
     */
    long getUninstallAppProtectionTime();

    /**
     * Retrieves some information about last provided bases update.
     *
     * @return anti-virus database information
     */
    VirusDbInfo getVirusDbInfo();

    /**
     * Initializes anti-virus unit.
     * Calling this method is mandatory before any other operation with the
     * anti-virus unit.
     *
     * @throws SdkLicenseViolationException if the license does not allow
     *			anti-virus unit functioning
     */
    void initAntivirus(Context ctx, String databasesPath, String bastesNames) throws SdkLicenseViolationException;

    /**
     * Initializes anti-virus unit.
     * Calling this method is mandatory before any other operation with the
     * anti-virus unit.
     *
     * @param extraSettings additional settings
     * @throws SdkLicenseViolationException if the license does not allow
     *			anti-virus unit functioning
     */
    void initAntivirus(Context ctx, String databasesPath, String bastesNames, String extraSettings) throws SdkLicenseViolationException;

    /**
     * Reports whether cloud-based checking can be used right now.
     */
    boolean isCloudCheckAvailable();

    /**
     * initAntivirus must run before other operations. This tells whether that has happened.
     */
    boolean isInitialized();
    /**
     * Returns current monitor status.
     *
     * @return <b><code>true</code></b> if monitor is active, <b><code>false</code></b> otherwise
     */
    boolean isMonitorActive();

    /**
     * Removes device admin threat by either disabling its admin rights or uninstalling corresponding app.
     *
     * @param threatInfo the device admin threat.
     * @param parentActivity the activity to set as parent for launching deactivating admin rights.
     *
     * @return <b><code>false</code></b> if threat is not a device admin threat;
     *         <b><code>true</code></b> otherwise.
     */
    boolean removeDeviceAdminThreat(ThreatInfo threatInfo, Activity parentActivity);

    /**
     * Removes a directory from the list of monitored ones.
     * <p>
     * @param dir directory name
     *
     * @see #setMonitorState(boolean)
     */
    void removeDirectoryFromMonitor(String dir);

    /**
     * Removes exclusion for real-time protection scan.
     * @param exclusion exclusion to remove
     */
    void removeExclusionFromMonitor(String exclusion);

    /**
     * Removes a specified file from the quarantine by the specified id.
     *
     * @param id the id of the object in quarantine
     *
     * @throws QuarantineException if an error occurrs
     */
    void removeFromQuarantine(String id) throws QuarantineException;

    /**
     * Removes specified threat
     * @param threatInfo to remove
     * @return true if result is OK
     *         false if error occurred
     */
    boolean removeThreat(ThreatInfo threatInfo);

    /**
     * Restores a specified file or directory specified by the objectIdInQuarantine
     * from the quarantine.
     *
     * @param objectIdInQuarantine name of the file in the quarantine
     *
     * @throws QuarantineException if an error occurrs
     */
    void restoreFromQuarantine(String objectIdInQuarantine) throws QuarantineException;

    /**
     * Restores a specified file or directory specified by the objectIdInQuarantine
     * from the quarantine to the given path.
     *
     * @param objectIdInQuarantine name of the file in the quarantine
     * @param newPath path to extract file from quarantine
     *
     * @throws QuarantineException if an error occurrs
     */
    void restoreFromQuarantine(String objectIdInQuarantine, String newPath) throws QuarantineException;

    /**
     * Sets handler for packages uninstalling.
     * @param handler {@link AppUninstallingHandler AppUninstallingHandler} to set
     */
    void setAppUninstallingHandler(AppUninstallingHandler handler);

    /**
     * Set the behavior of the real-time protection unit when it detects a
     * threat. The following values can be specified:
     * <ul>
     *   <li> MONITOR_CLEAN_MODE_CURE - clean infected objects if possible and leave others as is
     *   <li> MONITOR_CLEAN_MODE_QUARANTINE - send all objects detected as threats to quarantine
     *   <li> MONITOR_CLEAN_MODE_REMOVE - remove all infected objects
     * </ul>
     *
     * @param monitorMode new mode
     *
     * @return previous mode
     */
    int setMonitorCleanMode(int monitorMode /* MONITOR_CLEAN_MODE_ values */);

    /**
     * Sets or removes {@link com.norsavia.antivirus.MonitorEventListener MonitorEventListener} listener for real-time protection
     * handled threats
     * @param listener listener to set, <code>null</code> if no listener
     * is required
     * @return old value of {@link com.norsavia.antivirus.MonitorEventListener MonitorEventListener}
     * @see #getMonitorListener()
     */
    MonitorEventListener setMonitorListener(MonitorEventListener listener);

    /**
     * Set a real-time protection mode (one of the <code>SCAN_XXX</code>
     * values).
     *
     * @param mode a real-time protection mode
     *
     * @see #getMonitorScanMode()
     */
    int setMonitorScanMode(int mode);
    /**
     * Enables or disables on-access monitor. That is, suspends or resumes all
     * operations performed by the monitor.
     *
     * @param enabled new state of monitor
     *
     */
    void setMonitorState(boolean enabled) throws SdkLicenseViolationException;

    /**
     * Do the same as {@link #setMonitorState(boolean)} but synchronously.
     */
    void setMonitorStateSync(boolean enabled) throws SdkLicenseViolationException;

    /**
     * Set or remove {@link com.norsavia.antivirus.MonitorSuspiciousEventListener
     * MonitorSuspiciousEventListener} listener for real-time protection
     * @param listener listener to set, <code>null</code> if no listener is required
     * @return old value of {@link com.norsavia.antivirus.MonitorSuspiciousEventListener
     * MonitorSuspiciousEventListener}
     * @see #getMonitorSuspiciousListener()
     */
    MonitorSuspiciousEventListener setMonitorSuspiciousListener(MonitorSuspiciousEventListener listener);

    /**
     * Sets listener for real-time protection scanner events.
     * @param listener listener to set
     * @return old listener
     */
    MonitoringListener setMonitoringListener(MonitoringListener listener);

    /**
     * Sets the time duration, in which uninstalling of monitored programs will be prevented.
     * @param seconds protection time
     */
    void setUninstallAppProtectionTime(long seconds);
}
