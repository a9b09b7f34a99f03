/*
 * Starts RemoteService for a remote-access push. Any running instance is stopped first, so the
 * service starts with the new request's intent.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.remote.RemoteService;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.util.util.ServiceUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RemoteAccessHandler implements RequestHandler {
    private static final Logger logger = LoggerFactory.a(RemoteAccessHandler.class);

    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_RemoteAccessRequest;
    }

    @Override
    public void handle(Intent intent, Context context) {
        if (ServiceUtil.isServiceRunning(context, RemoteService.class)) {
            logger.a("Stopping service");
            context.stopService(new Intent(context, RemoteService.class));
        }

        // The incoming push intent itself is retargeted at RemoteService, so its action and all
        // its extras reach the service unchanged.
        intent.setClass(context, RemoteService.class);
        context.startService(intent);
    }
}
