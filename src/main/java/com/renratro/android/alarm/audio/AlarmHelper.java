/*
 * Handles queued actions: a "soundalert" command starts the alarm-sounding activity class resolved
 * from the implementation registry, passing the command's source along, while any other command
 * returns false.
 */
package com.renratro.android.alarm.audio;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.alarm.activity.SoundAlarmActivity;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.util.locator.ImplementationRegistry;

public final class AlarmHelper extends ActionHandler {

    @Override
    public boolean processAction(ActionQueueObject theActionQueueObject, Context theCtx) {
        // The command match ignores case, so "SoundAlert" also starts the alarm.
        if (theActionQueueObject.getCommand().equalsIgnoreCase("soundalert")) {

            startAlarmActivity(theCtx, theActionQueueObject.getSrc());

            return true;
        }
        
        return false;
    }

    /**
     * Starts the activity that sounds the alarm.
     * 
     * @param theCtx
     *            the context used to start the activity
     * @param theFrom
     *            the source of the command
     */
    public void startAlarmActivity(Context theCtx, String theFrom) {
    	Class<?> cls = ImplementationRegistry.getInstance().resolveImplementation(SoundAlarmActivity.class, null);
    	// When no class resolves, nothing starts, yet processAction still returns true.
    	if(cls != null) {
	        Intent intent = new Intent(theCtx, cls);
	        // NEW_TASK lets a non-activity context such as a service start the activity.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        intent.putExtra("com.renratro.android.extra.sms.invoked", true);
	        // SoundAlarmActivity forwards this source to the finished screen, which offers a
	        // survey only for a non-null source other than "csp".
	        intent.putExtra("com.renratro.android.extracommand.source", theFrom);
	        theCtx.startActivity(intent);
    	}
    }
    
    
}
