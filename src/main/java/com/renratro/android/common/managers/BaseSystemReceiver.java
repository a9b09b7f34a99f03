package com.renratro.android.common.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.pss.utils.ConfigurationManager;

/**
 * Base system action BroadcastReceiver that receives notification for various system action, such as package manager
 * actions, WIFI state, media mount, etc., and passes each one to an abstract handler method.
 */
@SuppressWarnings("unused")
public abstract class BaseSystemReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * Actions are sorted in the following order:
         * 
         * 	1.  Media actions (USB disconnect, media unmounted, media mounted when configured to scan,
         * 		media scanner started) go to `onMediaEvent`
         * 	2.  Package actions go to `onPackageAdded`, `onPackageRemoved`, `onPackageReplaced`,
         * 		`onPackageChanged`
         * 	3.  Wifi actions go to `onWifiStateChanged`
         * 	4.  Lastly, if SDK >= 8 and DeviceRegistrationHelper accepts the action, it goes to
         * 		`onOtherAction`
         */

        String action = intent.getAction();

        // USB state broadcast telling that the device was disconnected
        boolean usbDisconnected = action.equals("android.hardware.usb.action.USB_STATE")
                && !intent.getExtras().getBoolean("connected");

        // Media checks run first, so a mounted action reaches onMediaEvent only when scan-on-mount
        // is configured; otherwise it falls through to the final branch.
        if (usbDisconnected || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                || shouldScanOnMount(action) || action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {

            /**
             * Guard against our own invoking of mount/unmount because that is not a media state change
             */
            boolean handleMediaEvent = intent.getExtras() != null ? !intent.getBooleanExtra(
                    "com.renratro.android.extra.media.mount.from.filesync", false) : true;
            // An intent without extras is always handled; only an explicit true for the filesync
            // extra suppresses it.
            if (handleMediaEvent) {
                onMediaEvent(context, intent);
            }
        }
        else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            onPackageAdded(context, intent);
        }
        else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            onPackageRemoved(context, intent);
        }
        else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            onPackageReplaced(context, intent);
        }
        else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
            onPackageChanged(context, intent);
        }
        else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // Supplicant connection changes and network state changes share this handler, which
            // has to tell them apart by action.
            onWifiStateChanged(context, intent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Actions the helper does not accept are ignored.
            if (DeviceRegistrationHelper.isExternalAppsAvailableAction(context, action)) {
                onOtherAction(context, intent);
            }
        }
    }

    /**
     * The configuration is read on every broadcast, so a change to ShouldScanMediaOnSdCardMount
     * applies to the next one; an unset value counts as false.
     */
    private boolean shouldScanOnMount(String action) {

        boolean value = ConfigurationManager.getInstance().get("ShouldScanMediaOnSdCardMount",
                Boolean.class, false);

        return value && action.equals(Intent.ACTION_MEDIA_MOUNTED);
    }

    /**
     * Invoked when there is a media related action, such as SDCard mounted, etc
     *
     * @param context
     * @param intent
     */
    public abstract void onMediaEvent(Context context, Intent intent);

    /**
     * Invoked when a package is added to the device
     *
     * @param context
     * @param intent
     */
    public abstract void onPackageAdded(Context context, Intent intent);

    /**
     * Invoked when a package is removed from the device
     *
     * @param context
     * @param intent
     */
    public abstract void onPackageRemoved(Context context, Intent intent);

    /**
     * Invoked when a package is updated
     *
     * @param context
     * @param intent
     */
    public abstract void onPackageReplaced(Context context, Intent intent);

    /**
     * Invoked when a package is change
     *
     * @param context
     * @param intent
     */
    public abstract void onPackageChanged(Context context, Intent intent);

    /**
     * Invoked when another action is received that is not one of the above actions.  This is only received
     * for SDK >= 8 / FROYO and only for actions that DeviceRegistrationHelper accepts.
     *
     * @param context
     * @param intent
     */
    public abstract void onOtherAction(Context context, Intent intent);

    /**
     * Event which triggers on WiFi network switch.
     *
     * @param context
     * @param intent
     */
    public abstract void onWifiStateChanged(Context context, Intent intent);

}
