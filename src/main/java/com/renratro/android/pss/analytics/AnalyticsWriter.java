/*
 * Hands each event to AnalyticsService by starting it with an intent that carries the serialized
 * entity and the task-processor key given at construction, so Write returns at once and the work
 * happens on the service's thread.
 */
package com.renratro.android.pss.analytics;

import android.content.Context;
import android.content.Intent;

public class AnalyticsWriter implements IAnalyticsWriter {
    protected Context mContext;
    private String mTaskProcessorKey;

    public AnalyticsWriter(Context context, String taskProcessorKey) {
        mContext = context;
        mTaskProcessorKey = taskProcessorKey;
    }

    @Override
    public void Write(AnalyticsEventEntity event) {
        Intent intent = new Intent(mContext, AnalyticsService.class);
        intent.putExtra(AnalyticsService.EXTRA_ENTITY, event);
        intent.putExtra(AnalyticsService.EXTRA_TASK_PROCESSOR_KEY, mTaskProcessorKey);

        mContext.startService(intent);
    }

}
