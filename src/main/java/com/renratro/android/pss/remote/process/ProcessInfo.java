package com.renratro.android.pss.remote.process;

/**
 * Per-process record sent to listeners. CpuPrecentage is -1 when the pid has no earlier sample.
 */
public class ProcessInfo {
	String ProcessName;
	String PackageName;
	int ProcessId;
	long Ram;
	double CpuPrecentage;
	String FriendlyName;
}
