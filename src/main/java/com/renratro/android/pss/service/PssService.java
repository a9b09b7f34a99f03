/*
 * Dispatches the app's background commands by intent action: GCM messages, redelivery of unopened
 * in-app notifications, quick-question start, the first reports alarm, and scheduled or initial
 * report collection. The report actions build ReportCollectionSettings and pass report keys to a
 * ReportsCollectorAndDispatcher. Intents are redelivered if the process is killed, and the
 * constructor registers the "reports" task handler factory with the current security session id.
 * Every action runs on the IntentService worker thread, and exceptions are logged per intent.
 */
package com.renratro.android.pss.service;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.communication.validators.IsDataSendingAllowedOnCurrentNetworkValidator;
import com.renratro.android.pss.datacollection.DataDispatcher;
import com.renratro.android.pss.datacollectors.DataCollectorFactory;
import com.renratro.android.pss.gcm.request.RequestHandlersFacade;
import com.renratro.android.pss.gcm.request.validator.GcmNotificationExpirationValidator;
import com.renratro.android.pss.notification.InAppNotificationHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.pss.taskscompositions.TaskHandlersService;
import com.renratro.android.pss.util.PssReportsAlarmUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.google.common.base.Function;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Background service processing commands for the PSS application.
 */
public class PssService extends IntentService {

    private final static Logger logger = LoggerFactory.a(PssService.class);


    /**
     * Intent extra holding the list of report keys for a scheduled send.
     */
    public static final String REPORT_TO_QUERY_EXTRA_KEY = "ReportsToQuery";

    /**
     * Extra carrying the GCM request type as a decimal string, which handleGcmNotification parses
     * into an AndroidRequestType.
     */
    public static final String EXTRA_REQUEST_TYPE = "RequestType";

    private final IAnalyticsDispatcher mAnalytics = Analytics.Instance.createDispatcher("PssService");

    public PssService() {
        super(PssService.class.getName());

        // If the PSSService is killed, redeliver the intent that caused it to be started later
        setIntentRedelivery(true);

        // Registration runs each time the service is constructed, and the session id is read only
        // when the factory is applied.
        TaskHandlersService.registerTaskHandler("reports", new Function<Void, TaskHandler<?>>() {
            @Override
            public TaskHandler<?> apply(Void nothing) {
                return new DataDispatcher.ReportsTaskHandler(AppPrefs.getInstance(PssService.this).getSecuritySessionId());
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        try {
            // Actions are compared case-insensitively, and an unknown action does nothing.
            // Exceptions from any branch are caught below, so one bad intent does not affect later
            // ones.
            if ("com.google.android.c2dm.intent.RECEIVE".equalsIgnoreCase(action)) {
                handleGcmNotification(intent);
            } else if (AppConstants.ACTION_REDELIVER_UNOPENED_NOTIFICATIONS.equalsIgnoreCase(action)) {
                redeliverUnopenedNotifications();
            } else if (AppConstants.ACTION_INIT_QUICK_QUESTION.equalsIgnoreCase(action)) {
                initQuickQuestion();
            } else if (AppConstants.ACTION_SET_FIRST_REPORTS_ALARM.equalsIgnoreCase(action)) {
                PssReportsAlarmUtil.setFirstPssReportsAlarm(this);
            } else if (AppConstants.ACTION_SEND_SCHEDULED_REPORTS.equalsIgnoreCase(action)) {
                sendScheduledReports(intent);
            } else if (AppConstants.ACTION_SEND_INITIAL_REPORTS.equalsIgnoreCase(action)) {
                sendInitialReports(intent);
            }
        } catch (Exception ex) {
            logger.d("Error handling action: " + action, ex);
        }
    }

    private void sendScheduledReports(Intent inServiceInfo) {
        // Both flags default to false, so reports from a scheduled alarm are filtered by min
        // interval and frequency. A missing report list is rejected by the collector.
        List<String> reportsToQuery = inServiceInfo.getStringArrayListExtra(REPORT_TO_QUERY_EXTRA_KEY);
        ReportCollectionSettings reportCollectionSettings = new ReportCollectionSettings();
        reportCollectionSettings.collectImmediately = inServiceInfo.getBooleanExtra("ShouldCollectImmediately", false);
        reportCollectionSettings.sendImmediately = inServiceInfo.getBooleanExtra("ShouldSendImmediately", false);

        collectAndDispatchReports(reportsToQuery, reportCollectionSettings);
    }

    private void sendInitialReports(Intent inServiceInfo) {
        ReportCollectionSettings reportCollectionSettings = new ReportCollectionSettings();
        // Initial reports are marked first-time, skip the interval checks, request immediate
        // sending, and cover every key returned by DataCollectorFactory.getDataCollectors().
        reportCollectionSettings.isFirstTimeReport = true;
        reportCollectionSettings.collectImmediately = true;
        reportCollectionSettings.sendImmediately = true;
        collectAndDispatchReports(DataCollectorFactory.getDataCollectors(), reportCollectionSettings);
    }

    private void collectAndDispatchReports(List<String> reportsToQuery, ReportCollectionSettings reportCollectionSettings) {
        ReportsCollectorAndDispatcher collector = new ReportsCollectorAndDispatcher(this);
        collector.collectAndDispatchReports(reportsToQuery, reportCollectionSettings);
    }

    private void initQuickQuestion() {
        // The QuickQuestion flag defaults to false; only when it is true does the screenshot
        // watcher start, and each branch dispatches its own analytics event.
        if (!ConfigurationManager.getInstance().get("QuickQuestion", Boolean.class, false)) {
            mAnalytics.dispatch("HandleQuickQuestionInit_AndroidQuickQuestionExperimentIsOff");
        } else {
            startService(new Intent(this, ScreenshotCatcherService.class));
            mAnalytics.dispatch("HandleQuickQuestionInit_StartService");
        }
    }

    private void handleGcmNotification(Intent inServiceInfo) throws Exception {
        mAnalytics.dispatch("HandleGcmNotification");

        // Determine if data sending is allowed on the current network

        IsDataSendingAllowedOnCurrentNetworkValidator netValidator = new IsDataSendingAllowedOnCurrentNetworkValidator(this);

        // The network check comes before parsing, so a disallowed network drops the message
        // untouched. A missing or non-numeric RequestType extra then makes the parse throw, which
        // onHandleIntent logs.
        if (!netValidator.validate()) {
            return;
        }

        // Get the request type from the intent
        AndroidRequestType requestType = AndroidRequestType.fromValue(Integer.parseInt(inServiceInfo.getExtras().getString(EXTRA_REQUEST_TYPE)));

        // Verify that the notification hasn't expired.
        GcmNotificationExpirationValidator expirationValidator = new GcmNotificationExpirationValidator(inServiceInfo, requestType);
        // Expired notifications are dropped here; the validator receives both the intent and the
        // parsed request type.
        if (!expirationValidator.validate()) {
            return;
        }

        // Process the request
        RequestHandlersFacade requestHandlers = new RequestHandlersFacade(this);
        // Only requests that passed both the network check and the expiration check reach the
        // facade.
        requestHandlers.processRequest(inServiceInfo, requestType);

    }

    private void redeliverUnopenedNotifications() {
        // The handler implementation is looked up from ImplementationRegistry on each redelivery
        // request.
        InAppNotificationHandler inAppNotification = ImplementationRegistry.getInstance().get(InAppNotificationHandler.class);
        inAppNotification.redeliverUnopenedNotifications(this);
    }
}
