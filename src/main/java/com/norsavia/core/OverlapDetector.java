/*
 * Detects when another app comes to the front over a monitored activity, and rates packages by
 * scanning their APK. startMonitoring hooks the activity's window callback and, on first use,
 * starts the foreground watcher and an accessibility handler. On focus loss, checkOverlap finds
 * the foreground app and tells that activity's listener if it is not this app. getVerdict rates
 * own, system and other packages, the last by an antivirus scan whose events fill the shared
 * scanResult, which is read right after scanFile returns. The task-reputation status in SdkContext
 * moves between OK, InsufficientPermission and Off as monitoring and checks proceed.
 */
package com.norsavia.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.FileFormatRecognizer;
import com.norsavia.taskreputation.OverlapActivityListener;
import com.norsavia.taskreputation.Verdict;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public final class OverlapDetector implements ScannerEventListener {

    private static int cipherSeed = 37;
    private static final String TAG = OverlapDetector.class.getSimpleName();
    /**
     * Activity whose focus loss was put off while the foreground watcher runs;
     * AccessibilityHandler checks and clears it on the next event.
     */
    Activity pendingActivity;
    private final String ownPackage;
    private final WeakReference<Context> contextRef;
    /**
     * Maps each monitored activity to its listener. Weak keys let a destroyed activity drop out
     * without stopMonitoring, and each listener is also held weakly.
     */
    private final WeakHashMap<Activity, WeakReference<OverlapActivityListener>> listeners;
    /**
     * Packages with FLAG_SYSTEM set, read once in the constructor; apps installed later are not in
     * this set.
     */
    private Set<String> systemPackages;
    private FocusListener focusListener = new FocusChangeHandler(this);
    private AccessibilityListener accessibilityListener = new AccessibilityHandler(this);
    /**
     * Replaced by verdictFor before each scan and set by onScanEvent.
     */
    private ScanFlags scanResult;
    /**
     * Set once the foreground watcher and accessibility handler are started, so later
     * startMonitoring calls do not register them again; stopMonitoring never clears it.
     */
    private boolean hooked;


    public OverlapDetector(Context context)
    {
        // Only the application context is kept, and only weakly, so the detector does not hold on
        // to an activity.
        context = context.getApplicationContext();
        this.ownPackage = context.getPackageName();
        this.contextRef = new WeakReference<Context>(context);
        this.listeners = new WeakHashMap<Activity, WeakReference<OverlapActivityListener>>();
        loadSystemPackages();
    }

    private Context getContext()
    {
        return contextRef.get();
    }

    private Verdict verdictFor(String packageName)
    {
        // Order matters: the own package wins over the system set, and a scan runs only for other
        // packages with a known APK path. For example, a package that is not installed gives an
        // empty path and the verdict Unknown without any scan.
        Verdict result;
        if (ownPackage.equals(packageName)) {
            result = Verdict.Trusted;
        }
        else if (systemPackages.contains(packageName)) {
            result = Verdict.System;
        }
        else {
            String apkPath = getApkPath(packageName);
            if (apkPath.isEmpty()) {
                result = Verdict.Unknown;
            }
            else {
                // Fresh flags for each scan, so events from an earlier package cannot affect this
                // verdict.
                scanResult = new ScanFlags();
                AntivirusInstance.getInstance()
                        .createScanner()
                        .scanFile(apkPath, 1026, 2, this, true);

                // An untrusted event wins even if a trusted event was also seen.
                if (scanResult.untrusted) {
                    result = Verdict.Untrusted;
                }
                else {
                    result = scanResult.trusted ? Verdict.Trusted : Verdict.Unknown;
                }
            }
        }

        return result;
    }

    void checkOverlap(Activity activity)
    {
        Context context = getContext();
        if (context != null) {
            try {
                // After KitKat the permission check is skipped. On older versions the named
                // permission must be granted, otherwise the status becomes InsufficientPermission.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ||
                        context.checkCallingOrSelfPermission(decrypt(cipherBytes[7], 94, cipherBytes[62])) == PackageManager.PERMISSION_GRANTED)
                {
                    ForegroundApp app = ForegroundAppDetector.getForegroundApp(context);
                    // Only a foreground app other than this one is reported, and only to the
                    // listener registered for this activity, if that listener is still reachable.
                    if (app != null && !ownPackage.equals(app.packageName)) {
                        OverlapActivityListener overlapListener = listeners.get(activity).get();
                        if (overlapListener != null)
                            overlapListener.onOverlapActivity(app.packageName, app.className);
                    }

                    SdkContext sdkContext = SdkContext.getInstance();
                    sdkContext.getComponentRegistry().setTaskReputationStatus(ComponentStatus.OK);
                }
                else {
                    SdkContext sdkContext = SdkContext.getInstance();
                    sdkContext.getComponentRegistry().setTaskReputationStatus(ComponentStatus.InsufficientPermission);
                }
            }
            catch (SecurityException e) {
                // A SecurityException from the foreground lookup is treated like a missing
                // permission.
                SdkContext sdkContext = SdkContext.getInstance();
                sdkContext.getComponentRegistry().setTaskReputationStatus(ComponentStatus.InsufficientPermission);
            }
        }
    }

    @TargetApi(21)
    public static boolean hasOverlayPermission(Context context)
    {
        boolean result = false;
        // Always false on KitKat and earlier. On later versions it is true only when the app op is
        // MODE_ALLOWED for this app's uid and package.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            byte b1 = cipherBytes[7], b2 = cipherBytes[6];
            AppOpsManager manager = (AppOpsManager) context.getSystemService(decrypt(b1, b2, b2 & 0x20));
            result = manager.checkOp(decrypt(cipherBytes[7], cipherBytes[61] - 1, cipherBytes[3]),
                    android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }

        return result;
    }

    /** Decodes an obfuscated string from the cipher table. */
    private static String decrypt(int h, int i, int j) {
        // The first byte is 84 + 13*h, and each next byte adds cipherBytes at the following index,
        // starting at index i + 5. The result has 38 - j bytes and is interned.
        int prevKey = 84 + h * 13, current = i + 4, pos = 0;
        byte[] res = new byte[38 - j];
        if (cipherBytes == null) {
            prevKey += current;
        }
        do {
            int curKey = prevKey;
            res[pos++] = (byte) curKey;
            if (pos == res.length) {
                return new String(res, 0).intern();
            }
            prevKey = curKey + cipherBytes[++current];
        } while (true);
    }

    private static final byte[] cipherBytes = { 54, -85, 60, 15,
            15, 0, -1, 1, 3, 13, -10, 14, -3, -6, -5, -54, 69, -14,
            15, 0, -11, 5, -7, 12, -69, 39, -2, -18, 6, -2, 26,
            -30, 2, 0, 2, 14, 0, 12, -12, -14, 15, 0, -11, 5, -7,
            12, 20, -3, -69, 80, -15, 2, 8, -10, 6, -2, -23, 19,
            12, -8, -69, 73, 10, -83, 78, 1, 5, -84, 83, -3, -11,
            -2, 6, -3, 3, -4, -1, 13, -10, 14, -3, -6, -5, -42,
            45, -2, 15, -21, 22, -2, -18, 6, -2, -6, 20, 1, -19,
            19, -1, 13, -10, 14, -3, -6, -5, -54, 66, -11, 13, -5,
            -4, 10, 0, -10, 6, -1, -64, 25, -2, 15, 11, -11, -19,
            18, -8, 8 };

    private void loadSystemPackages()
    {
        systemPackages = new HashSet<String>();

        Context context = getContext();
        if (context != null) {
            for (PackageInfo pi : context.getPackageManager().
                    getInstalledPackages(0))
            {
                // Only packages with FLAG_SYSTEM set are counted as system packages.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    systemPackages.add(pi.packageName);
            }
        }
    }


    public static void openOverlaySettings(Context context)
    {
        // Does nothing on KitKat and earlier. If no activity handles the intent, the error is
        // swallowed and nothing opens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            byte b1 = cipherBytes[7], b2 = (byte)-cipherBytes[75], b3 = cipherBytes[5];
            Intent intent = new Intent(decrypt(b1, b2, b3));

            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException ignored) {}
        }
    }

    private String getApkPath(String packageName)
    {
        // An empty string, not null, stands for an unknown or missing package, so verdictFor can
        // test isEmpty().
        String result = "";
        Context context = getContext();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                if (info != null)
                    result = info.applicationInfo.sourceDir;
            }
            catch (PackageManager.NameNotFoundException ignored) {}
        }

        return result;
    }

    @Override
    public int onScanEvent(int event, int result, ThreatInfo threatInfo, ThreatType type)
    {
        // Event 1 marks the package untrusted. Event 2 marks it trusted only for a ThreatRecord
        // that flags the app and names an APK file. Other events are ignored, and the callback
        // always returns 0.
        if (event == 1) {
            scanResult.untrusted = true;
        }
        else if (event == 2 && threatInfo instanceof ThreatRecord) {
            final ThreatRecord threatRecord = (ThreatRecord) threatInfo;
            if (threatRecord.isAppFlagged() && FileFormatRecognizer.isApk(threatRecord.getObjectName()))
                scanResult.trusted = true;
        }

        return 0;
    }

    public Verdict getVerdict(String packageName)
    {
        // Null or empty names are rejected with IllegalArgumentException before any lookup.
        if (TextUtils.isEmpty(packageName)) {
            byte cb = cipherBytes[5];
            throw new IllegalArgumentException(decrypt(cb, cb | 0x29, cipherBytes[28]));
        }

        // Lower-cases the name before lookup, so Com.Example is checked as com.example.
        return verdictFor(packageName.toLowerCase());
    }


    public void stopMonitoring(Activity activity)
    {
        // Activities not being monitored are ignored. The window callback is removed before the
        // map entry, and the status turns Off once no activity is left.
        if (listeners.containsKey(activity)) {
            WindowCallbackProxy.removeCallback(activity);
            listeners.remove(activity);
            if (listeners.isEmpty()) {
                SdkContext sdkContext = SdkContext.getInstance();
                sdkContext.getComponentRegistry().setTaskReputationStatus(ComponentStatus.Off);
            }
        }
    }


    public boolean startMonitoring(Activity activity, OverlapActivityListener listener)
    {
        boolean result = false;
        // Returns false if the activity is already monitored or if hooking throws
        // NoSuchMethodException; in the latter case nothing is added to the map.
        if (!listeners.containsKey(activity)) {
            try {
                WindowCallbackProxy.installCallback(activity, focusListener);
                if (!hooked) {
                    ForegroundAppDetector.startWatching(contextRef.get());
                    AccessibilityServiceManager.getInstance(contextRef.get())
                            .registerHandler(AccessibilityHandlerType.Task_Reputation, accessibilityListener);
                    hooked = true;
                }
                // The listener is stored weakly, so the caller must keep its own reference or
                // overlaps stop being reported.
                listeners.put(activity, new WeakReference<OverlapActivityListener>(listener));
                SdkContext sdkContext = SdkContext.getInstance();
                sdkContext.getComponentRegistry().setTaskReputationStatus(ComponentStatus.OK);
                result = true;
            }
            catch (NoSuchMethodException ignored) {}
        }
        return result;
    }
}
