package com.norsavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.ManifestChecker;
import com.norsavia.core.SdkContext;

/**
 * Starts the SDK service on a received broadcast if the SDK is not initialized yet.
 */
@PublicAPI
public final class StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The service is started only if the SDK is not yet initialized and the manifest declares
        // the SDK service. Otherwise the broadcast is ignored.
        if (!SdkContext.getInstance().isInitialized()) {
            if (ManifestChecker.hasSdkService(context)) {
                com.norsavia.SdkService.start(context);
            }
        }
    }
}
