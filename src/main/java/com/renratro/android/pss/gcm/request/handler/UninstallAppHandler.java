/*
 * Opens the system uninstall screen for the package named in the ApplicationId extra, but only
 * when PackageManager reports that package as installed.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;

public class UninstallAppHandler implements RequestHandler {
    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_UninstallApplication;
    }

    @Override
    public void handle(Intent intent, Context context) {
        Bundle extras = intent.getExtras();

        String applicationPackage = extras.getString("ApplicationId");

        if (isAppInstalled(applicationPackage, context)) {
            final Uri packageURI = Uri.parse("package:" + applicationPackage);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // NEW_TASK allows starting the activity from a Context that is not an Activity;
            // CLEAR_TOP removes activities above an existing instance in the task.
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstallIntent);
        }
    }

    private boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // A NameNotFoundException is what signals absence. The GET_ACTIVITIES flag only asks
            // for extra data and does not change the result of the check.
            PackageInfo packageInfo = pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
