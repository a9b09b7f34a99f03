package com.renratro.android.pss.report.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.AnalyticsHelper;
import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.PssReportAppPrefs;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Lists installed packages into at most one AppListReport. It keeps a package history in prefs to
 * detect installs, updates and uninstalls between runs for UserProfile analytics.
 */
public class AppListDataCollector extends DataCollectorBase {
    private static final Logger logger = LoggerFactory.getLogger(AppListDataCollector.class);
    /**
     * Excluded only from the report. These packages still go into the stored history and the
     * analytics diff.
     */
    private static final String[] mExcludedApps = new String[]{ "com.android.keyguard" };

    private static final boolean ENABLE_INCREMENTAL_REPORT = false;

    public AppListDataCollector(final Context context) {
        super(context);
    }

    @Override
    public List<SharedEntity> collect() {
        // Must be read before storePackageHistory, which overwrites the previous run's list that
        // the analytics diff needs.
        Map<String, PackageHistoryItem> packageHistory = getPackageHistory();

        List<PackageHistoryItem> newPackageHistory = new ArrayList<PackageHistoryItem>();
        List<PackageStat> packages = new ArrayList<PackageStat>();

        PackageManager packageManager = mContext.getPackageManager();
        // Flags 0 requests no extra package data.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            String packageName = applicationInfo.packageName;
            // History takes every package, excluded or not, so uninstall detection sees the full
            // set.
            newPackageHistory.add(createPackageHistoryItem(packageInfo));

            if (!shouldExclude(packageName)) {
                PackageStat.Data data = createPackageData(applicationInfo);
                PackageStat packageStat = createPackageStat(packageInfo, data);

                packages.add(packageStat);
            }
        }

        storePackageHistory(newPackageHistory);

        sendUserProfileAnalytics(packageInfos, packageHistory);

        // generate appList
        AppListReport report;

