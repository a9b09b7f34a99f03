/*
 * Switches the persistent security notification on or off. setBackupEnabled first stores the flag
 * in SecurityPrefs. It then either starts the registered GlobalSecurityServiceBean implementation
 * with a reset extra and refreshes the global notification, or clears the security notifications.
 * The reset path does nothing when the configuration flag is set or the permission check fails.
 */
package com.renratro.android.common.ui.orientation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.beans.GlobalSecurityServiceBean;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.notification.GlobalNotificationController;
import com.renratro.android.security.notification.NotificationHelper;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

public class BackupServiceHelper {
    /**
     * Clears the security notifications.
     */
    public static void enableSecurity(Context context) {
        NotificationHelper.clearSecurityNotifications(context);
    }
    /**
     * Starts the service with a notification reset request and updates the global notification,
     * unless global location sync services are disabled or storage permission is missing.
     */
    public static void resetNotificationService(Context context) {
        // A missing configuration key counts as false, so the service is started unless the key is
        // explicitly true.
        final boolean disableGlobalLocationSyncServices = ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false);

        if (!disableGlobalLocationSyncServices && PermissionUtil.hasPermission(context, Manifest.permission_group.STORAGE)) {

            // The service class comes from the implementation registry rather than a fixed class,
            // so the intent targets whatever is registered for GlobalSecurityServiceBean.
            Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(GlobalSecurityServiceBean.class);
            Intent antiTheftService = new Intent(context, serviceClass);
            antiTheftService.putExtra("com.renratro.android.reset_notification", true);
            context.startService(antiTheftService);

            // startService returns without waiting for the service, so this refresh can run before
            // the service has handled the reset extra.
            InstanceRegistry.getInstance().get(GlobalNotificationController.class).updateGlobalNotification(context);
        }
    }
   /**
    * The preference is written before branching, so it is stored even when
    * resetNotificationService then skips its work because of the configuration or permission gate.
    */
   public static void setBackupEnabled(Context context, boolean isSet) {
       SecurityPrefs appPrefs = SecurityPrefs.getInstance(context);
       appPrefs.setSecurityGlobalNotificationDisplayed(isSet);

       if (isSet) {
           BackupServiceHelper.resetNotificationService(context);
       } else {
           BackupServiceHelper.enableSecurity(context);
       }
   }
}
