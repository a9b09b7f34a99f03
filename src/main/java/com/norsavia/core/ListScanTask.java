/*
 * A runnable job that passes a package name and a raw list of names to the statistics plugin's
 * DNS-hijack report. The report's boolean becomes the result of execute, which BaseTask.run then
 * discards.
 */
package com.norsavia.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.util.List;

final class ListScanTask extends BaseTask {
    final KfpStatisticPluginImpl statisticPlugin;
    final String packageName;
    final List names;

    ListScanTask(String taskName, String taskTag, KfpStatisticPluginImpl statisticPlugin, String packageName, List names) {
        super(taskName, taskTag);
        this.statisticPlugin = statisticPlugin;
        this.packageName = packageName;
        this.names = names;
    }

    @Override
    public boolean execute() {
        return statisticPlugin.reportDnsHijacked(this.packageName, this.names);
    }
}
