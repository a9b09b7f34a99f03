/*
 * Contract for one push-request handler: canHandle selects by request type, and handle does the
 * work for a matching intent.
 */
package com.renratro.android.pss.gcm.request;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.sharedentities.AndroidRequestType;

public interface RequestHandler {
    boolean canHandle(AndroidRequestType action);

    void handle(Intent intent, Context context);
}
