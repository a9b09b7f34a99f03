/*
 * Receives threat info from event handlers such as `ThreatReportListener`, which ignores the
 * returned boolean.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatInfo;

interface ThreatSink {
	boolean onThreat(ThreatInfo ti);
}
