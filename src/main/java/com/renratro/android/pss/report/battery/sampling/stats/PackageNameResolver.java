/*
 * Maps a uid to a display name and, when one is found, the package to show for it. It does this by
 * asking PackageManager for the uid's packages, their labels and any shared-user label. Results
 * for uids that have packages go into a static map keyed by the uid as a decimal string. Every
 * resolver instance therefore shares them, and later lookups skip PackageManager. Uids with no
 * packages get a fallback name on each call and are not cached.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class PackageNameResolver {
    /**
     * Result holder. Either field can stay null when no label, or no package with a non-zero icon,
     * is found.
     */
    class UidToDetail {
        String name;
        String packageName;
    }

    static final HashMap<String, UidToDetail> mUidCache =
        new HashMap<String, UidToDetail>();
    private Context mContext;

    public PackageNameResolver(Context context) {
        mContext = context;
    }

    public UidToDetail getQuickNameForUid(BatteryStatsReflected.UidReflected uid) {
        UidToDetail uidToDetail = null;

        if (uid != null) {
            int uidFromReflected = uid.getUid();
            uidToDetail = getUidDetail(uidFromReflected);
        }

        return uidToDetail;
    }

    public UidToDetail getQuickNameForUid(int uid) {
        return getUidDetail(uid);
    }

    private UidToDetail getUidDetail(int uid) {
        UidToDetail uidDetail = new UidToDetail();
        String uidString = Integer.toString(uid);

        // A hit returns the cached instance itself, so all callers for a uid share one object.
        if (mUidCache.containsKey(uidString)) {
            uidDetail = mUidCache.get(uidString);
        } else {
            final PackageManager pm = mContext.getPackageManager();
            final String[] packages = pm.getPackagesForUid(uid);
            if (packages != null) {
                // Copy so that labels can overwrite entries while packages keeps the raw names
                // used for packageName.
                final String[] labelList = new String[packages.length];
                System.arraycopy(packages, 0, labelList, 0, packages.length);

                // Stops at the first package whose application has a non-zero icon and records it
                // as packageName. Entries after that one, and any whose lookup throws, keep the
                // package name in place of a label.
                for (int i = 0; i < labelList.length; i++) {
                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(
                            labelList[i], 0);
                        CharSequence label = ai.loadLabel(pm);
                        if (label != null) {
                            labelList[i] = label.toString();
                        }
                        if (ai.icon != 0) {
                            uidDetail.packageName = packages[i];
                            break;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }

                // With one package, the name is its label, or its package name if no label was
                // loaded. With packages [a, b], the name is the shared-user label of the first
                // package that has one, and it stays null if none has.
                if (labelList.length == 1) {
                    uidDetail.name = labelList[0];
                } else {
                    for (String p : packages) {
                        try {
                            PackageInfo pi = pm.getPackageInfo(p, 0);
                            if (pi.sharedUserLabel != 0) {
                                CharSequence nm = pm.getText(p,
                                    pi.sharedUserLabel, pi.applicationInfo);
                                if (nm != null) {
                                    uidDetail.name = nm.toString();
                                    if (pi.applicationInfo.icon != 0) {
                                        uidDetail.packageName = p;
                                    }
                                    break;
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                    }
                }

                // Only this branch stores into the cache.
                uidString = Integer.toString(uid);
                mUidCache.put(uidString, uidDetail);
                return uidDetail;
            } else {
                // No packages: uid 0 becomes Android OS and any other uid its decimal string, so
                // 1234 gives "1234".
                if (uid == 0) {
                    uidDetail.name = "Android OS";
                } else {
                    uidDetail.name = Integer.toString(uid);
                }
            }
        }

        return uidDetail;
    }
}
