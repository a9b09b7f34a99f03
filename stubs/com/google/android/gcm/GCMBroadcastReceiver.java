/*
 * Stand-in: the GCM client library's broadcast receiver. It hands each push intent (registration
 * answer or message) on to the app's intent service, whose class name a subclass may supply.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(service);
        if (isOrderedBroadcast()) {
            setResultCode(android.app.Activity.RESULT_OK);
        }
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
