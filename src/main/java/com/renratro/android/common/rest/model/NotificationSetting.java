/*
 * Describes one notification channel and which categories are switched on for it. categories
 * starts empty and its reference cannot change, but entries can be added to it; a category with no
 * entry makes get return null, not false.
 */
package com.renratro.android.common.rest.model;

import java.util.HashMap;
import java.util.Map;

public class NotificationSetting {
    public NotificationSetting.Channel channel;
    public final Map<NotificationSetting.Category, Boolean> categories = new HashMap();

    public NotificationSetting() {
    }

    public static enum Channel {
        IAN,
        SMS,
        EMAIL;

        private Channel() {
        }
    }

    public static enum Category {
        Enrollment,
        Reminders,
        Educational,
        Battery,
        Alerts;

        private Category() {
        }
    }
}
