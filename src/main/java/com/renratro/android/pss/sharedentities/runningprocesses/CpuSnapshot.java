/*
 * Captures CPU time for a list of running app processes, keeping one ProcessCpuSnapshot per
 * process in input order. The object can be sent across processes as a Parcelable or written with
 * Java serialization. Generate is the public way to build one from live data, and CREATOR rebuilds
 * one from a parcel by reading the list that writeToParcel wrote.
 */
package com.renratro.android.pss.sharedentities.runningprocesses;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CpuSnapshot implements Parcelable, Serializable
{
    private static final long serialVersionUID = 4676580105067712638L;
    public List<ProcessCpuSnapshot> Processes;
    
    // ------------------- Parcelable section -------------------
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private CpuSnapshot(Parcel source)
    {
        Processes = new ArrayList<ProcessCpuSnapshot>();
        // readList fills the list passed to it, so the list is created first. The class loader
        // lets each element be rebuilt through the CREATOR of ProcessCpuSnapshot.
        source.readList(Processes, ProcessCpuSnapshot.class.getClassLoader());
    }
    
    private CpuSnapshot(List<ActivityManager.RunningAppProcessInfo> runningProcesses)
    {
        Processes = new ArrayList<ProcessCpuSnapshot>();
        
        // Each process is read from /proc at this moment. An empty input gives an empty list, and
        // a null input throws NullPointerException.
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses)
        {
            ProcessCpuSnapshot processCpuSnapshot = ProcessCpuSnapshot.Generate(process);
            Processes.add(processCpuSnapshot);
        }
    }
    
    public static CpuSnapshot Generate(List<ActivityManager.RunningAppProcessInfo> runningProcesses)
    {
        return new CpuSnapshot(runningProcesses);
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
        // Writes the per-process entries as a list, matching how they are read back.
        dest.writeList(Processes);
    }
    
    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances and arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<CpuSnapshot> CREATOR = new Parcelable.Creator<CpuSnapshot>() {

        @Override
        public CpuSnapshot[] newArray(int size)
        {
            return new CpuSnapshot[size];
        }

        @Override
        public CpuSnapshot createFromParcel(Parcel source)
        {
            return new CpuSnapshot(source);
        }
    };
}
