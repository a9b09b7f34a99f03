package com.renratro.android.pss.report.applist;

import com.renratro.android.pss.datacollection.SharedEntity;

/**
 * Installed-package report sent to "android-apps" under key "appdata". The collector fills only
 * Packages.
 */
public class AppListReport extends SharedEntity {

    private static final long serialVersionUID = -4578321564303480254L;

    public java.util.List<PackageStat> Packages;

    public java.util.List<String> UninstalledPackages;

    @Override
    public String getListenerUrlPath() {
        return "android-apps";
    }

    @Override
    public String getKey() {
        return "appdata";
    }

}
