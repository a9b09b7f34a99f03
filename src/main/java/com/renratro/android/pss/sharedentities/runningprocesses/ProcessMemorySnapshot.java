/*
 * Records memory counters for one process, read once from /proc/<pid>/statm at construction,
 * together with the identity fields from ProcessSnapshot. statm reports its values in pages. The
 * Parcelable part writes the base fields first and then the four counters, in the order the Parcel
 * constructor reads them. A failed read is logged at debug level and is not rethrown.
 */
package com.renratro.android.pss.sharedentities.runningprocesses;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.RandomAccessFile;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ProcessMemorySnapshot extends ProcessSnapshot implements Parcelable
{
    private static final long serialVersionUID = 6307471395598672985L;
    private static final Logger logger = LoggerFactory.getLogger(ProcessMemorySnapshot.class);
    public long VirtualSetSize;
    public long ResidentSetSize;
    public long SharedPages;
    public long DirtyPages;

    public static ProcessMemorySnapshot Generate(ActivityManager.RunningAppProcessInfo process)
    {
        return new ProcessMemorySnapshot(process);
    }
    
    private ProcessMemorySnapshot(ActivityManager.RunningAppProcessInfo process)
    {
        super(process);
        
        String filename = "/proc/" + process.pid + "/statm";
        
        RandomAccessFile f;
        try
        {
            f = new RandomAccessFile(filename, "r");
            String currentLineString = f.readLine();
            // statm is one line of space-separated numbers; the values taken are the 1st, 2nd, 3rd
            // and 7th, which are size, resident, shared and dirty.
            String[] fields = currentLineString.split(" ");
            f.close();
    
            // Values are assigned one at a time, so a failure part-way keeps the values already
            // set; for example, a line with only three fields keeps the first three counters and
            // leaves DirtyPages at 0.
            VirtualSetSize = Long.valueOf(fields[0]);
            ResidentSetSize = Long.valueOf(fields[1]);
            SharedPages = Long.valueOf(fields[2]);
            DirtyPages = Long.valueOf(fields[6]);
        }
        catch (Exception e)
        {
            // Any exception is caught, including a missing file when the process has exited, a
            // short line or bad number text, so construction always completes.
            logger.d(String.format("Error reading file, file name: %s", filename), e);
        }
    }

    // ------------------- Parcelable section -------------------
    
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields come first; the four counters follow in the same order the Parcel
        // constructor reads them.
        super.writeToParcel(dest);
        dest.writeLong(VirtualSetSize);
        dest.writeLong(ResidentSetSize);
        dest.writeLong(SharedPages);
        dest.writeLong(DirtyPages);
    }
    
    public static final Parcelable.Creator<ProcessMemorySnapshot> CREATOR = new Parcelable.Creator<ProcessMemorySnapshot>()
    {

        @Override
        public ProcessMemorySnapshot[] newArray(int size)
        {
            return new ProcessMemorySnapshot[size];
        }

        @Override
        public ProcessMemorySnapshot createFromParcel(Parcel parcel)
        {
            // Delegates to the private Parcel constructor, which reads the base fields and then
            // the four counters.
            return new ProcessMemorySnapshot(parcel);
        }
    };
    
    private ProcessMemorySnapshot(Parcel parcel)
    {
        // Reads the base fields before the counters, mirroring writeToParcel.
        super(parcel);
        
        VirtualSetSize = parcel.readLong();
        ResidentSetSize = parcel.readLong();
        SharedPages = parcel.readLong();
        DirtyPages = parcel.readLong();
    }
}
