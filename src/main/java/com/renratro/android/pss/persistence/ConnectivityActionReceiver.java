/*
 * On each broadcast it receives, starts PersistenceService through startWakefulService, which
 * holds a wake lock while the service starts.
 */
package com.renratro.android.pss.persistence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class ConnectivityActionReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent persistenceService = new Intent(context, PersistenceService.class);

        startWakefulService(context, persistenceService);
    }
}
