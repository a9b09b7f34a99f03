package com.renratro.android.alarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renratro.android.alarm.ResourceIds;
import com.renratro.android.alarm.audio.AlarmController;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ExceptionUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Plays the alarm sound until it is stopped by the user or the maximum
 * alarm time has passed.
 *
 * Pressing the VOL_UP or VOL_DOWN buttons also dismisses the alarm.
 *
 */
public class SoundAlarmActivity extends BaseActivityWithApplicationHeader {

    private static final Logger log = LoggerFactory.a(SoundAlarmActivity.class);

    private AppPrefs alarmState;
    private Timer timer;

    private String source;

    /**
     * Guards stopAlarm(), so the volume keys, stop button and timer end the alarm only once.
     */
    private boolean finished = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed, so Back cannot dismiss the alarm. Only the volume keys stop it.
		if ( (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)){
			stopAlarm();
		}
		// always consume the key
		return true;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTitle();

        // Lets the alarm wake the screen, show over the lock screen and keep the display on while
        // sounding.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(getLayoutId());
        configureHeader(false, true, true);

        if (getStopButton() != null) {
            getStopButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopAlarm();
                }
            });
        }
        alarmState = AppPrefs.getInstance(getApplicationContext());
        // Kept so finishAlarm() can pass it on to the finished screen.
        source = getIntent().getStringExtra("com.renratro.android.extracommand.source");
        startAlarm();
        
        // Uses the player's start time, so a relaunched activity gets only the time left, not a
        // fresh full period.
        scheduleTimeout();
    }

    protected void hideTitle() {
        // Must be called before content is added
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    @Override
    protected void onDestroy() {
        // Cancelled first so the timer cannot call stopAlarm() on a destroyed activity.
        cancelTimer();

        super.onDestroy();

        // bring the alarm back while it is still active
        if (isAlarmActive()) {
            // The active flag is stored in preferences. If the activity is destroyed before
            // stopAlarm() clears it, for example by the home button, the alarm is brought back.
            relaunchActivity();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        // activity is already running
        log.b("SoundAlarmActivity is already running. Sending an ack to the server that this operation was successful");
        // A repeated command while running is acknowledged without restarting the sound.
        sendServerAction("INPROGRESS", "alarm=on", "");
    }

    /**
     * Starts a thread that plays the alarm.
     */
    protected void startAlarmSound() {
        // Plays off the main thread. Failures are reported to the server with code A105.
        Thread t = new Thread() {
            @Override
            public void run() {
            	try {
            		getAlarmController().start(getBeepResId());
            	} catch (RuntimeException e) {
            		log.d("Error while starting alarm", e);
            		sendServerAction("FAILED", "Failed to start alarm: " +
            				ExceptionUtil.toMessage(e), "A105");
            	}
            }
        };
        t.start();
    }

    /**
     * Stops the alarm sound.
     */
    protected final void stopSound() {
    	getAlarmController().stop();
    }
    
    public final AlarmController getAlarmController() {
    	return AlarmController.getInstance();
    }
    
    /**
     * Relaunch the alarm activity so that the user cannot stop it with the home button.
     */
    private void relaunchActivity() {
    	// pause 1/2 second before relaunching
    	try {
    		// Blocks the calling thread for 500 ms before the new start.
    		Thread.sleep(500);
    	} catch (InterruptedException e) {}
    	
        Thread t = new Thread() {
            @Override
            public void run() {
                Context ctx = getApplicationContext();
                // getClass() keeps any subclass. The application context needs NEW_TASK to start
                // an activity.
                Intent intent = new Intent(ctx, SoundAlarmActivity.this.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("com.renratro.android.extra.sms.invoked", true);
                ctx.startActivity(intent);
            }
        };
        t.start();
    }

    /**
     * This is a replacement for finish which will show the next activity first
     * before finishing
     */
    private void finishAlarm() {
        // Opens the registered AlarmFinishedActivity implementation. If none resolves, only
        // finish() runs.
        if (getAlarmFinishedClass() != null) {
            Intent intent = new Intent(this, getAlarmFinishedClass());
            intent.putExtra("com.renratro.android.extracommand.source", source);
            startActivity(intent);
        }
        finish();
    }

    protected Class<?> getAlarmFinishedClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(AlarmFinishedActivity.class);
    }
    
    private boolean isAlarmActive() {
        // Bit 256 of the application state marks the alarm as active. Other bits are untouched.
        return (alarmState.getApplicationState() & 256) == 256;
    }

    private void startAlarm() {
        if(!isAlarmActive()) {
            // The flag and the "alarm=on" ack happen once per alarm. A relaunch still calls
            // startAlarmSound(), which the player ignores while already playing.
            alarmState.addApplicationState(256);
            sendServerAction("INPROGRESS", "alarm=on", "");
        }
        
        startAlarmSound();
    }
    
    /**
     * Stops the alarm once and moves on to the next activity.
     */
    private synchronized void stopAlarm() {
        // Together with synchronized, this stops the timer thread and the UI thread from both
        // stopping the alarm.
        if (finished) {
            return;
        }
        finished = true;

        stopSound();

        if (isAlarmActive()) {
            // Cleared before finishing, so onDestroy() does not relaunch the activity.
            alarmState.removeApplicationState(256);

            if (isAckEnabled()) {
                SecurityPrefs.getInstance(getApplicationContext()).setLastRecoveryEvent(getRecentEventText());
            }
            
            sendServerAction("COMPLETE", "alarm=off", "");
        }
        
        // Remove the alarm activity from the top of the stack
        finishAlarm();
    }
    
    private void scheduleTimeout() {
        // Timer.schedule treats this value as milliseconds.
        long delay = LockPrefs.getInstance(getApplicationContext()).getMaxAlarmTime();
        
        long playStartTime = getAlarmController().getStartTime();
        if (playStartTime >= 0) {
	        // Subtract amount the alarm has been playing from the delay
	        long elapsed = System.currentTimeMillis() - playStartTime;
	        // For example, a 60000 ms maximum with 15000 ms already played leaves 45000 ms.
	        delay -= elapsed;
        }
        
        if (delay <= 0) {
        	// Timer.schedule rejects a negative delay, so an overdue alarm stops after 1 ms.
        	delay = 1;
        }
        
        TimerTask task = new TimerTask() { 
        	@Override
        	public void run() {
        		// Runs on the timer thread, not the UI thread.
        		stopAlarm();
        	}
        };
        
        timer = new Timer();
        timer.schedule(task, delay);
    }
    
    private void cancelTimer() {
    	if (timer != null) {
    		timer.cancel();
    	}
    }
    
    private void sendServerAction(String statusCd, String statusMsg, String errCd) {
        try {
            ServerActionUtil.sendAck(getApplicationContext(), "soundalert", statusCd, statusMsg, errCd);
        } catch (QueueException e) {
            // A failed queue is only logged; the alarm carries on.
            log.d("Failed to queue ack", e);
        }
    }
        
    /**
     * Override to provide custom sound.
     */
    protected int getBeepResId() {
      return ResourceIds.RawIds.alarm_beep;
    }

    // Resource Ids
    public int getLayoutId(){
    return  ResourceIds.LayoutIds.alarm_sounding;
    }
    
    protected Button getStopButton(){
        return (Button)findViewById(ResourceIds.ViewIds.alarm_sounding_stop_button);
    }
    
    /**
     * Return the text stored as the last recovery event.
     *
     * @return string
     */
    protected String getRecentEventText() {
        return getString(ResourceIds.StringIds.recent_event_alarm);
    }
    
    /**
     * Override to stop recording the last recovery event when the alarm stops.
     * @return true if the last recovery event is recorded
     */
    public boolean isAckEnabled() {
        return true;
    }
}
