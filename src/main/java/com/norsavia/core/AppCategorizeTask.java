/*
 * Runnable that walks every application the package manager reports as installed and asks the
 * shared AppCategorizer for each package's category. The returned category is not kept.
 */
package com.norsavia.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norsavia.appcategorizer.AppCategorizer;
import com.norsavia.appcontrol.impl.AppControlImpl;

import java.io.IOException;
import java.util.List;

public class AppCategorizeTask implements Runnable
{
    final AppControlImpl appControl;

    public AppCategorizeTask(AppControlImpl appControl) {
        this.appControl = appControl;
    }

    @Override
    public void run() {
        final PackageManager pm = AppControlImpl.getContext(appControl).getPackageManager();
        final List<ApplicationInfo> packages =
                pm.getInstalledApplications(0);
        final AppCategorizer ac = AppCategorizer.getInstance();
        for(final ApplicationInfo packageInfo : packages) {
            try {
                ac.getCategory(packageInfo.packageName);
            }
            catch(final IOException e) {
                // An IOException for one package is only printed, so the loop goes on with the
                // remaining packages.
                e.printStackTrace();
            }
        }
    }

}
