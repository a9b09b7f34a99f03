/*
 * Describes one parsed crash as a shared entity: fields from the parser, app and device details
 * added by the collector, and recurrence times for repeats with the same Signature.
 */
package com.renratro.android.pss.report.crash;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.List;

public class CrashReport extends SharedEntity {

	private static final long serialVersionUID = -9053652199820273698L;

	public String Time;
	public String Pid;
	public String Description;
	public String Process;
	public String Signature;
	public String AppName;
	public String AppVersion;
	public String Make;
	public String Model;
	public String OsVer;
	public List<String> Recurrences;
	public List<DynamicDataAndCallStack> CallStacks;

	@Override
	public String getListenerUrlPath() {
		return "android-parsed-crash";
	}

	@Override
	public String getKey() {
		return "crashes";
	}
}
