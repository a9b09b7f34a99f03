/*
 * Sends migration analytics events to a Mixpanel instance held by the Application object. Each
 * public method builds a small property map from enum constants and passes it to track. Track adds
 * device, app and carrier properties and posts the event. The caller's properties are merged last,
 * so a caller key equal to a base key replaces it. Any exception inside track is caught and
 * printed, so a tracking failure never reaches the calling screen code.
 */
package com.renratro.android.mobilerecovery.sprint.migration;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.Application;
import com.renratro.android.pss.utils.CryptographyHelper;
import com.renratro.android.util.util.DeviceUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MigrationMixPanelEvents {

    /**
     * Each constant carries the event name sent to Mixpanel; changing a string changes which event
     * the data is recorded under.
     */
    public enum MigrationEvent {
        SCREEN_SHOWN("Migration_ScreenShown"),
        DIALOG_SHOWN("Migration_DialogShown"),
        BUTTON_PRESSED("Migration_ButtonPressed");

        String name;

        MigrationEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Migration screens
     */
    public enum MigrationScreen {
        /**
         * Constants are reported by their exact name() as the Screen property, for example
         * "Transfer_Success".
         */
        Introduction,
        Get_Started,
        Return_SGA_User,
        Create_SGA_Account,
        Transfer_Progress,
        Transfer_Success,
        Transfer_Failed,
        Storage_Full,
        Post_Migration,
        HomePage_NewUser,
        Transfer_Success_InApp,
        Dashboard;
    }

    /**
     * As with MigrationScreen, each constant's name() is sent as the Button value, so renaming a
     * constant changes the recorded data.
     */
    public enum MigrationButtons {
        Learn_More,
        Transfer,
        Later,
        Create,
        Already_Have_Account,
        SignIn,
        Launch_SGA,
        Try_Again,
        FAQ,
        Device_Back,
        Do_Not_Transfer;
    }

    public static void trackScreenShownEvent(Context context, MigrationScreen screen) {
        Map<String, Object> propMap = new HashMap<String, Object>();
        propMap.put("Screen", screen.name());
        track(context, MigrationEvent.SCREEN_SHOWN.getName(), propMap);
    }

    public static void trackDialogShownEvent(Context context, MigrationScreen screen, String dialog) {
        Map<String, Object> propMap = new HashMap<String, Object>();
        propMap.put("Screen", screen.name());
        propMap.put("Message", dialog);
        track(context, MigrationEvent.DIALOG_SHOWN.getName(), propMap);
    }

    public static void trackButtonPressedEvent(Context context, MigrationScreen screen, MigrationButtons button) {
        Map<String, Object> propMap = new HashMap<String, Object>();
        propMap.put("Screen", screen.name());
        propMap.put("Button", button.name());
        track(context, MigrationEvent.BUTTON_PRESSED.getName(), propMap);
    }

    /**
     * This does the same as the three-argument overload, plus an SGAInstalled property sent as a
     * boolean rather than a string.
     */
    public static void trackButtonPressedEvent(Context context, MigrationScreen screen, MigrationButtons button, boolean isSGAInstalled) {
        Map<String, Object> propMap = new HashMap<String, Object>();
        propMap.put("Screen", screen.name());
        propMap.put("Button", button.name());
        propMap.put("SGAInstalled", isSGAInstalled);
        track(context, MigrationEvent.BUTTON_PRESSED.getName(), propMap);
    }

    private static void track(Context context, String name, Map<String, Object> propMap) {
        try {
            MixpanelAPI mixPanel = Application.getInstance().getMigrationMixpanel();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("AppVersion", AppHelper.getVersionName(context));
            map.put("TimeStamp", new Date());

            // Carrier properties are skipped entirely when no telephony service is returned.
            // SimCompatible is "No" only for SIM_STATE_ABSENT, so unknown or locked SIM states
            // report "Yes".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String carrierName = tm.getNetworkOperatorName();
                if (carrierName != null)
                    map.put("SimCarrier", carrierName);
                map.put("SimCompatible", tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT ? "No" : "Yes");
            }

            String secSessionId = AppPrefs.getInstance(context).getSecuritySessionId();
            if (secSessionId != null)
                map.put("AnonymousId", secSessionId);

            // This step has its own try, so a failure reading or hashing the device id drops only
            // HardwareId, not the whole event. Only the MD5 hash is put in the map, never the raw
            // id.
            try {
                String hardwareId = DeviceUtils.getDeviceId(context);
                hardwareId = CryptographyHelper.MD5_Hash(hardwareId);
                if (hardwareId != null)
                    map.put("HardwareId", hardwareId);
            } catch (Exception e) {
            }
            map.put("DeviceOsType", "Android");
            map.put("FormFactor", "Mobile");
            map.put("DeviceOsVersion", Build.VERSION.RELEASE);
            map.put("DeviceVendor", Build.MANUFACTURER);
            map.put("DeviceModel", Build.MODEL);
            map.put("Interface", "App");
            map.put("CarrierName", "Sprint");
            map.put("DeviceLocale", context.getResources().getConfiguration().locale.toString());

            // The caller's map is merged last so its keys override the base keys; a null or empty
            // map adds nothing.
            if (propMap != null && propMap.size() > 0)
                map.putAll(propMap);

            mixPanel.track(name, new JSONObject(map));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
