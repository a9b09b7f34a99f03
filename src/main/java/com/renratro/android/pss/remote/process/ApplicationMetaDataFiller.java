package com.renratro.android.pss.remote.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renratro.android.pss.utils.Filler;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

/**
 * Sets FriendlyName from the package label. There is one instance per Context, shared by every
 * sampler built from that Context, so the label cache lives as long as the instance.
 */
public class ApplicationMetaDataFiller implements Filler<ProcessInfo> {
    private Map<String, Optional<ApplicationInfo>> mCachePackagesMetaData = Maps.newHashMap();
    private Set<String> packagesWithoutFriendlyName = Sets.newHashSet("com.android.keyguard");

    private PackageManager mPackageManager;
    private Context mContext;

    private static ConcurrentMap<Context, ApplicationMetaDataFiller> instances = Maps.newConcurrentMap();

    private ApplicationMetaDataFiller(Context applicationContext) {
        mContext = applicationContext;
    }

    public static ApplicationMetaDataFiller getInstance(Context context) {
        // putIfAbsent keeps the first instance stored for a Context. A later call still constructs
        // an object but returns the stored one.
        instances.putIfAbsent(context, new ApplicationMetaDataFiller(context));
        return instances.get(context);
    }

    @Override
    public void fill(ProcessInfo info) {
        if (mPackageManager == null) {
            mPackageManager = mContext.getPackageManager();
        }

        String packageName = info.PackageName;

        // A null here means the package was never looked up. An absent Optional means the lookup
        // failed, and it is not retried.
        Optional<ApplicationInfo> applicationInfoOption = mCachePackagesMetaData.get(packageName);
        if (applicationInfoOption == null) {
            try {
                applicationInfoOption = Optional.of(mPackageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
            } catch (Exception e) {
                applicationInfoOption = Optional.absent();
            }
            mCachePackagesMetaData.put(packageName, applicationInfoOption);
        }

        // Listed packages keep whatever name was set before, by default the process name.
        if (applicationInfoOption.isPresent() && !packagesWithoutFriendlyName.contains(packageName)) {
            CharSequence friendlyName = applicationInfoOption.get().loadLabel(mPackageManager);
            if (friendlyName != null) {
                info.FriendlyName = friendlyName.toString();
            }
        }

        // Falls back to the package name when no label was set.
        if (Strings.isNullOrEmpty(info.FriendlyName)) {
            info.FriendlyName = packageName;
        }

    }
}
