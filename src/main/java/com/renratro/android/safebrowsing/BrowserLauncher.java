package com.renratro.android.safebrowsing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renratro.android.util.util.PackageUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class BrowserLauncher {
    private static final Logger logger = LoggerFactory.a(BrowserLauncher.class);

    /**
     * Opens the browser to the following url, with the app specified in the package name. The activity is used to specify which activity is opened.
     */
    public static void openInBrowser(String url, Context context, String packageName, String activity) {
        try {
            Intent chromeIntent = new Intent(Intent.ACTION_VIEW);
            // The one full class name isChromeActivity recognises is used as given; any other name
            // is treated as a suffix and appended to the package, e.g. "com.x" with
            // ".BrowserActivity" targets "com.x.BrowserActivity".
            if(isChromeActivity(activity))
                chromeIntent.setClassName(packageName, activity);
            else
                chromeIntent.setClassName(packageName, packageName + activity);
            // NEW_TASK is needed because the context may not be an Activity, and REORDER_TO_FRONT
            // brings an already running browser activity forward instead of stacking a new one.
            chromeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
            // The standard browser application-id extra, set to the package, lets the browser
            // reuse the window tied to that id rather than open a new one.
            chromeIntent.putExtra("com.android.browser.application_id", packageName);
            chromeIntent.setData(Uri.parse(url));
            context.startActivity(chromeIntent);
        } catch (ActivityNotFoundException e) {
            logger.b("Unable to find chrome browser activity class");
        }
    }

    public static String stripScheme(String url) {
        String result = url.replaceAll("http://", "");
        result = result.replaceAll("https://", "");
        result = result.replaceAll("www.", "");
        return result;
    }

    /**
     * Checks which package is installed, and returns the first one found.
     */
    public static String findInstalledPackage(Context context, String[] packages) {
        // Stays null when the list is null or no listed package is installed, so callers must
        // handle a null result.
        String installedPackage = null;

        if(packages != null) {
            PackageManager packageManager = context.getPackageManager();
            for(String pkg : packages) {
                if(PackageUtil.checkPackageInstalled(packageManager, pkg)) {
                    installedPackage = pkg;
                    break;
                }
            }
        }
        return installedPackage;
    }


    public static boolean isChromeActivity(String className){
        return className.equals("com.google.android.apps.chrome.Main");
    }
}
