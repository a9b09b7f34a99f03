/*
 * After permission education, it syncs properties if needed and, for TEP Plus users, tries to
 * start the background threat-scan service. It then opens the next activity as a new task, passing
 * the newUser flag.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.ui.activities.PermissionEducationActivity;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.threat_scan.launcher.ServiceLauncher;

public class SprintPermissionEducationActivity extends PermissionEducationActivity {
    @Override
    protected void launchNextActivity() {
        addMissingPermissions();
        // When no next activity class is returned, nothing is launched.
        Class<?> activityClass = getNextActivityClass();

        if (activityClass != null) {
            Intent intent = new Intent(getApplicationContext(), activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("newUser", newUser);
            startActivity(intent);
        }
    }

    protected void addMissingPermissions() {

        AppHelper.syncPropertiesIfNeeded(this);
        // Only TEP Plus users get the background service; any exception from starting it is
        // swallowed so navigation continues.
        if (AppTierEnum.isTEPPlus(this)) {
            try {
                new ServiceLauncher().startBackgroundService(this);
            } catch (Exception e) {
                // A failed service start is ignored
            }
        }
    }
}
