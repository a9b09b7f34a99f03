/*
 * Final screen shown after a function completes. It displays an optional title and message from
 * intent extras and wires two buttons to overridable handlers. By default the left button opens
 * the sync activity, with auto-sync scheduled, when the restore option is set, a sync class exists
 * and the "sync" feature is approved; otherwise it opens the main menu. Both targets use
 * CLEAR_TOP, and the screen then finishes. The right button only finishes. setupButtonText runs
 * last as a hook for subclasses.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.features.BaseFeaturesManager;

public abstract class BaseFunctionEndedActivity extends Activity
{
    public static final String              EXTRA_MESSAGE_DISPLAY =
                                                                      "message";

    public static final String              EXTRA_TITLE_DISPLAY   = "title";

    public static final String              EXTRA_RESTORE_OPTION  = "restore";

    protected ApplicationPreferences        mAppPrefs;
    /**
     * Read from the restore extra in onCreate and checked again in leftButtonClicked to pick the
     * target screen.
     */
    protected boolean                       mRestoreOption        = false;

    private static final String             TAG                   =
                                                                      BaseFunctionEndedActivity.class
                                                                          .getSimpleName();
   

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());

        Intent intent = getIntent();
        mAppPrefs = new ApplicationPreferences(this);

        String message = null;
        String title = null;
        // Without any extras, the title and message stay null and the restore option stays false.
        if (intent.getExtras() != null)
        {
            message = intent.getStringExtra(EXTRA_MESSAGE_DISPLAY);
            title = intent.getStringExtra(EXTRA_TITLE_DISPLAY);
            mRestoreOption = intent.getBooleanExtra(EXTRA_RESTORE_OPTION, false);
        }
        if (message != null)
        {
            // The message view is not null-checked, so a subclass must return one whenever a
            // message extra may be sent. The title view below is allowed to be null.
            getMessageTextView().setVisibility(View.VISIBLE);
            getMessageTextView().setText(message);
        }
        if (title != null)
        {
            if (getTitleTextView() != null)
            {
                getTitleTextView().setVisibility(View.VISIBLE);
                getTitleTextView().setText(title);
            }
        }

        getLeftButton().setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {

                leftButtonClicked();

            }

        });

        getRightButton().setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                rightButtonClicked();

            }
        });
        // Runs after the layout and listeners are in place, so an override can change the buttons.
        // The default does nothing.
        setupButtonText();
    }

    protected void setupButtonText()
    {
        
    }
    
    abstract protected Class<?> getSyncActivity();
    
    abstract protected Class<?> getMainMenuActivity();
    
    abstract protected BaseFeaturesManager getFeaturesManager(Context context);
    
    abstract protected int getLayout();

    abstract protected Button getLeftButton();

    abstract protected Button getRightButton();

    abstract protected TextView getTitleTextView();

    abstract protected TextView getMessageTextView();

    /**
     * Protected so subclasses can change the navigation.
     */
    protected void leftButtonClicked()
    {
        BaseFeaturesManager fm = getFeaturesManager(getApplicationContext());

        Intent start = null;
        // Short-circuiting means the features manager is asked about "sync" only when the restore
        // option is set and a sync class exists.
        if (mRestoreOption && getSyncActivity() != null
            && fm.actionApprovedForSubLevel("sync"))
        {
            start = new Intent(getApplicationContext(), getSyncActivity());
            start.putExtra("schedule_auto_sync", true);
            // CLEAR_TOP removes any activities above an existing instance of the target in the
            // task, so it comes back on top instead of being stacked again.
            start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The cloud contacts restore instruction is saved only on this sync path, never when
            // returning to the main menu.
            mAppPrefs.setCloudContactsRestoreInstruction(true);
        }
        else
        {
            start = new Intent(getApplicationContext(), getMainMenuActivity());
            start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(start);
        finish();
    }

    protected void rightButtonClicked()
    {

        finish();

    }


}
