/*
 * Check-in service that first calls AppHelper to sync properties if needed, then hands the same
 * intent to the inherited check-in handling.
 */
package com.renratro.android.mobilerecovery.sprint.service;

import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.security.service.CheckInService;

public class SprintCheckInService extends CheckInService {

    @Override
    public void onHandleIntent(Intent intent)
    {
        AppHelper.syncPropertiesIfNeeded(getApplicationContext());

        super.onHandleIntent(intent);
    }
}
