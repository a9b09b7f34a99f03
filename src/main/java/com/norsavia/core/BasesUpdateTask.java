/*
 * Runs as a BaseTask that reports a bases-update outcome through the plugin, stamped with the
 * current time and chosen by eventType: 0 sends the updated event, 1 and 3 send nothing and return
 * false, and any other value sends the failed event.
 */
package com.norsavia.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

final class BasesUpdateTask extends BaseTask {

	final int eventType;
	final KfpStatisticPluginImpl plugin;

	BasesUpdateTask(String name, String stat, int eventType, KfpStatisticPluginImpl plugin) {
		super(name, stat);
		this.eventType = eventType;
		this.plugin = plugin;
	}

	@Override
	public boolean execute() {
		final boolean result;
		final long timestamp = System.currentTimeMillis();
		if (eventType == 0) {
			result = plugin.sendBasesUpdatedEvent(timestamp);
		} else if (eventType == 3 || eventType == 1) {
			// these kinds send no event
			result = false;
		} else {
			result = plugin.sendBasesUpdateFailedEvent(timestamp);
		}
		return result;
	}
}
