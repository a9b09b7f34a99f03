/*
 * Shared entity that bundles two CPU snapshots and one memory snapshot and is sent to the listener
 * path "android-runningprocesses" with a null key. toBundle and the Bundle constructor carry the
 * report through a Bundle under the keys "CpuSnapshots" and "MemorySnapshot", relying on the
 * Parcelable support of the snapshot classes.
 */
package com.renratro.android.pss.sharedentities.runningprocesses;

import android.os.Bundle;
import android.os.Parcelable;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

public class RunningProcessesReport extends SharedEntity
{
	private static final long serialVersionUID = -5898752717715645087L;
	public List<CpuSnapshot> CpuSnapshots;
	public MemorySnapshot MemorySnapshot;
	
	public RunningProcessesReport(CpuSnapshot cpuSnapshot1, CpuSnapshot cpuSnapshot2, MemorySnapshot memorySnapshot)
	{
	    // The list always holds exactly two entries, in argument order; null arguments are stored
	    // as given.
	    this.CpuSnapshots = new ArrayList<CpuSnapshot>();
	    this.CpuSnapshots.add(cpuSnapshot1);
	    this.CpuSnapshots.add(cpuSnapshot2);
	    this.MemorySnapshot = memorySnapshot;
	}
	
	public RunningProcessesReport(Bundle bundle)
	{
	    // The keys must match those used in toBundle; a missing key leaves the field null.
	    this.CpuSnapshots = bundle.getParcelableArrayList("CpuSnapshots");
	    this.MemorySnapshot =  bundle.getParcelable("MemorySnapshot");
	}

	@Override
	public String getListenerUrlPath() {
		return "android-runningprocesses";
	}

	@Override
	public String getKey() {
		return null;
	}

    public Bundle toBundle()
    {
        Bundle bundle = new Bundle();
        
        // Both constructors store an ArrayList, so this cast holds unless the public field has
        // been replaced with a different List type.
        bundle.putParcelableArrayList("CpuSnapshots", (ArrayList<? extends Parcelable>) this.CpuSnapshots);
        bundle.putParcelable("MemorySnapshot", this.MemorySnapshot);
        
        return bundle;
    }
}
