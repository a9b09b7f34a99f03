package com.renratro.android.pss.report.battery;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.report.battery.sampling.BatterySamplingService;
import com.renratro.android.pss.sharedentities.AndroidRequestType;

public class CollectBatterySampleRequestHandler implements RequestHandler {

    @Override
    public boolean canHandle(AndroidRequestType requestType) {
        return requestType == AndroidRequestType.Action_CollectBatterySample;
    }

    @Override
    public void handle(Intent intent, Context context) {
        // The received intent is not forwarded; sampling starts with a bare explicit intent to
        // BatterySamplingService.
        Intent receivedIntent = new Intent(context, BatterySamplingService.class);
        context.startService(receivedIntent);
    }
}
