/*
 * Reports one cured threat to the statistics plugin with the given cure count and the Quarantined
 * cure type. The time stamp is the wall-clock time when execute runs, not when the task was built.
 * The report's boolean is the result of execute.
 */
package com.norsavia.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

final class QuarantineTask extends BaseTask {
    final KfpStatisticPluginImpl statisticPlugin;
    final String threatName;
    final int cureCount;

    QuarantineTask(String taskName, String taskTag, KfpStatisticPluginImpl statisticPlugin, String threatName, int cureCount) {
        super(taskName, taskTag);
        this.statisticPlugin = statisticPlugin;
        this.threatName = threatName;
        this.cureCount = cureCount;
    }

    @Override
    public boolean execute() {
        return statisticPlugin.reportMalwareCured(System.currentTimeMillis(), threatName, cureCount, KfpStatisticPluginImpl.ThreatCuredType.Quarantined);
    }
}
