package com.renratro.android.mts.battery;

import android.content.Context;
import android.os.Build;

import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.util.util.IoUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Loads a HashMap of permission names with weights from the battery_weights.xml asset. Uses
 * the singleton approach to handle initialization.
 */
public class BatteryWeights
{
	private static BatteryWeights instance;
	private final HashMap<String, Integer> weightsByPermission;

	/**
	 * Return the stored instance or instantiate a new instance.
	 *
	 * @param context for access to the assets
	 */
	public synchronized static BatteryWeights getInstance(Context context)
	{
		// The first context builds the only instance. Later arguments are ignored.
		if (instance == null)
		{
			instance = new BatteryWeights(context);
		}
		return instance;
	}

	/**
	 * Get weight for a permission.
	 *
	 * @param permissionName full name for permission
	 * @return int weight, 0 for unknown permissions
	 */
	public int getWeight(final String permissionName)
	{
		Integer mapObj = weightsByPermission.get(permissionName);
		// Permissions not in the map weigh 0. Mapped permissions missing from the asset weigh -1.
		return (mapObj == null) ? 0 : mapObj.intValue();
	}

	/**
	 * Initialize with weights.
	 *
	 * @param context
	 */
	private BatteryWeights(Context context)
	{
		// Load file from xml.
		Properties properties = loadProperties(context);

		// Add permissions from properties file.
		weightsByPermission = new HashMap<>();
		weightsByPermission.put("android.permission.ACCESS_COARSE_LOCATION",
				parseWeight(properties, "android.permission.ACCESS_COARSE_LOCATION"));
		weightsByPermission.put("android.permission.ACCESS_FINE_LOCATION",
				parseWeight(properties, "android.permission.ACCESS_FINE_LOCATION"));
		weightsByPermission.put("android.permission.ACCESS_NETWORK_STATE",
				parseWeight(properties, "android.permission.ACCESS_NETWORK_STATE"));
		weightsByPermission.put("android.permission.ACCESS_WIFI_STATE",
				parseWeight(properties, "android.permission.ACCESS_WIFI_STATE"));
		weightsByPermission.put("android.permission.BLUETOOTH",
				parseWeight(properties, "android.permission.BLUETOOTH"));
		weightsByPermission.put("android.permission.BLUETOOTH_ADMIN",
				parseWeight(properties, "android.permission.BLUETOOTH_ADMIN"));
		weightsByPermission.put("android.permission.CALL_PRIVILEGED",
				parseWeight(properties, "android.permission.CALL_PRIVILEGED"));
		weightsByPermission.put("android.permission.CAMERA",
				parseWeight(properties, "android.permission.CAMERA"));
		weightsByPermission.put("android.permission.CHANGE_NETWORK_STATE",
				parseWeight(properties, "android.permission.CHANGE_NETWORK_STATE"));
		weightsByPermission.put("android.permission.CHANGE_WIFI_MULTICAST_STATE",
				parseWeight(properties, "android.permission.CHANGE_WIFI_MULTICAST_STATE"));
		weightsByPermission.put("android.permission.CHANGE_WIFI_STATE",
				parseWeight(properties, "android.permission.CHANGE_WIFI_STATE"));
		weightsByPermission.put("android.permission.CONTROL_LOCATION_UPDATES",
				parseWeight(properties, "android.permission.CONTROL_LOCATION_UPDATES"));
		weightsByPermission.put("android.permission.FLASHLIGHT",
				parseWeight(properties, "android.permission.FLASHLIGHT"));
		weightsByPermission.put("android.permission.INTERNET",
				parseWeight(properties, "android.permission.INTERNET"));
		// Below API 9, NFC is absent from the map and weighs 0.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
			weightsByPermission.put("android.permission.NFC",
					parseWeight(properties, "android.permission.NFC"));
		}
		weightsByPermission.put("android.permission.PROCESS_OUTGOING_CALLS",
				parseWeight(properties, "android.permission.PROCESS_OUTGOING_CALLS"));
		weightsByPermission.put("android.permission.READ_PHONE_STATE",
				parseWeight(properties, "android.permission.READ_PHONE_STATE"));
		weightsByPermission.put("android.permission.RECEIVE_BOOT_COMPLETED",
				parseWeight(properties, "android.permission.RECEIVE_BOOT_COMPLETED"));
		weightsByPermission.put("android.permission.RECEIVE_MMS",
				parseWeight(properties, "android.permission.RECEIVE_MMS"));
		weightsByPermission.put("android.permission.RECEIVE_SMS",
				parseWeight(properties, "android.permission.RECEIVE_SMS"));
		weightsByPermission.put("android.permission.RECEIVE_WAP_PUSH",
				parseWeight(properties, "android.permission.RECEIVE_WAP_PUSH"));
		weightsByPermission.put("android.permission.VIBRATE",
				parseWeight(properties, "android.permission.VIBRATE"));
	}

	/**
	 * Load properties list.
	 *
	 * @param context
	 * @return the loaded properties, empty if loading failed
	 */
	private static Properties loadProperties(Context context)
	{
		// Define fallback properties.
		Properties properties = new Properties();
		InputStream is = null;
		try
		{
			// Read file into properties.
			is = ServiceRegistry.getInstance(context).loadLastUsedMap().getAssets().open("battery_weights.xml");
			// The asset must use the Java properties XML format.
			properties.loadFromXML(is);
		}
		catch (Exception e)
		{
			// Fall back to the empty properties on failure.
			return properties;
		}
		finally
		{
			IoUtils.closeQuietly(is);
		}
		return properties;
	}

	/**
	 * Parse weight value from the list.
	 *
	 * @param properties
	 * @param key
	 * @return int weight, -1 if the key is missing
	 */
	private static int parseWeight(Properties properties, String key)
	{
		// A missing key gives -1. A non-integer value throws NumberFormatException out of the
		// constructor, so getInstance fails.
		return !properties.containsKey(key) ? -1 : Integer.parseInt(properties.get(key).toString());
	}
}
