/*
 * Captures memory counters for a list of running app processes, keeping one ProcessMemorySnapshot
 * per process in input order. The object can be sent across processes as a Parcelable or written
 * with Java serialization. Generate builds one from live data, and CREATOR rebuilds one through
 * readList, the counterpart of the writeList in writeToParcel.
 */
package com.renratro.android.pss.sharedentities.runningprocesses;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemorySnapshot implements Parcelable, Serializable
{
    private static final long serialVersionUID = 4273047928509193061L;
    public ArrayList<ProcessMemorySnapshot> Processes;
    
    // ------------------- Parcelable section -------------------
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private MemorySnapshot(Parcel source)
    {
        // readList fills the list passed to it; the class loader lets each element be rebuilt
        // through the CREATOR of ProcessMemorySnapshot.
        Processes = new ArrayList<ProcessMemorySnapshot>();
        source.readList(Processes, ProcessMemorySnapshot.class.getClassLoader());
    }
    
    private MemorySnapshot(List<ActivityManager.RunningAppProcessInfo> runningProcesses)
    {
        Processes = new ArrayList<ProcessMemorySnapshot>();
        
        // Each process's statm file is read now. An empty input gives an empty list, and a null
        // input throws NullPointerException.
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses)
        {
            ProcessMemorySnapshot processCpuSnapshot = ProcessMemorySnapshot.Generate(process);
            Processes.add(processCpuSnapshot);
        }
    }
    
    public static MemorySnapshot Generate(List<ActivityManager.RunningAppProcessInfo> runningProcesses)
    {
        return new MemorySnapshot(runningProcesses);
    }
    
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the per-process entries as a list, matching readList in the Parcel constructor.
        dest.writeList(Processes);
    }
    
    /**
     * Parcelable looks up this public static field named CREATOR to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<MemorySnapshot> CREATOR = new Parcelable.Creator<MemorySnapshot>() {

        @Override
        public MemorySnapshot[] newArray(int size)
        {
            return new MemorySnapshot[size];
        }

        @Override
        public MemorySnapshot createFromParcel(Parcel source)
        {
            return new MemorySnapshot(source);
        }
    };

}
