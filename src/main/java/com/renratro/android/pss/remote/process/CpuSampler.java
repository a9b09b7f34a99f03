package com.renratro.android.pss.remote.process;

import java.io.RandomAccessFile;

public enum CpuSampler {
    Default;

    public static class CpuSample {
        long IdleTime;
        long TotalCpuTime;
    }

    /**
     * Reads the aggregate first line of /proc/stat. Splitting "cpu  ..." on single spaces leaves
     * an empty token at index 1, so the counters start at index 2.
     */
    public CpuSample getCpuSample() throws Exception {
        RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
        String load = reader.readLine();

        String[] toks = load.split(" ");

        long user  = Long.valueOf(toks[2]);
        long nice  = Long.valueOf(toks[3]);
        long system= Long.valueOf(toks[4]);
        long idle  = Long.valueOf(toks[5]);
        long iowait= Long.valueOf(toks[6]);
        long irq   = Long.valueOf(toks[7]);
        long softirq=Long.valueOf(toks[8]);

        reader.close();

        CpuSample sample = new CpuSample();
        sample.IdleTime = idle;
        // The sum of the seven counters read, in clock ticks.
        sample.TotalCpuTime = user + nice + system + idle + iowait + irq + softirq;

        return sample;
    }
}
