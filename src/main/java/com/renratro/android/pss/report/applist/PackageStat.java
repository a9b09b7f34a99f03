package com.renratro.android.pss.report.applist;

import java.io.Serializable;

/**
 * One reported package with version data from PackageInfo. Install and update times are epoch
 * milliseconds.
 */
public class PackageStat implements Serializable {
    private static final long serialVersionUID = 5666731609045890154L;

    public Data AndroidApp;
    public long FirstInstallTime;
    public long LastUpdateTime;
    public int VersionCode;
    public String VersionName;

    /**
     * ApplicationInfo values copied by the collector. permission may be null when its collection
     * is disabled, and publicSourceDirSize is 0 when it cannot be read.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 5297828504700686988L;

        public String className;
        public String dataDir;
        public int flags;
        public boolean isEnabled;
        public boolean isSystemApp;
        public String name;
        public String nativeLibraryDir;
        public String packageName;
        public String permission;
        public String processName;
        public String publicSourceDir;
        public long publicSourceDirSize;
        public String sourceDir;
        public int targetSdkVersion;
    }

}
