/*
 * On an outgoing-call broadcast, marks the visit session active if it is not already, and records
 * the funnel state at that moment as the CALL_LP_STATE parameter.
 */
package com.evdedex.mobile.android.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.Visit;
import com.evdedex.mobile.android.service.visit.VisitService;

public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("<OutgoingCallReceiver.onReceive> " + intent.toString());
        }

        Visit visit = VisitService.getVisitState();
        // Later calls during an active session change nothing, so the parameter keeps the state
        // from the first call.
        if(!visit.isSessionActive()){
            visit.setSessionActive(true);
            VisitService.addParam("CALL_LP_STATE", VisitService.getVisitState().getFunnel().getFunnelState());
        }
    }
}
