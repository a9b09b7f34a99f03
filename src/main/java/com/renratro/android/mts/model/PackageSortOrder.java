/*
 * Comparators over PackageData, each defined by a single long sort key, with larger keys first and
 * case-insensitive label order breaking ties. The shared comparison lives in compareClients; each
 * subclass supplies only sortValue.
 */
package com.renratro.android.mts.model;

import com.renratro.android.mts.util.AppStopHelper;

import java.util.Comparator;

public abstract class PackageSortOrder implements Comparator<PackageData>
{
	/**
	 * Sorts on the level AppStopHelper.severityLevel returns for storagePercent rather than on the
	 * raw percent, so packages at equal levels fall back to label order.
	 */
	public static final PackageSortOrder storagePercentScaledOrder = new PackageSortOrder()
	{
		public long sortValue(PackageData data)
		{
			return AppStopHelper.severityLevel(data.storagePercent);
		}
	};
	public static final PackageSortOrder storagePercentOrder = new PackageSortOrder()
	{
		public long sortValue(PackageData data)
		{
			return data.storagePercent;
		}
	};
	public static final PackageSortOrder storageTotalOrder = new PackageSortOrder()
	{
		public long sortValue(PackageData data)
		{
			return data.storageTotal;
		}
	};
	public static final PackageSortOrder batteryPercentOrder = new PackageSortOrder()
	{
		public long sortValue(PackageData data)
		{
			return data.batteryPercent;
		}
	};
    public static final PackageSortOrder batteryPercentScaledOrder = new PackageSortOrder()
    {
        public long sortValue(PackageData data)
        {
            return AppStopHelper.severityLevel(data.batteryPercent);
        }
    };	
	public static final PackageSortOrder memoryPointsOrder = new PackageSortOrder()
	{
		public long sortValue(PackageData data)
		{
			return data.memoryPoints;
		}
	};
	public static final PackageSortOrder memoryPercentOrder = new PackageSortOrder()
	{
		public long sortValue(PackageData data)
		{
			return data.memoryPercent;
		}
	};
	/**
	 * Always 0, so every pair ties and the list sorts alphabetically by label.
	 */
	public static final PackageSortOrder unsortedOrder = new PackageSortOrder() 
	{
		public long sortValue(PackageData data)
		{
			return 0;
		}
	};
	public static final PackageSortOrder lastUsedOrder = new PackageSortOrder()
	{
		public long sortValue(PackageData pi)
		{
			return pi.lastUsed;
		}
	};
	
	public abstract long sortValue(PackageData data);
	
	public int compare(PackageData pkg1, PackageData pkg2)
    {
        return compareClients(pkg1, pkg2);
    }
    
    /**
     * A key of -1 on either side skips the numeric comparison and orders by label alone. Example:
     * keys 30 and 10 return -1, so the 30 entry sorts first; keys 30 and -1 fall through to the
     * label comparison.
     */
    public int compareClients(PackageData pkg1, PackageData pkg2)
    {
        long t1 = sortValue(pkg1);
        long t2 = sortValue(pkg2);
        if ((t1 != -1) && (t2 != -1))
        {
            if (t1 > t2)
            {
                return -1;
            }
            else if (t1 < t2)
            {
                return 1;
            }
        }
        return pkg1.label.toLowerCase().compareTo(pkg2.label.toLowerCase());
    }
}
