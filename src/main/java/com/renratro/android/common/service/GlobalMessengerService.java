package com.renratro.android.common.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Base of the services that talk to the global messenger (check-in, event handler): each start
 * intent is handled in turn on a worker thread, and the service stops when none is left.
 */
public abstract class GlobalMessengerService extends IntentService {

    public GlobalMessengerService() {
        super("GlobalMessengerService");
    }

    @Override
    protected abstract void onHandleIntent(Intent intent);
}
