/*
 * Keeps a UserSwitchReceiver listening for user foreground and background switches for as long as
 * this service exists. The receiver is created and registered in onCreate and unregistered in
 * onDestroy. onBind returns null, so the service runs only when started, never bound.
 */
package com.renratro.android.common.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.renratro.android.common.receiver.UserSwitchReceiver;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Used to register receiver listening to user switch.
 */
@SuppressWarnings("PMD")
public class UserMultiProfileMointorService extends Service {

    public UserMultiProfileMointorService() {
        super();
    }

    private static final Logger logger = LoggerFactory.a(UserMultiProfileMointorService.class);

    UserSwitchReceiver switchReceiver = null;

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate() {
        super.onCreate();

        logger.a("UserMultiProfileMointorService onCreate ");

        switchReceiver = new UserSwitchReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.USER_FOREGROUND");
        filter.addAction("android.intent.action.USER_BACKGROUND");
        // Registering on the application context means onDestroy must unregister from that same
        // context, which it does.
        getApplicationContext().registerReceiver(
                switchReceiver, filter);
    }

    @Override
    public void onDestroy() {
        logger.a("UserMultiProfileMointorService onDestroy ");
        super.onDestroy();

        getApplicationContext().unregisterReceiver(switchReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
