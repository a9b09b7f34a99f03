package com.renratro.android.common.util;

import android.content.Context;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.util.rest.RestPreferences;
import com.renratro.android.util.util.LogUtils;

import java.util.Map;

public final class ServerActionHandler extends ActionHandler {

    @Override
    public boolean processAction(ActionQueueObject action, Context context) {
        boolean hasBeenProcessed = true;
        String command = action.getCommand();

        if (command.equalsIgnoreCase("SendLogs")) {
            LogUtils.sendLogs();
        }
        else if (command.equalsIgnoreCase("checkin")) {
            requestPoll(context);
        }
        else if (command.equalsIgnoreCase("reset")) {
            AppHelper.resetApp(context);
        }
        else if (command.equalsIgnoreCase("clear_genesis_config_cache")) {
            // Setting the URLs to null discards the cached Genesis configuration.
            RestPreferences.getInstance(context).setConfigUrls((Map) null);
        }
        else {
            hasBeenProcessed = false;
        }
        return hasBeenProcessed;
    }
}
