package com.renratro.android.mts.memory;

import com.renratro.android.mts.util.ProgressListener;

/**
 * Supplies system-wide and per-process memory figures. refresh reports its progress through the
 * listener it is given.
 */
public interface MemorySource
{
    /**
     * Obtain a snapshot of the current memory for the whole system.
     *
     * @return memory info
     */
    MemoryInfo getSnapshot();

    /**
     * Load the usage for all processes currently active.
     *
     * @param listener listener to notify of memory status
     */
    void refresh(ProgressListener listener);

    /**
     * Obtain the total memory for the OS.
     *
     * @return total memory in kB, or -1 if it could not be read
     */
    long getTotalMemory();
}
