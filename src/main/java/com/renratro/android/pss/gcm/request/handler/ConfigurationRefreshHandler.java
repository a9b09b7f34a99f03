/*
 * Reacts to a configuration-refresh push by logging it and calling refresh on the
 * ConfigurationManager singleton; the intent and its extras are ignored.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.pss.utils.ConfigurationManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ConfigurationRefreshHandler implements RequestHandler {
    private static final Logger logger = LoggerFactory.a(ConfigurationRefreshHandler.class);

    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_ConfigurationRefresh;
    }

    @Override
    public void handle(Intent intent, Context context) {
        logger.a("Got a configuration refresh GCM from server");
        // Any exception from refresh reaches RequestHandlersFacade, which logs it and skips the
        // handlers after this one.
        ConfigurationManager.getInstance().refresh();
    }
}
