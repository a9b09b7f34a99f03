/*
 * Runnable that forwards one raw statistics record to RawStatisticsSender, with its arguments in
 * constructor order plus the native handle from ServiceLocator. Any exception in the send is
 * swallowed, so the caller never sees it and a lost record leaves no trace.
 */
package com.norsavia.core;

import com.dorrarex.components.statistics.raw.RawStatisticsSender;
import com.dorrarex.components.statistics.raw.RawStatisticsSender.RawStatisticsRecordType;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.evvania.ksn.locator.ServiceLocator;

public class RawStatisticsTask implements Runnable{

    final EmulatorManager manager;
    final String category;
    final String action;
    final String payload;
    final boolean forceSend;
    final int priority;
    final RawStatisticsRecordType recordType;
    final int sessionCount;

    /**
     * All values are stored as given with no checks, so nulls reach the sender unchanged.
     */
    public RawStatisticsTask(EmulatorManager manager, String category, String action, String payload, boolean forceSend, int priority, RawStatisticsRecordType recordType, int sessionCount) {
        this.manager = manager;
        this.category = category;
        this.action = action;
        this.payload = payload;
        this.forceSend = forceSend;
        this.priority = priority;
        this.recordType = recordType;
        this.sessionCount = sessionCount;
    }

    @Override
    public void run() {
        try {
            RawStatisticsSender.sendStatistics(category, action, payload, forceSend,
                    priority, recordType, sessionCount,
                    ServiceLocator.getInstance().getNativeHandle());
        } catch (final Exception ignored) {
        }
    }
}
