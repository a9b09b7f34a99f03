package com.renratro.android.pss.remote.process;

/**
 * Holds statistics values of a process
 */
public class ProcessSample {
	//Properties filled from ActivityManager
	public String ProcessName;
	/**
	 * A negative value makes both /proc fillers skip the process.
	 */
	public int ProcessId;
	public int UserId;
	public int Importance;
	public String[] Packages;
	
	//Properties filled from /proc/PID/statm
	public long 
		SharedPages,
		VirtualSetSize,
		ResidentSetSize,
		DirtyPages;
	
	//Properties filled from /proc/PID/stat
	public long 
		ThreadCount;
	/**
	 * utime plus stime from /proc/PID/stat, in clock ticks. It stays 0 when that read fails.
	 */
	public double
		CpuTime;
}
