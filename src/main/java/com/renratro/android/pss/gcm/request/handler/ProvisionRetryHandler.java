/*
 * Restarts auto-provisioning when the server asks for a retry. It does so only on a device that
 * has not finished auto-provisioning and where getSplashScreenFirstCreation returns null. handle
 * checks AppPrefs first, then PermanentAppPrefs. It then clears the stopped flag and starts the
 * auto-provision service. Every branch that passes the preference checks reports its outcome
 * through an analytics dispatcher named after this class.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ProvisionRetryHandler implements RequestHandler {
    private static final Logger logger = LoggerFactory.a(ProvisionRetryHandler.class);

    /**
     * One dispatcher per handler instance, tagged with the simple class name.
     */
    final IAnalyticsDispatcher mAnalytics = Analytics.Instance.createDispatcher(ProvisionRetryHandler.class.getSimpleName());

    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_RetryProvision;
    }

    @Override
    public void handle(Intent intent, Context context) {
        logger.a("AutoProvision - retry handler is activated");

        AppPrefs appPrefs = AppPrefs.getInstance(context);
        // Without preferences the provisioning state is unknown, so the handler logs and does
        // nothing further.
        if (appPrefs == null) {
            logger.d("cannot get appPrefs and cant detect if user already autoprovisioned");
            return;
        }
        if (appPrefs.isAutoProvisionDone()) {
            mAnalytics.dispatch("RetryAutoProvision_DeviceAlreadyAutoProvisioned");
            return;
        }

        PermanentAppPrefs appInstallationPrefs = PermanentAppPrefs.getInstance(context);
        if (appInstallationPrefs == null) {
            logger.d("cannot get appInstallationPrefs and cant detect if user opened the app before");
            return;
        }

        // isAutoProvisionDone is already known to be false here. The deciding check is whether the
        // splash-screen first-creation value was ever recorded.
        if (!appPrefs.isAutoProvisionDone() && appInstallationPrefs.getSplashScreenFirstCreation() == null) {
            logger.a("Setting AutoProvisionStoppedByServer to false");
            // Clears the stopped state in the permanent preferences before the service is started
            // again.
            appInstallationPrefs.setWasAutoProvisionStopped(false);

            AppHelper.startAutoProvisionService(context);
            mAnalytics.dispatch("RetryAutoProvision_ServiceWasStartedAgain");
            logger.a("RetryAutoProvision_ServiceWasStartedAgain");
        } else {
            mAnalytics.dispatch("RetryAutoProvision_Canceled_UserOpenedTheApplicationBefore");
            logger.a("RetryAutoProvision_Canceled_UserOpenedTheApplicationBefore");
        }
    }
}
