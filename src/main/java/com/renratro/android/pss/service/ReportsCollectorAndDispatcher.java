/*
 * Collects and sends reports by key. For each key it creates a collector through the registered
 * DataCollectorFactory, skips keys blocked by timing rules or disabled in
 * ReportsConfigurationsRepository, collects entities when the collector has permission, and hands
 * them to DataDispatcher. Last-send times in ReportPrefs are read for the timing checks and
 * written after a processed key, so they space out later runs.
 */
package com.renratro.android.pss.service;

import android.content.Context;

import com.renratro.android.app.prefs.ReportPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.DataDispatcher;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.datacollectors.DataCollectorFactory;
import com.renratro.android.pss.datacollectors.validators.ShouldCollectReportBasedOnMinIntervalConfiguration;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.date.DateUtils;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.general.Extra;

import java.util.Date;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Used for collecting and dispatching specified reports.
 */
public class ReportsCollectorAndDispatcher {

    private final static Logger logger = LoggerFactory.a(ReportsCollectorAndDispatcher.class);

    private Context mContext;

    final IAnalyticsDispatcher mReportsAnalytics = Analytics.Instance.createDispatcher("Reports");

    private final ConfigurationManager mConfigurationManager = ConfigurationManager.getInstance();

    public ReportsCollectorAndDispatcher(Context context) {
        mContext = context;
    }

    /**
     * Collect and dispatch the specified reports.
     */
    public void collectAndDispatchReports(List<String> reportsToSend, ReportCollectionSettings reportCollectionSettings) {
        // The global switch defaults to false, so reporting stays off unless configuration enables
        // it. A null or empty key list also returns before any prefs or dispatcher are created.
        if (!mConfigurationManager.get("EnablePssReportsAndroid", Boolean.class, false)) {
            logger.c("PSS_REPORTS is disabled in ConfigurationManager... not collecting reports");
            return;
        }
        if (reportsToSend == null || reportsToSend.isEmpty()) {
            logger.a("List of reports to send is empty, not sending any report");
            return;
        }

        DataDispatcher dataDispatcher = new DataDispatcher(mContext);
        ReportPrefs reportAlarmManagerPrefs = ReportPrefs.getInstance(mContext);
        DataCollectorFactory dataCollectorFactory = InstanceRegistry.getInstance().get(DataCollectorFactory.class);

        // Each key has its own try block, so a failing collector is logged and the loop continues
        // with the next key.
        for (String reportKey : reportsToSend) {
            try {
                DataCollectorBase dataCollector = dataCollectorFactory.createDataCollector(reportKey, mContext);

                // A null collector skips the key without updating its last send time.
                if (dataCollector != null) {
                    dataCollector.setIsFirstTimeReport(reportCollectionSettings.isFirstTimeReport);

                    // Unless collection is immediate, a key must pass both the min-interval
                    // validator and the frequency check; failing either skips it and leaves its
                    // last send time unchanged.
                    if (!reportCollectionSettings.collectImmediately) {
                        if (!new ShouldCollectReportBasedOnMinIntervalConfiguration(reportAlarmManagerPrefs, reportKey).validate()
                                || !isWithinReportFrequency(reportAlarmManagerPrefs, reportKey)) {
                            logger.a("Skipping " + reportKey + " report based on min interval configuration and within report frequency");
                            continue;
                        }
                    }

                    // The enabled check also applies to immediate collection, so a disabled report
                    // is never collected.
                    if (!ReportsConfigurationsRepository.get(reportKey).isEnabled) {
                        logger.a("Skipping " + reportKey + " report since it's disable in configuration");
                        continue;
                    }

                    // Without enough permission nothing is collected or sent, but the last send
                    // time is still updated below, so the key waits for its next interval.
                    if (dataCollector.hasEnoughPermission()) {
                        List<SharedEntity> sharedEntities = dataCollector.collect();

                        if (sharedEntities == null || sharedEntities.isEmpty()) {
                            String msg = String.format("%s report was not sent, entities list is empty.", reportKey);
                            logger.a(msg);
                            continue;
                        } else {
                            // The dispatcher is told to send at once when the settings ask for
                            // immediate sending or when shouldSendReportsAfterCollecting, which
                            // defaults to true, is set.
                            boolean shouldSendReportsAfterCollecting = ConfigurationManager.getInstance().get("shouldSendReportsAfterCollecting", Boolean.class, true);
                            dataDispatcher.sendData(sharedEntities, reportCollectionSettings.sendImmediately || shouldSendReportsAfterCollecting);
                            mReportsAnalytics.dispatch("Started", new Extra("ReportType", reportKey));
                        }
                    }
                    // Reached after a dispatch or a permission skip, but not after an empty
                    // collection, which continues above without recording a time.
                    reportAlarmManagerPrefs.setLastSendTime(reportKey, DateUtils.now());
                }
            } catch (Exception ex) {
                logger.d("ReportsCollector: Error sending report for provider [" + reportKey + "]", ex);
            }
        }
    }

    /**
     * A key that was never sent defaults to the epoch, so its difference is huge and it passes.
     * Example: with Frequency 3600000 and a last send 1000000 ms ago, 1000000 < 3600000 and the
     * key is skipped.
     */
    private boolean isWithinReportFrequency(ReportPrefs prefs, String reportKey) {
        Date epochTime = new Date(0);
        Date lastSendTime = prefs.getLastSendTime(reportKey, epochTime);
        long now = System.currentTimeMillis();
        long diff = now - lastSendTime.getTime();
        return diff >= ReportsConfigurationsRepository.get(reportKey).Frequency;
    }
}
