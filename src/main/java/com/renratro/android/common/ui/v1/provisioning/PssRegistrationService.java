/*
 * Handles the pssRegister action on a background worker. It reads account details from the intent
 * extras and registers the user through PssRegistrationManager. On success it saves the result,
 * refreshes experiment flags synchronously and starts the provisioning services. A null or failed
 * response schedules an alarm that delivers a new register intent after the timeout. Exceptions
 * are logged and end the attempt without scheduling another.
 */
package com.renratro.android.common.ui.v1.provisioning;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.flow.ActivityBridge;
import com.renratro.android.common.registration.PssRegistrationManager;
import com.renratro.android.common.ui.v1.ProvisioningServiceStarter;
import com.renratro.android.pss.featureflags.ExperimentRepository;
import com.renratro.android.servicecommon.ama.service.models.RegisterResponseModel;
import com.renratro.android.util.alarm.AlarmScheduler;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ServiceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PssRegistrationService extends IntentService {
    private static final Logger logger = LoggerFactory.a(PssRegistrationService.class);

    public PssRegistrationService() {
        // IntentService names its worker thread with this string. onHandleIntent runs on that
        // thread, one intent at a time.
        super(PssRegistrationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other action, or an intent with no action, is ignored.
        if ("com.renratro.android.common.ui.v1.application.pssRegister".equals(intent.getAction())) {
            AppPrefs appPrefs = AppPrefs.getInstance(this);
            PssRegistrationManager registrar = (PssRegistrationManager) ServiceRegistry.getInstance().get(
                    PssRegistrationManager.class);
            String renratroId = intent.getStringExtra("accountId");
            String email = intent.getStringExtra("email");
            String password = intent.getStringExtra("password");
            String topUuid = intent.getStringExtra("hardwareId");
            String accessToken = intent.getStringExtra("securitySessionId");

            try {
                RegisterResponseModel myRegistrationResult = registrar.registerPssUser(null, this,
                        renratroId, email,
                        password, topUuid, accessToken, appPrefs.getPhonenumber(),
                        appPrefs.getPartnerBrandIdentifier(),
                        DeviceRegistrationHelper.getGcmRegistrationId(this));
                // A null response and IsSuccess false both fall to the retry branch.
                if (myRegistrationResult != null && myRegistrationResult.IsSuccess) {
                    // Save the result
                    registrar.saveRegistrationResult(this, myRegistrationResult,
                            appPrefs.isNewUser());

                    // Refresh ExperimentRepository
                    InstanceRegistry.getInstance().get(ExperimentRepository.class).refreshSynchronously(true);

                    // start services
                    createRegistrationScheduler().startPssServices();
                } else {
                    // Delay in seconds, defaulting to 28800. It is copied unchanged onto the retry
                    // intent, so each retry waits the same time. The default puts the alarm 28800
                    // × 1000 = 28,800,000 ms (eight hours) after the current time.
                    long timeout = intent.getLongExtra("TimeoutExtra", 28800L);
                    // The retry intent carries the same account id, email, password, hardware id
                    // and token, so the next attempt repeats this registration.
                    Intent alarm = registrar.createPssRegisterIntent(this, renratroId,
                            email, password, topUuid, accessToken,
                            ImplementationRegistry.getInstance().getImplementationClass(
                                    ActivityBridge.class));
                    alarm.putExtra("TimeoutExtra",
                            timeout);
                    AlarmScheduler.scheduleServiceAlarm(this, alarm, System.currentTimeMillis() + 1000L * timeout);
                }
            } catch (Exception e) {
                // An exception from registration, saving or the refresh is logged here and skips
                // the alarm, so no retry follows.
                logger.d("Error in PSS Registration Service", e);
            }
        }
    }

    /**
     * Overridable factory for the starter whose startPssServices runs after a successful
     * registration.
     */
    protected ProvisioningServiceStarter createRegistrationScheduler() {
        return new ProvisioningServiceStarter(this);
    }
}
