/*
 * Starts ZipLogUploadService for a dynamic-debugging push. The whole incoming extras Bundle is
 * passed along under the s3j_upload key, so the service sees every parameter the push carried.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.servicecommon.ama.service.dynamicDebugging.ZipLogUploadService;

public class DynamicDebuggingRequestHandler implements RequestHandler {
    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_DynamicDebugging;
    }

    @Override
    public void handle(Intent intent, Context context) {
        Intent ddIntent = new Intent(context, ZipLogUploadService.class);
        // If the incoming intent has no extras, the service receives a null bundle under this key.
        ddIntent.putExtra("s3j_upload", intent.getExtras());
        context.startService(ddIntent);
    }
}
