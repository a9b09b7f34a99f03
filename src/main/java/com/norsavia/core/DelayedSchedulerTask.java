/*
 * Runnable that ConnectivityScheduler starts once the device is online. It cleans the UDS cache,
 * then records and flushes the cleanup time. It then arms the next alarm a full schedulemaxage
 * plus 2 s ahead by passing an elapsed time of zero.
 */
package com.norsavia.core;

import android.content.Context;

final class DelayedSchedulerTask implements Runnable
{
    final Context context;
    final long schedulemaxage;

    DelayedSchedulerTask(final Context context, final long schedulemaxage) {
        this.context = context;
        this.schedulemaxage = schedulemaxage;
    }

    @Override
    public void run() {
        ((AntivirusInstanceImpl)AntivirusInstanceImpl.getInstance()).getUdsCache().cleanUp();
        final HealthcareInfo healthcare = HealthcareInfoFactory.getInstance();
        healthcare.setLastCleanupTime(System.currentTimeMillis());
        healthcare.flush();
        ConnectivityScheduler.scheduleUdsCleanup(this.context, 0L, this.schedulemaxage);
    }
}
