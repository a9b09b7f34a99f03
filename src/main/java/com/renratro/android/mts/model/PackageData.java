/*
 * Per-package record built from PackageManager data. The constructor fetches permissions,
 * receivers and services in one lookup and copies them in through applyPackageInfo. The scanner
 * refreshes a cached record one part at a time with applyPackageField. The system,
 * external-storage and removability checks read the stored flags, and toString dumps every field
 * for logging. The battery, memory, storage and hash fields are public and are not set by this
 * class.
 */
package com.renratro.android.mts.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.util.util.PackageUtils;

import java.util.Arrays;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PackageData
{
	private static Logger logger = LoggerFactory.a(PackageData.class);
	
	public String packageName;
	public String label;
	public String versionName;
	public String[] permissionNames;
	public String hash;
	public int receiverCount;
	public int serviceCount;
	public int batteryPoints;
	public int batteryPercent;
	public int memoryPoints;
	public int memoryPercent;
	public int storagePercent;
	public int uid;
	public int pid;
	public int flags;
	public long lastUsed;
	public long codeSize;
	public long dataSize;
	public long cacheSize;
	public long storageTotal;
	public PackageInfo packageInfo;
	public boolean running;
	private ApplicationInfo applicationInfo;
	private final Context context;

	/**
	 * Read once per instance. It is true only when MtsUtils returns exactly the string "true";
	 * null or any other value leaves the external-storage check enabled.
	 */
	private final boolean cannotMoveAppsToSd;
	
	public PackageData(Context context, String packageName)
	{
		this.packageName = packageName;
		this.cannotMoveAppsToSd = "true".equals(MtsUtils.getCannotMoveMessage(context));
		this.context = context;

		// If the package isn't found, the error is logged and every package field keeps its
		// default, including a null applicationInfo.
		try
		{
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 
					0 | PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS |
					    PackageManager.GET_SERVICES);
			applicationInfo = packageInfo.applicationInfo;
			applyPackageInfo(packageInfo, context.getPackageManager());
		}
		catch (PackageManager.NameNotFoundException e)
		{
			logger.d("Error while retrieving PackageInfo for package " + packageName + ". " + e.getClass().getName() + ": " + e.getMessage());
		}
	}
	
	/**
	 * Replaces label, uid, flags, version and counts wholesale. A null receivers or services array
	 * counts as zero, and permissionNames takes the requested permissions array as is, so it may
	 * be null.
	 */
	public void applyPackageInfo(PackageInfo packageInfo, PackageManager pm)
	{
		applicationInfo = packageInfo.applicationInfo;
		loadLabel(applicationInfo, pm);
		uid = applicationInfo.uid;
		flags = applicationInfo.flags;
		versionName = packageInfo.versionName;
		receiverCount = (packageInfo.receivers == null ? 0 : packageInfo.receivers.length);
		serviceCount = (packageInfo.services == null ? 0 : packageInfo.services.length);
		permissionNames = packageInfo.requestedPermissions;
	}
	
	/**
	 * Updates only the part named by item, one of four PackageManager flag constants; any other
	 * value changes nothing. Under GET_PERMISSIONS it takes names from packageInfo.permissions,
	 * unlike applyPackageInfo, which uses requestedPermissions.
	 */
	public void applyPackageField(PackageInfo packageInfo, PackageManager pm, int item)
	{
		switch (item)
		{
			case PackageManager.GET_PERMISSIONS:
			{
				permissionNames = extractPermissionNames(packageInfo.permissions);
				break;
			}
			case PackageManager.GET_RECEIVERS:
			{
				receiverCount = (packageInfo.receivers == null ? 0 : packageInfo.receivers.length);
				break;
			}
			case PackageManager.GET_SERVICES:
			{
				serviceCount = (packageInfo.services == null ? 0 : packageInfo.services.length);
				break;
			}
			case PackageManager.GET_META_DATA:
			{				
				applicationInfo = packageInfo.applicationInfo;
				loadLabel(applicationInfo, pm);
				uid = applicationInfo.uid;
				flags = applicationInfo.flags;
				versionName = packageInfo.versionName;
				break;
			}
		}
	}
	
	/**
	 * Any failure while loading the label, including a null result from loadLabel, falls back to
	 * the package name, so label is always set after this call.
	 */
	private void loadLabel(ApplicationInfo applicationInfo, PackageManager pm)
	{
		try
		{
			label = applicationInfo.loadLabel(pm).toString();
		}
		catch (Exception e)
		{
			logger.c("Error while retrieving label of package " + packageName + ". Using package name instead.", e, new Object[0]);
			label = packageName;
		}
	}
	
	public boolean isSystemApp()
	{
		return PackageUtils.isSystemFlag(flags);
	}
	
	public boolean isOnExternalStorage()
	{
        // External storage counts only from API level 8 (FROYO) on, and only when moving apps to
        // SD is not marked impossible; otherwise every app is treated as internal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !cannotMoveAppsToSd)
        {
        	if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE)
        	{
        		return true;
        	}
        	else
        	{
        		return false;
        	}
        }
        else
        {
            return false;
        }
	}
	
	public boolean isRunningNonAndroid()
	{
		// "android" is the platform's own package and is excluded even while running.
		return running && !packageName.equals("android");
	}
	
	private String[] extractPermissionNames(PermissionInfo[] perms)
	{
		String[] names;
		// Null input gives an empty array, not null.
		if (perms == null)
		{
			names = new String[0];
		}
		else
		{			
			int n = perms.length;
			names = new String[n];
			for (int i = 0; i < n; i++)
			{
				names[i] = perms[i].name;
			}
		}
		return names;
	}
	
	/**
	 * Removable means not this app, not an updated system app and not a system app. FLAG_SYSTEM
	 * has the bit value 1, so the == 1 test matches a non-zero test. This reads applicationInfo,
	 * which is set only after a successful package lookup.
	 */
	public boolean isRemovable()
	{
		boolean ownPackage = PackageUtils.isOwnPackage(applicationInfo, context);
		boolean flagFr = (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
		boolean flagSs = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
		return !ownPackage && !flagFr && !flagSs;
	}
	
	@Override
    public String toString()
    {
	    return "PackageData [packageName=" + packageName + ", uid=" + uid + ", label=" + label + ", versionName=" + versionName
	            + ", pid=" + pid + ", flags=" + flags + ", receiverCount=" + receiverCount + ", serviceCount=" + serviceCount
	            + ", permissionNames=" + Arrays.toString(permissionNames) + ", batteryPoints=" + batteryPoints + ", batteryPercent="
	            + batteryPercent + ", memoryPercent=" + memoryPercent + ", codeSize=" + codeSize + ", dataSize=" + dataSize
	            + ", cacheSize=" + cacheSize + ", storageTotal=" + storageTotal + ", storagePercent=" + storagePercent
                + ", running=" + running + ", lastUsed=" + lastUsed + ", hash=" + hash 
                + ", cannotMoveAppsToSd=" + cannotMoveAppsToSd 
                + ", location=" + (isOnExternalStorage() ? 1 : 0) + "]";
    }
}
