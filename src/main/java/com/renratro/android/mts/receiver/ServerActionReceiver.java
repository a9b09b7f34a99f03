/*
 * Turns server-issued actions into local work: each public method takes a Context plus the
 * action's payload or identifiers and starts a service, an activity or a local broadcast.
 * stopApplication, uninstallApplication and deleteFiles parse a JSON string, read one field and
 * pass it with the action id to an activity. notifyDeviceStop and handleUninstall send a
 * device-triggered local broadcast and then start the upload service or the uninstall activity.
 * currentAction is held for callers and only its accessors touch it.
 */
package com.renratro.android.mts.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.service.beans.LocationSyncService;
import com.renratro.android.mts.activity.HealthScanNotification;
import com.renratro.android.mts.activity.ServerActionNotifierActivity;
import com.renratro.android.mts.activity.StopAppActivity;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.mts.service.JSONUploaderService;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.pss.utils.ConfigurationManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the property received from server and performs actions like launching service or activities.
 */
public class ServerActionReceiver {

    private static final Logger logger = LoggerFactory.a(ServerActionReceiver.class);
    private String currentAction;

    /**
     * A scanType of "csp" starts the HealthScanNotification activity; any other value, null or
     * empty included, builds a HealthScanService intent and also calls MtsUtils.startScanService
     * with the action id. Both intents carry is_server_scan=true, which makes the
     * HealthScanService full-scan precheck fail and show its progress notification.
     */
    public void scanHealth(Context context, String actionId, String scanType) {
        Intent scanIntent = null;
        if (!TextUtils.isEmpty(scanType) && scanType.equals("csp")) {
            scanIntent = new Intent(context, ImplementationRegistry.getInstance().getImplementationClass(HealthScanNotification.class));
            scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else {
        	scanIntent = new Intent(context, ImplementationRegistry.getInstance().getImplementationClass(HealthScanService.class));
            MtsUtils.startScanService(context, actionId);
        }
        scanIntent.putExtra("action_id", actionId);
        scanIntent.putExtra("is_server_scan", true);
        scanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The wake lock is taken before the scan starts; the HealthScanService scan thread
        // releases the same key when it finishes.
        AppHelper.acquireWakeLock(context, AppConstants.HEALTH_SCAN_WAKE_LOCK, 1);

        if (!TextUtils.isEmpty(scanType) && scanType.equals("csp")) {
        	context.startActivity(scanIntent);
        }
        else { // start service for normal scan
        	context.startService(scanIntent);
        }
    }

    /**
     * Handles stopping a specific app.
     */
    public void stopApplication(Context context, String action, String id) {
        if (!TextUtils.isEmpty(action)) {
            try {
                // Expects a payload such as {"pkg":"com.example.app"}; invalid JSON or a missing
                // pkg key throws JSONException, which is only logged.
                JSONObject obj = new JSONObject(action);
                String pkgName = obj.getString("pkg");
                StopAppActivity.startAction(context, pkgName, id);
            } catch (JSONException e) {
                logger.d("Failed to parse property", e);
            }
        }
    }

    public void notifyDeviceStop(Context context, String pkgName, String actionId) {

        // The local broadcast goes out first, then JSONUploaderService gets an applicationStop
        // action; the pkg extra is added only for a non-empty package name.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("deviceTriggeredStop"));
        Intent intent = new Intent(context, JSONUploaderService.class);
        intent.setAction("applicationStop");
        intent.putExtra("deviceTriggeredStop", true);
        intent.putExtra("action_id", actionId);
        if (!TextUtils.isEmpty(pkgName)) {
            intent.putExtra("pkg", pkgName);
        }
        context.startService(intent);
    }

    /**
     * Handles uninstall of a specific app.
     */
    public void uninstallApplication(Context context, String action, String id) {
        if (!TextUtils.isEmpty(action)) {
            try {
                JSONObject obj = new JSONObject(action);
                String pkgName = obj.getString("pkg");
                ServerActionNotifierActivity.startAction(context, pkgName, id, "uninstallAction");
            } catch (JSONException e) {
                logger.d("Failed to parse property", e);
            }
        }
    }

    public void handleUninstall(Context context, String pkgName, String id) {

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("deviceTriggeredUninstall"));

        if (!TextUtils.isEmpty(pkgName)) {
            Intent intent = MtsUtils.createUninstallIntent(pkgName);
            // The session is recorded for the package before the uninstall screen opens. With an
            // empty package name no activity starts, but the broadcast and the battery usage
            // refresh still run.
            ServiceRegistry.getInstance(context).setSession(pkgName, 2);
            intent.putExtra("action_id", id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        ServiceRegistry.getInstance(context).getBatteryUsageManager().refresh();
    }

    public void deleteFiles(Context context, String action, String id) {
        if (!TextUtils.isEmpty(action)) {
            try {

                JSONObject obj = new JSONObject(action);
                // Same pattern as uninstallApplication, but it reads filePath and passes the
                // "deleteAction" kind.
                String filePath = obj.getString("filePath");
                ServerActionNotifierActivity.startAction(context, filePath, id, "deleteAction");

            } catch (JSONException e) {
                logger.d("Failed to parse property", e);
            }
        }
    }

    public void checkFiles(Context context, String message, String id) {
        try
        {
            JSONObject obj = new JSONObject(message);
            String scanType = obj.getString("scanType");
            // A fileScan message clears the stored defs file name, so the next HealthScanService
            // full scan gets a null stream from openDefsFile. It then refreshes battery usage and
            // returns without reaching the location step.
            if(scanType.equals("fileScan"))
            {
                AppPrefs.getInstance(context).set("mts-filescan-defs-name", "");
                ServiceRegistry.getInstance(context).getBatteryUsageManager().refresh();
                return;
            }
        }
        catch(Exception ex)
        {
            // Any failure, invalid JSON or a missing scanType included, is logged and falls
            // through to the location sync step.
            logger.d("Error occurred while processing downloaded file: " + ex.toString());
        }

        boolean shouldDisable =
        ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false);
        // The default is false, so when the setting is unset the location sync service starts.
        if (true != shouldDisable) {

            Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(LocationSyncService.class);

            Intent serviceIntent = new Intent(context, clazz);
            context.startService(serviceIntent);
        }
    }

    /**
     * Backup and restore requests have no handling in this app; they are only logged.
     */
    public void backup(Context context, String path, String id) {
        logger.b("backup request not handled: " + id);
    }

    public void restore(Context context, String path, String id) {
        logger.b("restore request not handled: " + id);
    }

    public String getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(String currentAction) {
        this.currentAction = currentAction;
    }
}
