/*
 * Contract for anything that gathers a list of SharedEntity records to report.
 */
package com.renratro.android.pss.datacollection;

import java.util.List;

public interface IDataCollector {
	public abstract List<SharedEntity> collect();
}
