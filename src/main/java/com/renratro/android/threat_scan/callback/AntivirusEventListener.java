/*
 * Receives raw scanner engine events, turns reported infected files into ApkThreat or MediaThreat
 * objects and fans them out to a list of ScanListeners. onScanEvent hashes the reported file,
 * filters detections through the whitelist store in notifyThreat, and reports each new file or
 * package once through notifyThreatFound by remembering the last file and package seen. Threat
 * handling happens only while ThreatScanService is not running. Only the second constructor sets
 * the whitelist store, and the listener list must be set before events arrive.
 */
package com.renratro.android.threat_scan.callback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.Md5Util;
import com.renratro.android.util.util.PackageUtils;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Listens for scan events and implements a default behavior for each.
 */
public class AntivirusEventListener implements ScannerEventListener {

    /**
     * Path and package of the most recent reported threat, compared case-insensitively to suppress
     * repeated onThreatFound calls for the same file or app.
     */
    private String lastFile = "";
    private String lastPackage ="";

    private List<ScanListener> listeners;

    private boolean threatFlag = false;

    private PackageManager packageManager;
    
    public List<ApplicationInfo> installedApps;
    
    private WhitelistStore fileScanner;


    public AntivirusEventListener() {
        this.listeners = null;
    }

    public AntivirusEventListener(Context applicationContext, List<ScanListener> listeners) throws IOException {
        this.listeners = listeners;
        this.fileScanner = WhitelistStore.getInstance(applicationContext);
        this.packageManager = applicationContext.getPackageManager();
        refreshInstalledApps();
    }

    public void refreshInstalledApps() {
        installedApps = PackageUtils.getNonSystemApps(BaseApplication.getInstance());
    }

    public void reloadInstalledApps() {
        installedApps = PackageUtils.getNonSystemApps(BaseApplication.getInstance());
    }

    @Override
    public int onScanEvent(int eventType, int objectsCount, ThreatInfo threat, ThreatType threatType) {
        // Starts at 2; the method returns 2 whenever ThreatScanService reports running at the
        // final check, 0 otherwise, and -1 when case 1 can't hash the file.
        int result = 2;
        // Event type 9, and every event while the service runs, skip threat handling and only
        // compute the result code.
        if (eventType != 9 && !ThreatScanService.isRunning()) {
            String fileName = threat.getFileFullPath();
            String threatName = threat.getVirusName();
            boolean isApk = threat.isApplication();
            String md5 = "";
            String packageName = threat.getPackageName();

            switch (eventType) {
                // Case 1 hashes the file, builds a threat and passes it through the whitelist,
                // then runs on into the case-2 deduplication below.
                case 1:
                    try {
                        md5 = readFileContents(fileName);
                    } catch (Exception e) {
                        // Could not read the file. Notify the listeners, and exit the method.
                        notifyFileScanError(fileName);
                        return -1;
                    }
                    if (isApk) {
                        ApkThreat apkThreat = new ApkThreat(fileName,
                                fileName, md5, threatName, packageName);
                        notifyThreat(apkThreat);
                    } else {
                        MediaThreat mediaThreat = new MediaThreat(fileName,
                                fileName, md5, threatName);
                        notifyThreat(mediaThreat);
                    }
                    // falls through
                case 2:
                    // Only a path differing from the last one leads to a notice, and for APKs the
                    // package must differ too. Example: a.apk twice sends nothing the second time;
                    // b.apk with the same package updates lastFile but still sends nothing.
                    // Entered directly at case 2, md5 keeps its initial value.
                    if (!lastFile.equalsIgnoreCase(fileName)) {
                        lastFile = fileName;
                        if (isApk) {
                            if (!lastPackage.equalsIgnoreCase(packageName)) {
                                lastPackage = packageName;
                                notifyThreatFound(threatName, md5, true, packageName);
                            }
                        } else {
                            notifyThreatFound(threatName, md5, false, fileName);
                        }
                    }
                    break;
                default:
                    break;
            }

            if (!ThreatScanService.isRunning()) {
                result = 0;
            }
        } else {
            result = ThreatScanService.isRunning() ? 2 : 0;
        }
        return result;
    }


    /**
     * Whitelisted threats are dropped silently; otherwise threatFlag is set and every listener
     * gets onThreatDetected in list order.
     */
    protected final void notifyThreat(Threat t) {
        // If is not whitelisted then notify listeners.
        if (!isWhitelisted(t)) {
            threatFlag = true;
            // notifies all of the listeners that was have just found a threat.
            for (ScanListener listener : listeners) {
                listener.onThreatDetected(t);
            }
        }
    }

    private boolean isWhitelisted(Threat t) {
        return fileScanner.isWhitelisted(t);
    }

    protected final void notifyThreatFound(String virusName, String path, boolean isApk, String systemIdentifier) {
        for (ScanListener listener : listeners) {
            listener.onThreatFound(virusName, path, isApk, systemIdentifier);
        }
    }

    public final void notifyScanError(String message) {
        for (ScanListener listener : listeners) {
            listener.onScanError(message);
        }
    }

    protected final void notifyFileScanError(String fileName) {
        for (ScanListener listener : listeners) {
            listener.onFileScanError(fileName);
        }
    }

    /**
     * Read the file contents as bytes and generate its MD5 hash.
     * @param fileName the file path
     * @return the MD5 hash of the file
     */
    protected String readFileContents(String fileName) throws IOException {
        // The stream is closed in finally, so it is released whether hashing succeeds or throws;
        // the exception still reaches the caller, which onScanEvent turns into a file-scan error
        // and -1.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            return Md5Util.hexDigest(fis);
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }


    /**
     * Replaces the list every notify method iterates directly, so it must be non-null before
     * events arrive.
     */
    public void setListeners(List<ScanListener> listeners) {
        this.listeners = listeners;        
    }

}
