/*
 * Reschedules the sending of persisted reports whenever the Long "SendPersistedReportsInterval"
 * configuration is non-null on any of five triggers.
 */
package com.renratro.android.pss.service.FeatureConfigurations;

import android.content.Context;

import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.pss.util.anchoretime.ReportSendingScheduler;

import java.util.Arrays;
import java.util.List;

public class SendPersistedReportsByTimeIntervalFeatureConfiguration implements Feature<Long> {

    @Override
    public List<Trigger> triggers() {
        return Arrays.asList(Trigger.FEATURE_FLAG_CHANGE, Trigger.BOOT, Trigger.DOZE, Trigger.SPLASH, Trigger.POST_APP_INSTALL);
    }

    @Override
    public String getConfigurationName() {
        return "SendPersistedReportsInterval";
    }

    @Override
    public void onTrigger(Long value, Context context, Trigger trigger) {
        // Only whether the value is null matters; the number itself is not passed on, since the
        // scheduler receives just the context.
        if (value != null) {
            // A new scheduler is built on each trigger, so no scheduler state carries over between
            // calls.
            ReportSendingScheduler scheduler = new ReportSendingScheduler();
            scheduler.schedule(context);
        }
    }

    @Override
    public Class<?> getConfigurationValueType() {
        return Long.class;
    }
}
