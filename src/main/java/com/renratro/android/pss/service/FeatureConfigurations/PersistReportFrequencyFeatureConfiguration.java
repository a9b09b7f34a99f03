/*
 * Links a per-report Long configuration to that report's alarm. The configuration name is built
 * from the report name given to the constructor. On a feature-flag change with a non-null value,
 * it sets the next alarm for that report. The value itself is only logged; PssReportsAlarmUtil
 * receives just the context and the report name.
 */
package com.renratro.android.pss.service.FeatureConfigurations;

import android.content.Context;
import android.util.Log;

import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.pss.util.PssReportsAlarmUtil;

import java.util.Collections;
import java.util.List;

public class PersistReportFrequencyFeatureConfiguration implements Feature<Long> {

    private String mReportName;

    public PersistReportFrequencyFeatureConfiguration(String reportName) {
        mReportName = reportName;
    }

    @Override
    public List<Trigger> triggers() {
        return Collections.singletonList(Trigger.FEATURE_FLAG_CHANGE);
    }

    @Override
    public String getConfigurationName() {
        // For a report named "daily" this gives "Mobile_ReportFrequency_daily", so each report has
        // its own key.
        return "Mobile_ReportFrequency_" + mReportName;
    }

    @Override
    public void onTrigger(Long value, Context context, Trigger trigger) {

        Log.d(
                getClass().getSimpleName(),
                String.format("mReportName {%s} value {%d} + trigger {%s}", mReportName, value, trigger)
        );
        if (value != null) {
            PssReportsAlarmUtil.setNextPssReportAlarm(context, mReportName);
        }
    }

    @Override
    public Class<?> getConfigurationValueType() {
        return Long.class;
    }
}
