/*
 * Times a phone call during an active, non-proactive visit session from PHONE_STATE broadcasts and
 * reports its length in seconds as the CALL_DURATION visit parameter. Going off-hook records a
 * start time. Returning to idle with a start recorded computes the length, clears the start and
 * flags the visit proactive, so later broadcasts are not timed while that flag stays set.
 */
package com.evdedex.mobile.android.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.service.ApplicationLifecycleHandler;
import com.evdedex.mobile.android.service.visit.VisitService;

public class CallDurationReceiver extends BroadcastReceiver {

    /**
     * Shared across receiver instances; 0 means no call is being timed, so an idle state with no
     * earlier off-hook is ignored.
     */
    static long callStartTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (!ApplicationLifecycleHandler.isApplicationDestroyed() && VisitService.getVisitState().isSessionActive() &&
                !VisitService.getVisitState().isProactive() &&
                action.equalsIgnoreCase("android.intent.action.PHONE_STATE")) {
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                callStartTime = System.currentTimeMillis();
                if (Logger.isDebugEnabled()) {
                    Logger.debug("<CallDurationReceiver> CallDuration start time: " + callStartTime);
                }
            }
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)
                    && callStartTime != 0) {
                // Integer division truncates: off-hook at 10,000 ms and idle at 75,500 ms give
                // 65,500 / 1000 = 65 seconds.
                long seconds = (System.currentTimeMillis() - callStartTime)/1000;
                callStartTime = 0;
                VisitService.getVisitState().setProactive(true);
                if (Logger.isDebugEnabled()) {
                    Logger.debug("<CallDurationReceiver> CallDuration end -  total time = " + seconds);
                }
                VisitService.addParam("CALL_DURATION", seconds);
            }
        }
    }

}
