/*
 * Starts CloudConsultationService only when app assist or threat scan is enabled and the device is
 * on Wi-Fi. Otherwise it does nothing, and nothing is scheduled for a later try. Each call reads
 * the feature levels again through a new FeatureLevels and keeps no state between calls.
 */
package com.renratro.android.security.consult;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.security.cloud.CloudConsultationService;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class CloudConsultationLauncher {
    // Static Fields
    private static final Logger log = LoggerFactory.a(CloudConsultationLauncher.class);

    // Public Methods
    public void startCloudConsultationIfOnline(Context context) {
        // if any of the cloud features are enabled, start the service
        FeatureLevels features = new FeatureLevels(context);
        if (features.isAppAssistEnabled()  
                || features.isThreatScanEnabled()) {

            NetworkUtil networkState = NetworkUtil.getNetworkConnectivity(context);
            // The network state is logged before the decision, so the log shows why the service
            // did or did not start.
            log.a("Network State before running Cloud Consultation: " + networkState);

            // Only WIFI_CONNECTED leads to a start; any other network state skips the service.
            if (networkState == NetworkUtil.WIFI_CONNECTED) {
                Intent intent = new Intent(context, CloudConsultationService.class);
                context.startService(intent);
            }
        }
    }
}