        boolean hasPackages = false;
        report = new AppListReport();
        if (!packages.isEmpty()) {
            report.Packages = packages;
            hasPackages = true;
        }
        List<SharedEntity> results;
        // This returns an empty list when nothing survives exclusion, and a single report
        // otherwise. UninstalledPackages is never set here.
        if (!hasPackages) {
            results = Collections.emptyList();
        } else {
            results = new ArrayList<SharedEntity>(1);
            results.add(report);
        }
        return results;
    }

    private void sendUserProfileAnalytics(final List<PackageInfo> packageInfos, final Map<String, PackageHistoryItem> packageHistory) {
        if (!AnalyticsHelper.isEventEnabled("UserProfile", "AppList", "off")) {
            return;
        }
        List<PackageInfo> updatedPackages = findUpdatedPackages(packageInfos, packageHistory);

        // Dispatch happens only if a non-system app was installed, updated or uninstalled. The
        // Apps or AppsUninstalled value may still be null.
        boolean shouldDispatch = false;
        String apps = null;
        // On the first run the history is empty, so every package counts as updated and none as
        // uninstalled.
        if (!updatedPackages.isEmpty()) {
            Map<String, String> appsMap = new HashMap<String, String>();
            for (PackageInfo packageInfo : updatedPackages) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // skipping system apps
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appsMap.put(packageInfo.packageName, getAppName(applicationInfo));
                }
            }
            if (!appsMap.isEmpty()) {
                shouldDispatch = true;
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                apps = new Gson().toJson(appsMap, type);
            }
        }
        List<String> uninstalledPackages = findUninstalledPackages(packageInfos, packageHistory);
        String appsUninstalled = null;
        if (!uninstalledPackages.isEmpty()) {
            // skipping system apps
            for (int i = uninstalledPackages.size() - 1; i >= 0; i--) {
                PackageHistoryItem item = packageHistory.get(uninstalledPackages.get(i));
                if (item.systemApp) {
                    uninstalledPackages.remove(i);
                }
            }
            if (!uninstalledPackages.isEmpty()) {
                shouldDispatch = true;
                appsUninstalled = new Gson().toJson(uninstalledPackages);
            }
        }

        if (shouldDispatch) {
            Analytics.Instance.createDispatcher("UserProfile").dispatch("AppList", new Extra("OS", "Android"), new Extra("Apps", apps), new Extra("AppsUninstalled", appsUninstalled));
        }
    }

    private boolean shouldExclude(final String packageName) {
        boolean exclude = false;
        for (String excludedApp : mExcludedApps) {
            if (excludedApp.equals(packageName)) {
                exclude = true;
                break;
            }
        }
        return exclude;
    }

    /**
     * Find list of packages that are either new or updated in the new list.
     *
     * @param newPackages New list of packages.
     * @param oldPackages List of packages to compare against.
     * @return List of {@link PackageInfo} objects that were either newly installed, or updated in the new list since the last run.
     */
    private List<PackageInfo> findUpdatedPackages(final List<PackageInfo> newPackages, final Map<String, PackageHistoryItem> oldPackages) {
        List<PackageInfo> packages = new ArrayList<PackageInfo>();
        for (PackageInfo newPackage : newPackages) {
            PackageHistoryItem prevItem = oldPackages.get(newPackage.applicationInfo.packageName);
            // - if item did not exist in old packages list - item got installed recently and will consider it as updated
            // - if item did exist - we will compare lastUpdateTime - if the same no need to report, otherwise consider as updated
            if (prevItem == null || prevItem.lastUpdatedTime != newPackage.lastUpdateTime) {
                packages.add(newPackage);
            }
        }
        return packages;
    }

    /**
     * Find list of packages that were uninstalled since last run.
     */
    private List<String> findUninstalledPackages(final List<PackageInfo> newPackages, final Map<String, PackageHistoryItem> oldPackages) {
        // A copy of the keys, so the removals below leave the history map untouched.
        List<String> packages = Lists.newArrayList(oldPackages.keySet());
        for (PackageInfo newPackage : newPackages) {
            packages.remove(newPackage.applicationInfo.packageName);
        }
        return packages;
    }

    //region {storage}
    private Map<String, PackageHistoryItem> getPackageHistory() {
        String jsonStr = PssReportAppPrefs.getInstance(mContext).getPreviousAppListContent();
        Map<String, PackageHistoryItem> map;
        if (jsonStr == null) {
            // A null pref means no earlier run. The immutable empty map is only read.
            map = Collections.emptyMap();
        } else {
            Type type = new TypeToken<List<PackageHistoryItem>>() {
            }.getType();
            List<PackageHistoryItem> prevAppList = new Gson().fromJson(jsonStr, type);
            map = new HashMap<String, PackageHistoryItem>();

            for (PackageHistoryItem newPackage : prevAppList) {
                // If a package name repeats, the last entry wins.
                map.put(newPackage.packageName, newPackage);
            }
        }
        return map;
    }

    private void storePackageHistory(final List<PackageHistoryItem> packages) {
        Type typeObject = new TypeToken<List<PackageHistoryItem>>() {
        }.getType();
        Gson gson = new Gson();
        String json = gson.toJson(packages, typeObject);
        PssReportAppPrefs.getInstance(mContext).setPreviousAppListContent(json);
    }

    //endregion

    private PackageHistoryItem createPackageHistoryItem(final PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        PackageHistoryItem item = new PackageHistoryItem();
        item.packageName = packageInfo.packageName;
        item.systemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        item.lastUpdatedTime = packageInfo.lastUpdateTime;
        return item;
    }

    private String getAppName(final ApplicationInfo applicationInfo) {
        String appName;
        try {
            appName = applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        } catch (Exception ex) {
            // If the label cannot be loaded, the package name is used instead.
            appName = applicationInfo.packageName;
        }
        return appName;
    }

    private PackageStat.Data createPackageData(final ApplicationInfo applicationInfo) {
        PackageStat.Data data = new PackageStat.Data();
        data.name = getAppName(applicationInfo);
        data.packageName = applicationInfo.packageName;
        data.className = applicationInfo.className;
        data.dataDir = applicationInfo.dataDir;
        data.isEnabled = applicationInfo.enabled;
        data.flags = applicationInfo.flags;
        data.nativeLibraryDir = applicationInfo.nativeLibraryDir;
        if (ConfigurationManager.getInstance().get("allow_collecting_apps_permissions", Boolean.class, true)) {
            // The field is left null when the setting disables it.
            data.permission = applicationInfo.permission;
        }
        data.processName = applicationInfo.processName;
        data.publicSourceDir = applicationInfo.publicSourceDir;
        data.sourceDir = applicationInfo.sourceDir;
        data.targetSdkVersion = applicationInfo.targetSdkVersion;
        data.publicSourceDirSize = getFileSize(applicationInfo.publicSourceDir);
        data.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return data;
    }

    private PackageStat createPackageStat(final PackageInfo packageInfo, final PackageStat.Data packageData) {
        PackageStat packageStat = new PackageStat();
        packageStat.AndroidApp = packageData;
        packageStat.VersionCode = packageInfo.versionCode;
        packageStat.VersionName = packageInfo.versionName;
        packageStat.FirstInstallTime = packageInfo.firstInstallTime;
        packageStat.LastUpdateTime = packageInfo.lastUpdateTime;
        return packageStat;
    }

    private long getFileSize(final String filePath) {
        long size = 0;
        try {
            File f = new File(filePath);
            // This yields 0 for a missing file. A null path throws and is caught, so the size also
            // stays 0.
            size = f.length();
        } catch (Exception e) {
            logger.d("Failed to calculate app PublicSourceDir size", e, new Object[0]);
        }
        return size;
    }

    /**
     * Stored as JSON by Gson under the field names. Renaming a field stops earlier history from
     * being read into it.
     */
    private static final class PackageHistoryItem implements Serializable {
        private static final long serialVersionUID = 6388160747087248458L;

        public String packageName;
        public boolean systemApp;
        public long lastUpdatedTime;
    }
}
