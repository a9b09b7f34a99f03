/*
 * Plays an alarm sound on a screen that wakes the device and shows over the lock screen. The alarm
 * ends through one guarded path, dismissAlarm, which the stop button, the volume keys and a timer
 * all call. An intent extra picks whether to start the alarm or stop it at once. While the alarm
 * runs, bit 256 of the shared application state in AppPrefs stays set, and onDestroy relaunches
 * the activity whenever that bit is still set. Only dismissAlarm, which clears it, lets the screen
 * close for good, and each stage is reported as an ack queued under the "soundalert" name.
 */
package com.renratro.android.common.ui.alarm;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.renratro.android.alarm.audio.AlarmController;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ExceptionUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SoundAlarmActivity extends BaseActionBarHeader
{
    private static final Logger logger = LoggerFactory.a(SoundAlarmActivity.class);
    /**
     * Set once by dismissAlarm and read by the sound thread, both while holding this activity's
     * monitor, so a dismiss that wins the race keeps the sound from starting.
     */
    private boolean finished = false;
    private AppPrefs deviceState;
    /**
     * Created only by scheduleAutoDismiss; it stays null on the immediate-stop path, which
     * cancelTimer allows for.
     */
    private Timer timer;
    /**
     * Source extra of the launching intent, handed on to the finished screen; it is null after
     * relaunchActivity, whose intent carries no source.
     */
    private String source;

    @Override
    public Menu inflateMenu(Menu menu)
    {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the two volume keys dismiss. Returning true for every key marks each event handled,
        // so the base class's default key handling never runs here.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            dismissAlarm();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, shows above the lock screen and turns the screen on, so the alarm
        // is visible on a sleeping, locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setWindowAnimations(0);
        setContentView(getLayoutId());

        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the window has no action bar, hence the check.
        if(actionBar != null)
        {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));

        getStopButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismissAlarm();
            }
        });

        deviceState = AppPrefs.getInstance(getApplicationContext());
        // The sound.alarm extra picks the mode: 10000 and any other value, including the -1
        // default when the extra is absent, start the alarm, while 10001 stops it at once. Case
        // 10000 schedules the timer before starting the sound; the default case does it after.
        source = getIntent().getStringExtra("com.renratro.android.extracommand.source");
        int alarm = getIntent().getIntExtra("com.renratro.android.extra.intent.extra.sound.alarm", -1);
        switch(alarm)
        {
            case 10000:
                scheduleAutoDismiss();
                beginAlarm();
                break;
            case 10001:
                // Stops the sound, clears the flag and opens the finished screen; no timer is
                // scheduled on this path.
                dismissAlarm();
                finish();
                break;
            default:
                beginAlarm();
                scheduleAutoDismiss();
                break;
        }
    }


    @Override
    protected void onDestroy()
    {
        // Cancelling first keeps the timer from calling dismissAlarm after the activity is gone.
        cancelTimer();
        super.onDestroy();

        // A set flag means dismissAlarm never ran, so the alarm screen is brought back.
        if(isAlarmFlagSet())
        {
            relaunchActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only re-sends the in-progress ack; the sound and the timer are not restarted.
        logger.b("SoundAlarmActivity is already running. Sending an ack to the server that this operation was successful");
        sendAck("INPROGRESS", "alarm=on", "");
    }

    protected Class<?> getAlarmFinishedClass()
    {
        // openFinishedScreen skips starting a screen when this returns null.
        return ImplementationRegistry.getInstance().getImplementationClass(AlarmFinishedActivity.class);
    }

    protected final void startSound()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Locks the same monitor as the synchronized dismissAlarm, so checking
                    // finished and starting the sound act as one step relative to a dismiss.
                    synchronized(SoundAlarmActivity.this)
                    {
                        if(!finished)
                        {
                            getAlarmController().start(getSoundResource());
                        }
                    }
                }
                catch(RuntimeException e)
                {
                    logger.d("Error while starting alarm", e);
                    // A start failure is reported as a FAILED ack with the exception description
                    // and the correlation id "A105"; the alarm flag stays set.
                    sendAck("FAILED", "Failed to start alarm: " + ExceptionUtil.describe(e), "A105");
                }
            }
        }.start();
    }

    protected final void stopSound()
    {
        getAlarmController().stop();
    }

    protected final AlarmController getAlarmController()
    {
        return AlarmController.getInstance();
    }

    /**
     * Relaunches the SoundAlarmActivity
     */
    private void relaunchActivity()
    {
        try
        {
            // Sleeps 500 ms on the calling thread, which is the main thread when called from
            // onDestroy.
            Thread.sleep(500);
        }
        catch(InterruptedException e)
        {
            // no op
        }
        new Thread()
        {
            @Override
            public void run()
            {
                Context context = getApplicationContext();
                // The intent has no sound.alarm extra, so the new instance takes the default case:
                // beginAlarm finds the flag still set, skips the ack and only restarts the sound,
                // then a fresh auto-dismiss timer is scheduled.
                Intent intent = new Intent(context, SoundAlarmActivity.this.getClass());

                // NEW_TASK is required because the start comes from the application context rather
                // than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("com.renratro.android.extra.sms.invoked", true);
                context.startActivity(intent);
            }
        }.start();
    }

    private void openFinishedScreen()
    {
        if(getAlarmFinishedClass() != null)
        {
            Intent intent = new Intent(this, getAlarmFinishedClass());
            intent.putExtra("com.renratro.android.extracommand.source", source);
            startActivity(intent);
        }
        // finish runs whether or not a finished screen was started.
        finish();
    }

    private boolean isAlarmFlagSet()
    {
        // Bit test: with state 0x103, 0x103 & 256 is 256, so the flag counts as set; with 0x03 the
        // result is 0.
        return (deviceState.getApplicationState() & 256) == 256;
    }

    private void beginAlarm()
    {
        // The flag and the in-progress ack happen once per alarm; a relaunch only restarts the
        // sound.
        if(!isAlarmFlagSet())
        {
            deviceState.addApplicationState(256);
            sendAck("INPROGRESS", "alarm=on", "");
        }
        startSound();
    }

    private synchronized void dismissAlarm()
    {
        // The finished guard makes the body run once, however many of the stop button, volume keys
        // and timer call it. The method is synchronized because the timer calls it from its own
        // thread.
        if(!finished)
        {
            finished = true;
            stopSound();

            if(isAlarmFlagSet())
            {
                // Clearing the flag here stops onDestroy from relaunching the screen after
                // openFinishedScreen finishes it.
                deviceState.removeApplicationState(256);
                if(shouldClearFlag())
                {
                    SecurityPrefs.getInstance(getApplicationContext()).setLastRecoveryEvent(getAlarmTitle());
                }
            }
            // The COMPLETE ack is sent even when the flag was not set, as on the immediate-stop
            // path.
            sendAck("COMPLETE", "alarm=off", "");
            openFinishedScreen();
        }
    }

    /**
     * Schedules the alarm to be dismissed automatically, counting from when it actually started
     */
    private void scheduleAutoDismiss()
    {
        long maxAlarmSeconds = LockPrefs.getInstance(getApplicationContext()).getMaxAlarmTime();
        long timeToEnd = maxAlarmSeconds;
        long startTime = getAlarmController().getStartTime();
        if(startTime >= 0)
        {
            // Subtracts the time already sounded. Example: if getMaxAlarmTime returns 60000 and
            // the controller started 15000 ms ago, the delay is 45000 ms. A negative start time
            // means none is recorded, so the full value is used.
            timeToEnd -= System.currentTimeMillis() - startTime;
        }
        // Once the time has run out the delay is clamped to 1 ms, so the alarm is dismissed almost
        // at once instead of schedule rejecting a negative delay.
        timeToEnd = timeToEnd > 0 ? timeToEnd : 1;
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                dismissAlarm();
            }
        };
        timer = new Timer();
        // The task runs on the Timer's own background thread, not the main thread.
        timer.schedule(task, timeToEnd);
    }

    private void cancelTimer()
    {
        if(timer != null)
        {
            timer.cancel();
        }
    }

    private void sendAck(String taskStatus, String message, String correlationId)
    {
        try
        {
            ServerActionUtil.sendAck(getApplicationContext(), "soundalert", taskStatus,
                    message, correlationId);
        }
        catch(QueueException e)
        {
            // A queue failure is only logged, so a failed ack never interrupts the start or stop
            // flow.
            logger.d("Failed to queue ack", e);
        }
    }

    protected int getLayoutId()
    {
        return ResourceIds.LayoutIds.alarm_sounding_new;
    }

    /**
     * The button that stops the alarm
     *
     * @return The stop button
     */
    protected Button getStopButton()
    {
        return (Button)findViewById(ResourceIds.Id.alarm_sounding_stop_button);
    }

    /**
     * Get the title of this alarm
     */
    protected String getAlarmTitle()
    {
        return getString(ResourceIds.StringIds.recent_event_alarm);
    }

    /**
     * Whether the alarm is recorded as the last recovery event when it is dismissed
     */
    protected boolean shouldClearFlag()
    {
        return true;
    }

    protected int getSoundResource()
    {
        // The "tryNewAlarmSound" setting, false when it is absent, chooses between the two raw
        // sounds.
        boolean newSound = ConfigurationManager.getInstance().get("tryNewAlarmSound", Boolean.class, false);
        return newSound ? ResourceIds.RawIds.find_phone_sound : ResourceIds.RawIds.alarm_beep;
    }
}
