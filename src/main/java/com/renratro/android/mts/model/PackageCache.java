/*
 * Process-wide singleton map of PackageData keyed by package name, which the scanner fills,
 * updates and prunes. Every map access locks on the map itself. getPackages copies matching
 * entries into a new list, so callers can iterate it or remove entries without holding the lock.
 * The public size fields are plain values that this class never sets.
 */
package com.renratro.android.mts.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageCache
{
	public long usedSize;
	public long totalSize;
	public long availableSize;
	
	private static PackageCache instance;
	
	// packages keyed by package name
	private final Map<String, PackageData> packages;
	
	public static PackageCache getInstance()
	{
		if (instance == null)
		{
			instance = new PackageCache();
		}
		return instance;
	}
	
	private PackageCache()
	{
		packages = new HashMap<String, PackageData>();
	}
	
	public void addPackage(PackageData pd)
	{
        synchronized (packages)
        {
            packages.put(pd.packageName, pd);
        }
	}
	
	public int packageCount()
	{
        synchronized (packages)
        {
            return packages.size();
        }
    }
	
	public PackageData getPackage(String packageName)
	{
        synchronized (packages)
        {
            return packages.get(packageName);
        }
    }
	
	/**
	 * A null filter returns every entry. The returned list is a fresh copy, so later cache changes
	 * don't alter it.
	 */
	public List<PackageData> getPackages(PackageFilter filter)
	{
        List<PackageData> result = new ArrayList<PackageData>();
        synchronized (packages)
        {
            for (PackageData pd : packages.values())
            {
                if (filter == null || filter.matches(pd))
                {
                    result.add(pd);
                }
            }
            return result;
        }
	}
	
	public void removePackage(String packageName)
	{
        synchronized (packages)
        {
            packages.remove(packageName);
        }
    }
}
