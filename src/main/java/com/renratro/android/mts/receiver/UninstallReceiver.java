/*
 * Removes an uninstalled package from the shared PackageCache and tells local listeners that
 * results changed.
 */
package com.renratro.android.mts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renratro.android.mts.model.PackageCache;

public class UninstallReceiver extends BroadcastReceiver {
    private PackageCache store = createStore();

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getData().toString();
        // "package:com.example.app" yields com.example.app; without the prefix indexOf gives -1
        // and the substring starts at index 7.
        String packageName = data.substring(data.indexOf("package:") + "package:".length());
        if (!TextUtils.isEmpty(packageName)) {
            store.removePackage(packageName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_RESULTS_UPDATED"));
        }
    }

    protected PackageCache createStore() {
        return PackageCache.getInstance();
    }
}
