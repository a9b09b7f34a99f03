/*
 * Static entry points to the notification-settings API. Each call looks up the shared
 * PssInAppNotificationModule in ServiceRegistry and, except for getNotificationData, uses the
 * AppPrefs security session id as the anonymous id. The module's result is passed straight back,
 * so null or false means the request failed. InAppNotificationService uses getNotificationMessages
 * when downloading and updateNotificationReadStatus when syncing opened flags.
 */
package com.renratro.android.pss.notification;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.notification.models.PssInAppNotificationCategorySetting;
import com.renratro.android.pss.notification.models.PssInAppNotificationPreferences;
import com.renratro.android.pss.notification.models.PssInAppNotificationPreferencesUpdate;
import com.renratro.android.pss.notification.models.PssInAppNotificationSearchResult;
import com.renratro.android.util.util.ServiceRegistry;

public class PssInAppNotificationUtil {

    /**
     * Returns null when the request fails.
     */
    public static PssInAppNotificationPreferences getNotificationCategories(Context context) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        String anonymousId = appPrefs.getSecuritySessionId();
        ServiceRegistry registry = ServiceRegistry.getInstance();
        PssInAppNotificationModule module = (PssInAppNotificationModule) registry.get(PssInAppNotificationModule.class);
        return module.getNotificationPreferences(anonymousId);
    }

    public static void updateNotificationCategories(Context context, PssInAppNotificationPreferences categories) {
        // Nothing is sent for a null argument or a null category list.
        if(categories != null && categories.Categories != null) {
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            String anonymousId = appPrefs.getSecuritySessionId();
            PssInAppNotificationPreferencesUpdate update = new PssInAppNotificationPreferencesUpdate();
            update.AnonymousId = anonymousId;
            // Each category's enabled flag is stored under its name in the update. For example, a
            // category named Reminders that is disabled becomes Reminders=false.
            for(PssInAppNotificationCategorySetting category : categories.Categories) {
                update.Categories.put(category.Name, category.IsNotificationEnabled);
            }
            ServiceRegistry registry = ServiceRegistry.getInstance();
            PssInAppNotificationModule module = (PssInAppNotificationModule) registry.get(PssInAppNotificationModule.class);
            // The module's success value is dropped, so callers cannot tell whether the update
            // reached the server.
            module.updateNotificationPreferences(update);
        }
    }


    public static PssInAppNotificationSearchResult getNotificationMessages(Context context, boolean onlyUnread) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        String anonymousId = appPrefs.getSecuritySessionId();
        ServiceRegistry registry = ServiceRegistry.getInstance();
        PssInAppNotificationModule module = (PssInAppNotificationModule) registry.get(PssInAppNotificationModule.class);
        return module.getNotificationMessages(anonymousId, onlyUnread);
    }

    /**
     * No anonymous id is added here. Any identifying values must already be in params.
     */
    public static String getNotificationData(Context context, String params) {
        ServiceRegistry registry = ServiceRegistry.getInstance();
        PssInAppNotificationModule module = (PssInAppNotificationModule) registry.get(PssInAppNotificationModule.class);
        return module.getNotificationData(params);
    }

    
    /**
     * Updates notification read status
     *
     * @param context application context
     * @param channelMessageId channel message identifier
     * @return true if update succeeded, otherwise false
     */
    public static boolean updateNotificationReadStatus(Context context, String channelMessageId) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        String anonymousId = appPrefs.getSecuritySessionId();
        ServiceRegistry registry = ServiceRegistry.getInstance();
        PssInAppNotificationModule module = (PssInAppNotificationModule) registry.get(PssInAppNotificationModule.class);
        // InAppNotificationService clears a notification's updateOpened flag only when this
        // returns true, so a failed call is tried again on a later run.
        return module.updateNotificationReadStatus(anonymousId, channelMessageId);
    }
}
