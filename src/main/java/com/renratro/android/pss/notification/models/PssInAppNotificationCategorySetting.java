/*
 * Serializable holder for one notification category's names, its description and whether its
 * notifications are enabled.
 */
package com.renratro.android.pss.notification.models;

import java.io.Serializable;

public class PssInAppNotificationCategorySetting implements Serializable {

    private static final long serialVersionUID = 4261642162172322816L;

    public String Name;
    public String DisplayName;
    public String Description;
    public boolean IsNotificationEnabled;

}
