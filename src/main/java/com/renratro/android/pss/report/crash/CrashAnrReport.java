package com.renratro.android.pss.report.crash;

import com.renratro.android.pss.datacollection.SharedEntity;

/**
 * One "application not responding" entry of the system log, as logged.
 */
public class CrashAnrReport extends SharedEntity {

	private static final long serialVersionUID = 1L;

	public String Data;

	@Override
	public String getListenerUrlPath() {
		return "android-crash-anr";
	}

	@Override
	public String getKey() {
		return "crashes";
	}
}
