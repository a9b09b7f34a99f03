/*
 * Starts DiskPersistedTasksRunnerService on a send-persisted-data push, with an intent that
 * carries no extras. The incoming intent is not read, so the service decides what to send.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.service.DiskPersistedTasksRunnerService;
import com.renratro.android.pss.sharedentities.AndroidRequestType;

public class SendPersistedDataRequestHandler implements RequestHandler {
    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_SendPersistedData;
    }

    @Override
    public void handle(Intent intent, Context context) {
        Intent persitedServiceIntent = new Intent(context, DiskPersistedTasksRunnerService.class);
        context.startService(persitedServiceIntent);
    }
}
