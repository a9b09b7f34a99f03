package com.dorrarex.components.statistics.popularity;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Reports the verdict of one application to the popularity (WLIP) service. The service is
 * outside this repository: nothing is sent and false is returned.
 */
public final class Wlip {

    private final int nativeHandle;

    public Wlip(int nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public boolean reportVerdict(Context context, PackageInfo packageInfo, byte[] apkMd5, byte[] dexMd5,
            WlipVerdict verdict, WlipTrustScenario scenario) {
        return false;
    }
}
