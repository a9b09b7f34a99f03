/*
 * Named predicates over PackageData, used to select entries from PackageCache.getPackages. Fields
 * declared in an interface are implicitly public, static and final, so each filter is one shared,
 * stateless instance. The three running filters also exclude any package for which
 * AppStopHelper.wasRecentlyStopped returns true, even when its running field is true.
 */
package com.renratro.android.mts.model;

import com.renratro.android.mts.util.AppStopHelper;

public interface PackageFilter
{
	boolean matches(PackageData data);
	
	PackageFilter all = new PackageFilter() 
	{
		public boolean matches(PackageData data)
		{
			return true;
		}
	};
	PackageFilter notExternal = new PackageFilter() 
	{
		public boolean matches(PackageData data)
		{
			return !data.isOnExternalStorage();
		}
	};
	PackageFilter external = new PackageFilter() 
	{
		public boolean matches(PackageData data)
		{
			return data.isOnExternalStorage();
		}
	};
	PackageFilter notSystem = new PackageFilter() 
	{
		public boolean matches(PackageData data)
		{
			return !data.isSystemApp();
		}
	};
	PackageFilter system = new PackageFilter() 
	{
		public boolean matches(PackageData data)
		{
			return data.isSystemApp();
		}
	};
	PackageFilter userRunning = new PackageFilter() 
	{
        public boolean matches(PackageData data)
        {
            // All three conditions must hold: not recently stopped, not a system app, and marked
            // running.
            return !AppStopHelper.wasRecentlyStopped(data.packageName) && !data.isSystemApp() && data.running;
        }
    };
    PackageFilter systemRunning = new PackageFilter() 
	{
        public boolean matches(PackageData data)
        {
            return !AppStopHelper.wasRecentlyStopped(data.packageName) && data.isSystemApp() && data.running;
        }
    };	
	/**
	 * Matches any running package not reported as recently stopped. Unlike
	 * PackageData.isRunningNonAndroid, it does not exclude the "android" package.
	 */
	PackageFilter runningNonAndroid = new PackageFilter() 
	{
        public boolean matches(PackageData data)
        {
            return !AppStopHelper.wasRecentlyStopped(data.packageName) && data.running;
            
        }
    };
    /**
     * The four external and internal filters pair storage location with system status, so every
     * package matches exactly one of them.
     */
    PackageFilter externalUser = new PackageFilter() 
	{
        public boolean matches(PackageData data)
        {
            return data.isOnExternalStorage() && !data.isSystemApp();
        }
    };
    PackageFilter externalSystem = new PackageFilter() 
	{
        public boolean matches(PackageData data)
        {
            return data.isOnExternalStorage() && data.isSystemApp();
        }
    };
    PackageFilter internalUser = new PackageFilter() 
	{
        public boolean matches(PackageData data)
        {
            return !data.isOnExternalStorage() && !data.isSystemApp();
        }
    };
    PackageFilter internalSystem = new PackageFilter() 
	{
        public boolean matches(PackageData data)
        {
            return !data.isOnExternalStorage() && data.isSystemApp();
        }
    };
    /**
     * Delegates to PackageData.isRemovable, which excludes this app and both system and updated
     * system apps.
     */
    PackageFilter removable = new PackageFilter() 
    {
        public boolean matches(PackageData data)
        {
            return data.isRemovable();
        }
    };
}
