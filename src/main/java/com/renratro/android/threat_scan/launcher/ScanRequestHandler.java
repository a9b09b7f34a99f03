/*
 * Reacts to system events (an app installed, media mounted, a package changed) by deciding whether
 * a threat scan may run and, if so, starting the threat-scan service with the scans to queue in
 * intent extras. Every path first requires that setup is done and the threat-scan feature is
 * enabled, and each event adds its own preference or package check. The service class is looked up
 * in ImplementationRegistry rather than named directly. The install and media paths also dispatch
 * analytics events.
 */
package com.renratro.android.threat_scan.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.threat_scan.scan.SingleAppScan;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Handles scan request triggers: checks whether a scan should be done (isServiceEnabled),
 * sets up the scans to run and starts the scan service.
 */
public class ScanRequestHandler {
    private static final Logger log = LoggerFactory.getLogger(ScanRequestHandler.class);
    
    /**
     * One dispatcher per handler instance, created under the ThreatScanService name.
     */
    private IAnalyticsDispatcher analytics = Analytics.Instance
            .createDispatcher("ThreatScanService");

    protected boolean isServiceEnabled(Context context) {
        return new FeatureLevels(context).isThreatScanEnabled();
    }

    public void onAppInstalled(Context context, Intent intent) {
        // Besides readiness, the realtime-scan preference must be on; otherwise installs are not
        // scanned.
        if (isReadyToScan(context)
                && SecurityPrefs.getInstance(context).isSecurityScanRealtime()) {
            Class<?> serviceClz = ImplementationRegistry.getInstance().getImplementationClass(
                    ThreatScanServiceBean.class);
            Intent serviceIntent = new Intent(context, serviceClz);
            // For a package intent, the data URI's scheme-specific part is the package name; for
            // example, package:com.example.app yields com.example.app.
            String packageName = intent.getData().getSchemeSpecificPart();
            serviceIntent.putExtra("scan_to_add_extra", new SingleAppScan(packageName, null));
            context.startService(serviceIntent);

            analytics.dispatch("NewAppScanned",
                    new Extra("PackageName", packageName));
        }
    }

    private boolean isReadyToScan(Context context) {
        return AppPrefs.getInstance(context).isSetupDone()
                && isServiceEnabled(context);
    }

    /**
     * Scans all mounted media on a media mount event.
     */
    public void onMediaMounted(Context context) {
        if (!isReadyToScan(context)) {
            log.b("Detected media mount event but not starting threat scan because setup "
                    + "not completed.");
        } else if (!SecurityPrefs.getInstance(context).isSecurityScanIfMediaChanged()) {
            log.b("Detected media mount event but not starting threat scan because "
                    + "security_scan_if_media_changed preference is false.");
        } else {
            log.b("Detected media mount event and starting threat scan.");

            Class<?> clz = ImplementationRegistry.getInstance().getImplementationClass(
                    ThreatScanServiceBean.class);
            Intent intent = new Intent(context, clz);
            intent.putExtra("scan_to_add_extra", new AllMediaScan());
            // Only this path sets the progress-started extra.
            intent.putExtra("com.renratro.android.extra.progress.started", true);
            context.startService(intent);
            
            analytics.dispatch("NewMountedMediaScanned");
        }
    }

    /**
     * Scans all applications and media when the changed package is installed.
     */
    public void onPackageChanged(Context context, Intent intent) {
        // Because of the short-circuit, the package lookup runs only once the app is ready, and a
        // package that cannot be found starts no scan.
        if (isReadyToScan(context) && isPackageInstalled(context, intent)) {
            scanAllApps(context, intent);
        }
    }

    protected boolean isPackageInstalled(Context context, Intent intent) {
        boolean installed = false;

        String packageName = null;
        try {
            packageName = intent.getData().getSchemeSpecificPart();
            // getApplicationInfo throws NameNotFoundException when no such package is installed.
            // That exception is logged and false is returned, so reaching the next line shows the
            // package exists.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            log.c("Failed to lookup application: " + packageName, e);
        }
        return installed;
    }

    private void scanAllApps(Context context, Intent intent) {
        Class<?> clz = ImplementationRegistry.getInstance().getImplementationClass(
                ThreatScanServiceBean.class);
        Intent serviceIntent = new Intent(context, clz);
        // Two extras queue both an all-app scan and an all-media scan in a single service start.
        serviceIntent.putExtra("scan_to_add_extra", new AllAppScan());
        serviceIntent.putExtra("second_scan_to_add_extra", new AllMediaScan());
        context.startService(serviceIntent);
    }

}
