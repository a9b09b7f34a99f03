/*
 * Gathers device settings into one SettingsReport: Bluetooth and Wi-Fi through their retrievers,
 * master auto-sync, screen brightness, GPS provider, mobile data enablement, roaming and location
 * mode. Most readings are guarded by a permission, a configuration flag or a try/catch. When a
 * setting cannot be read, its field is left at its default or null.
 */
package com.renratro.android.pss.report.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.bluetooth.BluetoothDataRetriever;
import com.renratro.android.pss.report.wifi.WifiDataRetriever;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.ReflectedProxy;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

@TargetApi(8)
public class SettingsDataCollector extends DataCollectorBase {
    private static final Logger logger = LoggerFactory.a(SettingsDataCollector.class);

    public SettingsDataCollector(Context context) {
        super(context);
    }

    @Override
    public List<SharedEntity> collect() {
        SettingsReport report = new SettingsReport();

        report.Bluetooth = (new BluetoothDataRetriever()).retrieveSettings(mContext);

        report.Wifi = (new WifiDataRetriever()).retrieveSettings(mContext);

        // AutoSync stays false without READ_SYNC_SETTINGS.
        if (PermissionUtil.hasPermission(mContext, Manifest.permission.READ_SYNC_SETTINGS)) {
            report.AutoSync = ContentResolver.getMasterSyncAutomatically();
        }

        report.Screen = createScreen();
        report.GPSEnabled = isGPSEnabled();

        // Unlike the pii flag, this flag defaults to true; IsMobileDataEnabled stays null when it
        // is off.
        if (ConfigurationManager.getInstance().get("allow_collecting_mobile_data_enablement", Boolean.class, true)) {
            ConnectivityManagerReflected cm = ReflectedProxy.wrap(ConnectivityManagerReflected.class, (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            report.IsMobileDataEnabled = cm.getMobileDataEnabled();
        }

        report.IsRoaming = isRoaming(mContext);
        report.IsGoogleLocationServiceEnabled = isGoogleLocationServiceEnabled();

        List<SharedEntity> reports = new ArrayList<SharedEntity>();
        reports.add(report);
        return reports;
    }

    /**
     * Returns false when there is no active network.
     */
    private boolean isRoaming(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isRoaming();
    }

    /**
     * Needs fine location permission for this package; without it GPS is reported as off rather
     * than read.
     */
    private boolean isGPSEnabled() {
        boolean isGPSUsagePermitted = mContext.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (isGPSUsagePermitted) {
            LocationManager manager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * Settings.System.getInt throws when a key is missing. The catch then leaves the remaining
     * fields at false or 0, while a mode already read is kept.
     */
    private Screen createScreen() {
        Screen screen = new Screen();

        try {
            screen.IsAutoBrightness = android.provider.Settings.System
                    .getInt(mContext.getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

            screen.Brightness = android.provider.Settings.System
                    .getInt(mContext.getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception e) {
            logger.d("failed to caputre brightness settings", e);
        }
        return screen;
    }

    /**
     * Returns Boolean so that null can mean unknown. From KitKat on, any location mode other than
     * OFF counts as enabled; before that, any non-empty list of allowed providers counts as
     * enabled.
     */
    private Boolean isGoogleLocationServiceEnabled() {
        try {
            ContentResolver cr = mContext.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                return android.provider.Settings.Secure.getInt(cr, android.provider.Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            else
                return !TextUtils.isEmpty(android.provider.Settings.Secure.getString(cr, android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
        catch (Exception e) {
            logger.d("Error getting GoogleLocationService state: ", e);
            return null;
        }
    }
}
