package com.renratro.android.pss.remote.process;

import android.app.ActivityManager.RunningAppProcessInfo;

import com.renratro.android.pss.utils.Filler;
import com.renratro.android.pss.utils.Transformer;

import java.io.RandomAccessFile;

/**
 * Copies ActivityManager fields, then runs the /proc fillers in order: stat first, then statm.
 */
public enum ProcessSampleCreator implements Transformer<RunningAppProcessInfo,ProcessSample> {
	Default(new ProcStatFiller(), new ProcStatMFiller());
	
	public static class ProcStatFiller implements Filler<ProcessSample> {
		@Override
		public void fill(ProcessSample sample) {	
			if (sample.ProcessId >= 0) {
				try {
					RandomAccessFile stat = new RandomAccessFile(
							"/proc/" + sample.ProcessId + "/stat", "r");
					String line = stat.readLine();
					stat.close();

					// Zero-based fields 13 and 14 are utime and stime, and field 19 is the thread
					// count. A failure leaves those values at 0.
					String[] fileds = line.split(" ");

					sample.CpuTime = Long.parseLong(fileds[13]) + Long.parseLong(fileds[14]);
					sample.ThreadCount = Long.parseLong(fileds[19]);
				} catch (Exception e) {
				} // Ignore errors in order to proceed with other PIDs
			}
		}
	}
	
	public static class ProcStatMFiller implements Filler<ProcessSample> {
		@Override
		public void fill(ProcessSample sample) {
			if (sample.ProcessId >= 0) {
				try {					
					RandomAccessFile statm = new RandomAccessFile("/proc/"
							+ sample.ProcessId + "/statm", "r");
					String statLine = statm.readLine();
					statm.close();
					
					String[] fields = statLine.split(" ");
					// statm values are in pages: total size, resident, shared and, at index 6,
					// dirty.
					sample.VirtualSetSize = Long.valueOf(fields[0]);
					sample.ResidentSetSize = Long.valueOf(fields[1]);
					sample.SharedPages = Long.valueOf(fields[2]);
					sample.DirtyPages = Long.valueOf(fields[6]);
				} catch (Exception e) {
				} // Ignore errors in order to proceed with other PIDs
			}
		}
	}

	private Filler<ProcessSample>[] mFillers;

    @SafeVarargs
    ProcessSampleCreator(Filler<ProcessSample>... fillers) {
        mFillers = fillers;
    }

	@Override
	public ProcessSample transform(RunningAppProcessInfo source) {
		ProcessSample pipProcessInfo = new ProcessSample();
		pipProcessInfo.ProcessId = source.pid;
		pipProcessInfo.UserId = source.uid;
		pipProcessInfo.ProcessName = source.processName;
		pipProcessInfo.Importance = source.importance;
		pipProcessInfo.Packages = source.pkgList;
		
		for (Filler<ProcessSample> filler : mFillers) {
			filler.fill(pipProcessInfo);
		}
		
		return pipProcessInfo;
	}
}
