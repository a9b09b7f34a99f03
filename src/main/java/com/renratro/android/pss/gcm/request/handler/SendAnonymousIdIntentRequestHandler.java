/*
 * Answers a request for the anonymous id by reading the security session id from AppPrefs. It
 * sends that id, under the AnonId extra, to a fixed service component in another package. Every
 * failure is logged and swallowed, including a missing AppPrefs or a refused service start, so the
 * facade never receives an exception from this handler.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SendAnonymousIdIntentRequestHandler implements RequestHandler {
    private static final Logger logger = LoggerFactory.a(SendAnonymousIdIntentRequestHandler.class);

    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_SendAnonymousIdIntent;
    }

    @Override
    public void handle(Intent intent, Context context) {
        try {
            logger.a("Handle GetAnonId request");

            String anonId = AppPrefs.getInstance(context).getSecuritySessionId();

            Intent anonIdIntent = new Intent();
            anonIdIntent.setComponent(new ComponentName("com.soluto.docomoshellapp", "com.soluto.docomoshellapp.DocomoListenerService"));
            anonIdIntent.putExtra("AnonId", anonId);

            startServiceAndSendIntent(anonIdIntent, context);
        } catch (Exception ex) {
            logger.d("Failed to get AnonId for testing app", ex);
        }
    }

    /**
     * Returns whether startService produced a ComponentName. A null result means no matching
     * service was found, and a SecurityException means this app lacks permission to start it. Both
     * cases are logged and return false, and handle does not use the returned value.
     */
    private boolean startServiceAndSendIntent(Intent anonIdIntent, Context context) throws Exception {
        try {
            if (context.startService(anonIdIntent) != null) {
                return true;
            }
        } catch (SecurityException ex) {
            logger.d(String.format("Permission denied starting the service %s", anonIdIntent.getComponent()), ex);
            return false;
        } catch (Exception ex) {
            logger.d(String.format("Error starting the service %s", anonIdIntent.getComponent()), ex);
            return false;
        }

        logger.d(String.format("Could not start service %s", anonIdIntent.getComponent()));
        return false;

    }
}
