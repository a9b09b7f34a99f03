/*
 * Turns queued server commands into work. processAction reads the command name from an
 * ActionQueueObject and routes it to the matching protected method, which forwards to the
 * ServerActionReceiver taken from ServiceRegistry; the settings snapshot goes to MtsUtils instead.
 * Unknown command names return false, and each recognised one returns true once its call returns.
 */
package com.renratro.android.mts.actions;

import android.content.Context;

import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.mts.receiver.ServerActionReceiver;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.MtsUtils;

public class ActionCommandHandler extends ActionHandler {
    private final ServerActionReceiver receiver;

    public ActionCommandHandler(Context context) {
        // The receiver is fetched once here, so every later call goes to this same instance; the
        // context itself is not kept.
        receiver = ServiceRegistry.getInstance(context).getReceiverRegistry();
    }

    protected void checkFiles(Context context, String scanInclude, String requestId) {
        receiver.checkFiles(context, scanInclude, requestId);
    }

    protected void scanHealth(Context context, String scanInclude, String requestId) {
        receiver.scanHealth(context, scanInclude, requestId);
    }

    protected void uninstallApplication(Context context, String packageName, String requestId) {
        receiver.uninstallApplication(context, packageName, requestId);
    }

    protected void stopApplication(Context context, String packageName, String requestId) {
        receiver.stopApplication(context, packageName, requestId);
    }

    protected void deleteFiles(Context context, String fileName, String requestId) {
        receiver.deleteFiles(context, fileName, requestId);
    }

    protected void takeSettingsSnapshot(Context context, String requestId) {
        MtsUtils.startSettingSnapshot(context, requestId, true);
    }

    @Override
    public boolean processAction(ActionQueueObject aqo, Context context) {
        boolean processed = true;

        String action = aqo.getCommand();
        String requestId = aqo.getId();
        String commandId = aqo.getSrc();

        // A switch on a String throws NullPointerException if getCommand returned null.
        switch (action) {
            case "checkFiles":
                checkFiles(context, aqo.getExtra(), requestId);
                break;
            case "scanHealthStart":
                // This case passes the request id and the value from getSrc to scanHealth, not the
                // extra.
                scanHealth(context, requestId, commandId);
                break;
            case "applicationStop":
                stopApplication(context, aqo.getExtra(), requestId);
                break;
            case "applicationUninstall":
                uninstallApplication(context, aqo.getExtra(), requestId);
                break;
            case "deleteFile":
                deleteFiles(context, aqo.getExtra(), requestId);
                break;
            case "settingsnapshot":
                takeSettingsSnapshot(context, requestId);
                break;
            default:
                // Names match exactly and case-sensitively, so for example "CheckFiles" lands here
                // and yields false.
                processed = false;
                break;
        }

        return processed;
    }
}
