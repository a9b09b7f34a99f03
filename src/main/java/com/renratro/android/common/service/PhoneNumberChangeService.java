package com.renratro.android.common.service;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;

/**
 * Waits for a usable network after a phone number change, then syncs properties. The wake lock is
 * always released afterwards.
 */
@SuppressWarnings("PMD")
public class PhoneNumberChangeService extends IntentService {

    public PhoneNumberChangeService() {
        super("PhoneNumberChangeService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            waitForNetworkThenSync(intent);
        } finally {
            // release wake lock
            AppHelper.releaseWakeLock(AppConstants.WAKE_LOCK_PHONE_NUMBER_CHANGE);
        }
    }

    /**
     * The loop stops on Wi-Fi, 4G or 3G, or once more than 120000 ms have passed since it started.
     * Sync runs in either case, with or without a network.
     */
    protected void waitForNetworkThenSync(Intent intent) {
        // check the network. It there is none active then wait for one or until the wait timeout expires
        long endTime = System.currentTimeMillis();
        while (true) {
            // check for connectivity
            NetworkUtil networkConnectivity = NetworkUtil.getNetworkConnectivity(getApplicationContext());
            if (networkConnectivity == NetworkUtil.WIFI_CONNECTED ||
                    networkConnectivity == NetworkUtil.FOUR_G_CONNECTED ||
                    networkConnectivity == NetworkUtil.THREE_G_CONNECTED ||
                    System.currentTimeMillis() - endTime > 120000L) {
                break;
            }

            // sleep and try again
            try {
                // Connectivity is checked every 10 seconds, so there are at most about 13 checks.
                // An interrupt is ignored and the loop continues.
                Thread.sleep(10000L);
            } catch (Exception ex) {
                // intentionally left blank
            }
        }

        // sync
        AppHelper.syncPropertiesIfNeeded(getApplicationContext());

    }

}
