/*
 * Answers an auto-provision-auth push by broadcasting ACTION_AUTO_PROVISION_AUTH with a fixed
 * string in the auth-token extra; the incoming intent is not read.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;

public class AutoProvisionAuthHandler implements RequestHandler {

    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_AutoProvisionAuth;
    }

    @Override
    public void handle(Intent intent, Context context) {
        final Intent ssoIntent = new Intent(AppConstants.ACTION_AUTO_PROVISION_AUTH);
        ssoIntent.putExtra("com.renratro.android.extra.auth.token", "FAKE_AUTH_TOKEN");
        // A plain broadcast reaches any receiver registered for that action, and nothing here
        // waits for a reply.
        context.sendBroadcast(ssoIntent);
    }
}
