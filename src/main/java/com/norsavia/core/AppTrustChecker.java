/*
 * Checks one installed package after a package event and feeds the result into cloud reputation,
 * popularity statistics and the install monitor. run() first requires both the SDK context and the
 * antivirus instance to be initialized. It then passes the event's action to updateUds, and only
 * for one action goes on to look the package up. For that action, getVerdict asks the cloud facade
 * and may fall back to a local monitor scan. That scan sets localScanUsed, which reportPopularity
 * and run then read, so getVerdict must run before both.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrarex.components.statistics.StatisticsManager;
import com.dorrarex.components.statistics.StatisticsType;
import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.antivirus.impl.UdsFacade.UdsVerdict;
import com.norsavia.appcontrol.impl.AppControlImpl;
import com.evvania.ksn.locator.ServiceLocator;

class AppTrustChecker implements Runnable {
    /**
     * Input to decode: after the first byte of a result, each byte adds one entry of this table
     * plus 2 to the previous byte.
     */
    private static final byte[] ENCODED = new byte[]{(byte) 48, (byte) -16, (byte) 10, (byte) 84, (byte) 35, (byte) -80, (byte) 65, (byte) 16, (byte) -4, (byte) -1, (byte) -7, (byte) -4, (byte) -6, (byte) 15, (byte) -27, (byte) 17, (byte) -13, (byte) 4, (byte) -3, (byte) -17, (byte) 2, (byte) 10, (byte) -3, (byte) -10, (byte) 1, (byte) -4, (byte) -59, (byte) 72, (byte) -13, (byte) -3, (byte) -78, (byte) 68, (byte) 1, (byte) 1, (byte) -9, (byte) -71, (byte) 65, (byte) -4, (byte) 0, (byte) 3, (byte) -5, (byte) -8, (byte) 0, (byte) 13, (byte) -2, (byte) -19, (byte) 2, (byte) -4, (byte) 17, (byte) -17, (byte) 0, (byte) 6, (byte) 1, (byte) -11, (byte) -6, (byte) 12, (byte) -22, (byte) 4, (byte) 7, (byte) -15, (byte) -1, (byte) 8, (byte) -9, (byte) -3, (byte) -70, (byte) 71, (byte) 8, (byte) -85, (byte) 87, (byte) -22, (byte) 12, (byte) -85, (byte) 64, (byte) 17, (byte) -3, (byte) -86, (byte) 63, (byte) 13, (byte) -2, (byte) -82, (byte) 65, (byte) -4, (byte) 17, (byte) -17, (byte) 0, (byte) 6, (byte) 1, (byte) -11, (byte) 15, (byte) -23, (byte) 11, (byte) -84, (byte) 81, (byte) -16, (byte) 11, (byte) 2, (byte) -15, (byte) -8, (byte) 0, (byte) -71, (byte) 85, (byte) -24, (byte) 16, (byte) -7, (byte) -73, (byte) 75, (byte) -86, (byte) 71, (byte) 3, (byte) -13, (byte) 7, (byte) 7, (byte) -19, (byte) -1, (byte) -3, (byte) -70, (byte) 71, (byte) 3, (byte) 4, (byte) -7, (byte) -81, (byte) 41, (byte) 6, (byte) -7, (byte) -48, (byte) 65, (byte) 10, (byte) -3, (byte) -10, (byte) 1, (byte) -4, (byte) 11, (byte) -12, (byte) 12, (byte) -5, (byte) -8, (byte) -7, (byte) -56, (byte) 57, (byte) 3, (byte) 4, (byte) -17, (byte) 7, (byte) 4, (byte) -72, (byte) 49, (byte) 0, (byte) 15, (byte) -13, (byte) 4, (byte) -3, (byte) -66, (byte) 32, (byte) -17, (byte) 0, (byte) 6, (byte) -12, (byte) 4, (byte) -4, (byte) 24, (byte) -15, (byte) -15, (byte) 9, (byte) -6, (byte) -13, (byte) 0, (byte) 0, (byte) -3, (byte) 43, (byte) 4, (byte) -13, (byte) 11, (byte) -15, (byte) 7, (byte) 1, (byte) -4, (byte) -85, (byte) 71, (byte) 8, (byte) -85, (byte) 76, (byte) -1, (byte) 3, (byte) -86, (byte) 71, (byte) 3, (byte) -7, (byte) 9, (byte) -13, (byte) -10, (byte) 9, (byte) -5, (byte) 15, (byte) -23, (byte) -3, (byte) 11, (byte) -12, (byte) 12, (byte) -5, (byte) -8, (byte) -7, (byte) -56, (byte) 57, (byte) 3, (byte) 4, (byte) -17, (byte) 7, (byte) 4, (byte) -72, (byte) 49, (byte) 0, (byte) 15, (byte) -13, (byte) 4, (byte) -3, (byte) -66, (byte) 32, (byte) -17, (byte) 0, (byte) 6, (byte) -12, (byte) 4, (byte) -4, (byte) 24, (byte) -32, (byte) 1, (byte) -2, (byte) -1, (byte) -3, (byte) 11, (byte) -12, (byte) 12, (byte) -5, (byte) -8, (byte) -7, (byte) -56, (byte) 57, (byte) 3, (byte) 4, (byte) -17, (byte) 7, (byte) 4, (byte) -72, (byte) 49, (byte) 0, (byte) 15, (byte) -13, (byte) 4, (byte) -3, (byte) -66, (byte) 32, (byte) -17, (byte) 0, (byte) 6, (byte) -12, (byte) 4, (byte) -4, (byte) 24, (byte) -15, (byte) -15, (byte) 6, (byte) 0, (byte) 5, (byte) -19, (byte) -3};
    /**
     * Read only in run, masked with two constants to form decode arguments for an exception
     * message.
     */
    private static int decodeSeed = 237;
    private final Context context;
    private final String packageName;
    private final String action;
    /**
     * When true, run removes the package name from the persisted scan list once the check for the
     * checked action finishes.
     */
    private final boolean removeAfterCheck;
    // Set when the cloud gave no clear verdict and the local monitor was consulted
    private boolean localScanUsed = false;

    public AppTrustChecker(Context context, String packageName, String action, boolean removeAfterCheck) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.action = action;
        this.removeAfterCheck = removeAfterCheck;
    }

    /**
     * Maps the final verdict, and whether a local scan ran, to a popularity verdict and scenario,
     * then always hands both to PopularityScheduler. A local scan overrides the cloud mapping:
     * cloud Neutral with a clean local scan gives Unknown with AntivirusUnknownOrUntrusted, while
     * a local detection gives Untrusted with that same scenario. Verdicts not matched below, such
     * as Neutral or UdsError without a local scan, keep Unknown with Undefined.
     */
    private void reportPopularity(UdsVerdict udsVerdict) {
        WlipVerdict wlipVerdict = WlipVerdict.Unknown;
        WlipTrustScenario wlipTrustScenario = WlipTrustScenario.Undefined;
        if (this.localScanUsed) {
            if (udsVerdict == UdsVerdict.UnTrusted) {
                wlipVerdict = WlipVerdict.Untrusted;
            }
            wlipTrustScenario = WlipTrustScenario.AntivirusUnknownOrUntrusted;
        } else if (udsVerdict == UdsVerdict.Trusted) {
            wlipVerdict = WlipVerdict.Trusted;
            wlipTrustScenario = WlipTrustScenario.CloudTrustedOrUntrusted;
        } else if (udsVerdict == UdsVerdict.UnTrusted) {
            wlipVerdict = WlipVerdict.Untrusted;
            wlipTrustScenario = WlipTrustScenario.CloudTrustedOrUntrusted;
        } else if (udsVerdict == UdsVerdict.LocalTrustedInherited) {
            wlipVerdict = WlipVerdict.Trusted;
            wlipTrustScenario = WlipTrustScenario.LocalTrustedInherited;
        } else if (udsVerdict == UdsVerdict.TrustedByCertificate) {
            WlipVerdict wlipVerdict2 = WlipVerdict.Trusted;
            wlipTrustScenario = WlipTrustScenario.CertificateTrustedOrUnknown;
            wlipVerdict = wlipVerdict2;
        }
        PopularityScheduler.checkPopularity(this.context, this.packageName, wlipVerdict, wlipTrustScenario);
    }

    /**
     * Needs both the strict license flag and the WLIP statistics switch, which is queried with the
     * native handle from the service locator; run only fetches and reports a verdict when this is
     * true.
     */
    private boolean isWlipStatisticsEnabled() {
        int nativeHandle = ServiceLocator.getInstance().getNativeHandle();
        return LicenseSettings.getInstance().hasStrictFlag() && StatisticsManager.getInstance().isStatisticsEnabled(nativeHandle, StatisticsType.WLIP);
    }

    /**
     * Takes the cloud verdict for the package's APK path, and runs a local scan only when that
     * verdict is Unknown, Neutral or UdsError and the monitor may scan. A local detection replaces
     * the verdict with UnTrusted. A clean local scan still returns the original unclear verdict,
     * but localScanUsed stays set.
     */
    private UdsVerdict getVerdict(UdsFacade udsFacade, ApplicationInfo applicationInfo) {
        UdsVerdict verdict = udsFacade.getVerdict(applicationInfo.sourceDir);
        if ((verdict == UdsVerdict.Unknown || verdict == UdsVerdict.Neutral || verdict == UdsVerdict.UdsError) && isMonitorScanAllowed()) {
            this.localScanUsed = true;
            if (isDetectedLocally(applicationInfo)) {
                return UdsVerdict.UnTrusted;
            }
        }
        return verdict;
    }

    // Decodes an entry of the encoded string table
    private static String decode(int i, int i2, int i3) {
        byte[] bArr = ENCODED;
        int i4 = 97 - (i3 * 8);
        int i5 = 228 - i;
        int i6 = i2 + 28;
        byte[] bArr2 = new byte[i6];
        int i7 = 0;
        if (bArr == null) {
            i4 = (i6 + i5) + 2;
            i7 = 0;
        }
        while (true) {
            int i8 = i7 + 1;
            bArr2[i7] = (byte) i4;
            if (i8 == i6) {
                break;
            }
            i5++;
            i4 = (i4 + bArr[i5]) + 2;
            i7 = i8;
        }
        return new String(bArr2, 0).intern();
    }

    /**
     * Chooses the facade call by comparing action to decoded strings: one action applies
     * configuration for the package, and two others submit the installed package. If the package
     * can no longer be found, nothing is submitted and no error escapes.
     */
    private void updateUds(UdsFacade udsFacade) {
        if (decode(ENCODED[38], ENCODED[162], ENCODED[38]).equals(this.action)) {
            udsFacade.applyConfig(this.packageName);
        } else if (decode(ENCODED[4] - 1, ENCODED[58], ENCODED[38]).equals(this.action) || decode(98, ENCODED[2], ENCODED[38]).equals(this.action)) {
            try {
                udsFacade.submitItem(InstalledPackage.fromPackageName(this.context, this.packageName));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    /**
     * Loads the persisted list from the scan cache directory, drops the name and saves the list
     * again; any exception from the load, remove or save is ignored, so the caller never sees a
     * failure.
     */
    private void removeFromScanList(String packageName) {
        try {
            PersistentJsonList persistentList = new PersistentJsonList<>(PackageScanManager.getCacheDir(this.context), 30, PersistentJsonList.stringConverter);
            persistentList.remove(packageName);
            persistentList.save();
        } catch (Exception e) {
        }
    }

    /**
     * Checks isInstanceCreated first so that getInstance never brings the monitor into existence;
     * scanning also requires the monitor to be running with bit 0x400 of its flags clear.
     */
    private boolean isMonitorScanAllowed() {
        if (AppInstallMonitor.isInstanceCreated()) {
            AppInstallMonitor instance = AppInstallMonitor.getInstance(this.context);
            if (instance.isRunning() && (instance.getMonitorFlags() & 0x400) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a scan result of exactly 1 counts as a detection; any other return value means not
     * detected.
     */
    private boolean isDetectedLocally(ApplicationInfo applicationInfo) {
        return AppInstallMonitor.getInstance(this.context).scanPackage(applicationInfo) == 1;
    }

    /**
     * Trusted, LocalTrustedInherited and TrustedByCertificate count as trusted; every other
     * verdict, including UdsError, does not.
     */
    private boolean isTrusted(UdsVerdict udsVerdict) {
        if (udsVerdict != UdsVerdict.Trusted && udsVerdict != UdsVerdict.LocalTrustedInherited && udsVerdict != UdsVerdict.TrustedByCertificate) {
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        // If either component is not initialized, all work is skipped and IllegalStateException is
        // thrown at the end.
        if (SdkContext.getInstance().isInitialized() && AntivirusInstanceImpl.getInstance().isInitialized()) {
            UdsFacade udsFacade = ((AntivirusInstanceImpl) AntivirusInstanceImpl.getInstance()).getUdsFacade();
            // Runs for every action before the action check below, so config and submission still
            // happen when the rest is skipped.
            updateUds(udsFacade);
            if (decode(ENCODED[4] - 1, ENCODED[58], ENCODED[38]).equals(this.action)) {
                PackageInfo packageInfo;
                try {
                    // A package that is gone by now leaves packageInfo null, and the method then
                    // returns without reporting anything.
                    packageInfo = this.context.getPackageManager().getPackageInfo(this.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    // Starts as UdsError so that, with WLIP statistics off, isTrusted is false and
                    // localScanUsed stays false, which makes the next check notify the monitor.
                    UdsVerdict udsError = UdsVerdict.UdsError;
                    if (isWlipStatisticsEnabled()) {
                        udsError = getVerdict(udsFacade, packageInfo.applicationInfo);
                        reportPopularity(udsError);
                    }
                    // The monitor hears of the package only when no local scan ran and the verdict
                    // is not trusted; for example, cloud Trusted skips it, while cloud Unknown
                    // with no permitted scan triggers it.
                    if (!(this.localScanUsed || isTrusted(udsError))) {
                        AppInstallMonitor.onPackageAdded(packageInfo.applicationInfo);
                    }
                    StatisticsScheduler.reportPackageInfo(this.context, packageInfo);
                    if (this.removeAfterCheck) {
                        removeFromScanList(this.packageName);
                    }
                    if (LicenseSettings.getInstance().hasLegacyFlag()) {
                        try {
                            // Runs only under the legacy license flag; any failure here is
                            // rethrown as an unchecked exception with a decoded message.
                            AppControlImpl.preloadCategory(this.packageName);
                            return;
                        } catch (Exception e2) {
                            throw new RuntimeException(decode(decodeSeed & 1011, decodeSeed & 374, ENCODED[39]));
                        }
                    }
                    return;
                }
                return;
            }
            return;
        }
        throw new IllegalStateException(decode(61, ENCODED[38], ENCODED[17]));
    }
}
