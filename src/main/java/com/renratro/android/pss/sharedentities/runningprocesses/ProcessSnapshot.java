/*
 * Base for per-process snapshots: it copies the name, uid, importance and package list from a
 * RunningAppProcessInfo and stamps the capture time. It is not Parcelable itself. Subclasses call
 * its Parcel constructor and writeToParcel(Parcel) before handling their own fields, so the base
 * fields always come first in the parcel.
 */
package com.renratro.android.pss.sharedentities.runningprocesses;

import android.app.ActivityManager;
import android.os.Parcel;

import java.io.Serializable;
import java.util.Calendar;

public class ProcessSnapshot implements Serializable
{
    private static final long serialVersionUID = 6197932579114263420L;
    public String ProcessName;
    public int ProcessUid;
    public int ProcessImportance;
    public String[] ProcessPackagesLoaded = null;
    public long SnapshotTime;
    
    protected ProcessSnapshot(ActivityManager.RunningAppProcessInfo process)
    {
        this.ProcessName = process.processName;
        this.ProcessUid = process.uid;
        this.ProcessImportance = process.importance;
        // Holds the same array reference that the process info holds.
        this.ProcessPackagesLoaded = process.pkgList;
        // Wall-clock milliseconds since the epoch, taken from the device clock when the snapshot
        // is built.
        this.SnapshotTime = Calendar.getInstance().getTimeInMillis();
    }
    
    // ------------------- Parcelable section -------------------
    
    public ProcessSnapshot(Parcel parcel)
    {
        // The read order must match writeToParcel exactly, since parcels carry no field names.
        this.ProcessName = parcel.readString();
        this.ProcessUid = parcel.readInt();
        this.ProcessImportance = parcel.readInt();
        this.ProcessPackagesLoaded = parcel.createStringArray();
        this.SnapshotTime = parcel.readLong();
    }

    public void writeToParcel(Parcel dest)
    {
        dest.writeString(this.ProcessName);
        dest.writeInt(this.ProcessUid);
        dest.writeInt(this.ProcessImportance);
        dest.writeStringArray(this.ProcessPackagesLoaded);
        dest.writeLong(this.SnapshotTime);
    }
}
