/*
 * Opens the store page for the app id given in the "applicationId" extra, after dispatching an
 * InstallApp analytics event with that id. A device without a store app is tolerated silently.
 */
package com.renratro.android.pss.service;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;

import java.util.HashMap;

/**
 * Service to handle the installation of an app.
 */
public class InstallAppService extends IntentService {

    private final IAnalyticsDispatcher mAnalytics = Analytics.Instance.createDispatcher("InstallAppService");

    public InstallAppService() {
        super(InstallAppService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent inServiceInfo) {
        // NEW_TASK is required because a service has no activity task of its own to start the
        // store screen in.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        String applicationId = inServiceInfo.getStringExtra("applicationId");

        // Analytics is sent before the launch, so the event is recorded even when no store app
        // exists. A missing extra is formatted as the text "null" in the URL.
        SendAnalytics(applicationId);

        // Open the package in the app store.
        String url = String.format("market://details?id=%s", applicationId);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        marketIntent.addFlags(flags);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // no store app on the device
        }
    }

    private void SendAnalytics(String applicationId) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("applicationId", applicationId);
        mAnalytics.dispatch("InstallApp", properties);
    }
}
