package com.norsavia.antivirus.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsavia.core.SdkContext;

/**
 * The cloud (UDS) check needs a network connection: it is available while one is up.
 */
public final class UdsAvailabilityChecker {

    private UdsAvailabilityChecker() {
    }

    public static boolean isAvailable() {
        Context context = SdkContext.getInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
