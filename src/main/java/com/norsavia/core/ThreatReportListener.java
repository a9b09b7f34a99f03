/*
 * Reads three strings from an engine result: a name, a virus name and an object name. It wraps
 * them in a high-danger `ThreatRecord` and hands that to the configured `ThreatSink`. Without a
 * sink, the strings are still read and then dropped.
 */
package com.norsavia.core;

import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

final class ThreatReportListener implements EventHandler {

	private ThreatSink filter;

	public void setFilter(ThreatSink filter)
	{
		this.filter = filter;
	}

	@Override
	public void onEvent(EngineResult result, EngineCallback callback) {
		// The three reads must stay in this order, since they consume the result sequentially.
		String name = result.readString();
		String virusName = result.readString();
		String objectName = result.readString();
		// An empty object name falls back to the first string read.
		if (StringUtils.isEmpty(objectName))
			objectName = name;
		if (filter != null) {
			ThreatRecord record = new ThreatRecord(virusName, objectName, name, VerdictType.UndefinedH, VerdictDanger.High, -1);
			// The sink's boolean return value is not used here.
			filter.onThreat(record);
		}
	}
}
