/*
 * Repeatedly kills a package's process and, about once a second, sends the user back to a removal
 * screen. This continues until the package is gone, the protection time runs out, or the handler
 * reports blocking disabled. With checkActivity set, it reopens the device-admin screen while the
 * package is still an active admin, unless the unblock dialog is showing. Once that admin is gone,
 * it starts the uninstall flow. Without checkActivity, it reopens the uninstall screen until the
 * package no longer exists. persistent limits the loop to a single kill-and-sleep pass.
 */
package com.norsavia.core;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.norsavia.antivirus.AppUninstallingHandler;
import com.norsavia.shared.SdkUtils;

class UnblockWaitTask implements Runnable {
    final AntivirusInstanceImpl antivirus;
    final boolean persistent;
    final String packageName;
    final boolean checkActivity;
    final AppUninstallingHandler uninstallHandler;
    final Activity activity;

    UnblockWaitTask(AntivirusInstanceImpl antivirus, boolean persistent, String packageName, boolean checkActivity, AppUninstallingHandler uninstallHandler, Activity activity) {
        this.antivirus = antivirus;
        this.persistent = persistent;
        this.packageName = packageName;
        this.checkActivity = checkActivity;
        this.uninstallHandler = uninstallHandler;
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean finished;

        long startTime = SystemClock.elapsedRealtime();
        // With persistent set, finished is true after the first kill and sleep, so the loop ends
        // at once. When checkActivity is also set, the uninstall flow then starts.
        boolean stopForce = persistent;

        do {
            antivirus.killProcess(packageName);
            finished = stopForce;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {}

            if (finished) {
                break;
            }

            if (checkActivity) {
                // No active admin for the package marks the wait finished, which triggers the
                // uninstall flow below.
                if (null == DeviceAdminUtil.findActiveAdmin(antivirus.appContext, packageName)) {
                    finished = true;
                    break;
                } else if (!antivirus.unblockDialogShown) {
                    Intent intent = DeviceAdminUtil.buildAdminIntent(antivirus.appContext, packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    antivirus.appContext.startActivity(intent);
                }
            } else {
                if (!SdkUtils.isPackageExisted(antivirus.appContext, packageName)) {
                    break;
                } else {
                    Intent intent = AntivirusInstanceImpl.buildUninstallIntent(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    antivirus.appContext.startActivity(intent);
                }
            }

            // Checked after each relaunch, so the handler can end the loop between passes.
            if (null != uninstallHandler && uninstallHandler.isBlockDisabled()) {
                break;
            }
        } while (SystemClock.elapsedRealtime() - startTime < antivirus.uninstallProtectionTime);

        // The dialog is hidden on the main handler, and the shown flag is reset here so the next
        // wait starts clean.
        if (null != uninstallHandler && antivirus.unblockDialogShown) {
            antivirus.mainHandler.post(new HideDialogTask(this));
            antivirus.unblockDialogShown = false;
        }

        // Only the device-admin path leads to the uninstall flow, and only when the admin was
        // found gone or persistent ended the loop.
        if (checkActivity && finished) {
            antivirus.startUninstallFlow(false, packageName, activity);
        }

    }
}
