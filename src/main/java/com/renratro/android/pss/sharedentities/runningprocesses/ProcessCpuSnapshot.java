/*
 * Records cumulative user and kernel CPU ticks for one process, read once from /proc/<pid>/stat at
 * construction, together with the identity fields from ProcessSnapshot. The Parcelable part writes
 * the base fields first and then UTime, STime and NetTimeSec; the Parcel constructor reads them
 * back in that same order. If the read fails with an IOException, the error is logged at debug
 * level and the three values stay 0.
 */
package com.renratro.android.pss.sharedentities.runningprocesses;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.RandomAccessFile;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ProcessCpuSnapshot extends ProcessSnapshot implements Parcelable
{
    private static final long serialVersionUID = 4841590842992267912L;
    private static final Logger logger = LoggerFactory.getLogger(ProcessCpuSnapshot.class);
    public long UTime;
    public long STime;
    public double NetTimeSec;
    /**
     * Fixed divisor for turning ticks into seconds: 250 user plus 50 system ticks gives 3.0
     * seconds.
     */
    private final double TICKS_PER_SEC = 100.0;
    
    public static ProcessCpuSnapshot Generate(ActivityManager.RunningAppProcessInfo process)
    {
        return new ProcessCpuSnapshot(process);
    }
    
    private ProcessCpuSnapshot(ActivityManager.RunningAppProcessInfo process)
    {
        super(process);
        
        // Built from the pid, so the file belongs to the process as it exists at this moment.
        String filename = "/proc/" + process.pid + "/stat";
        
        RandomAccessFile f;
        try
        {
            f = new RandomAccessFile(filename, "r");
            // The stat file is a single line, so one readLine captures every field.
            String currentLineString = f.readLine();
            f.close();
            
            // Fields are separated by single spaces; fields[13] and fields[14] are the 14th and
            // 15th stat fields, utime and stime, counted in clock ticks.
            String[] fields = currentLineString.split(" ");
    
            UTime = Long.parseLong(fields[13]);
            STime = Long.parseLong(fields[14]);
            
            // Sum of user and system time, in seconds.
            NetTimeSec = (UTime + STime) / TICKS_PER_SEC;
        }
        catch (IOException e)
        {
            // Only IOException is handled here; if it occurs, UTime, STime and NetTimeSec keep
            // their default 0.
            logger.d(String.format("error reading stats file, process: %s", process.processName), e);
        }
    }
    
    // ------------------- Parcelable section -------------------
    
    private ProcessCpuSnapshot(Parcel parcel)
    {
        // Base fields come first, matching super.writeToParcel in writeToParcel.
        super(parcel);
        
        UTime = parcel.readLong();
        STime = parcel.readLong();
        NetTimeSec = parcel.readDouble();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields are written first, then the three values in the order the Parcel constructor
        // reads them; any change must be made on both sides.
        super.writeToParcel(dest);
        dest.writeLong(UTime);
        dest.writeLong(STime);
        dest.writeDouble(NetTimeSec);
    }
    
    public static final Parcelable.Creator<ProcessCpuSnapshot> CREATOR = new Parcelable.Creator<ProcessCpuSnapshot>()
    {

        @Override
        public ProcessCpuSnapshot[] newArray(int size)
        {
            return new ProcessCpuSnapshot[size];
        }

        @Override
        public ProcessCpuSnapshot createFromParcel(Parcel parcel)
        {
            return new ProcessCpuSnapshot(parcel);
        }
    };
}
