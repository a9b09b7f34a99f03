/*
 * Background service that turns each intent's action string into one upgrade reporting event. For
 * every intent it looks up AppConfiguration in the instance registry and builds an UpgradeReporter
 * with that configuration's reporting features. It then calls the reporter method whose action
 * matches exactly. An action that matches none of the four strings does nothing.
 */
package com.renratro.android.mobilerecovery.sprint.service;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.mobilerecovery.sprint.reporting.UpgradeReporter;
import com.renratro.android.util.locator.InstanceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SprintReportingService extends IntentService {

    private final Logger log = LoggerFactory.a(SprintReportingService.class);

    public SprintReportingService() {

        super("SprintReportingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null action makes the first equals call throw. The catch below then logs that
        // exception like any other.
        String action = intent.getAction();

        try {
            final AppConfiguration appConfiguration = InstanceRegistry.getInstance().get(AppConfiguration.class);
            final UpgradeReporter reporter =
                    new UpgradeReporter(this, appConfiguration.getReportingFeatures());

            if (action.equals("Notification_Click")) {
                reporter.reportNotificationClick();
            }

            else if (action.equals("Cancel")) {
                reporter.reportCancel();
            }

            else if (action.equals("Upgrade_Click")) {
                reporter.reportUpgradeClick();
            }

            else if (action.equals("Storage_Excede_Notification_Shown")) {
                reporter.reportStorageExcessShown();
            }

        } catch (Exception e) {
            // Any exception from the registry lookup, the reporter's construction or the report
            // call is logged at debug level, and the event is dropped without a retry.
            log.d("Error retrieving event module.");
        }
    }
}
