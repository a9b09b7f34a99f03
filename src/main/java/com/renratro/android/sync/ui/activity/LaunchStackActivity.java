package com.renratro.android.sync.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.renratro.android.app.constants.AppConstants;

/**
 * Starts, in order, the stack of activity classes passed in the launching intent,
 * each with its matching extras bundle if one was given, and then finishes.
 * The first activity of the stack also receives the launching intent's flags.
 */
public class LaunchStackActivity extends Activity
{
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The class array extra is required. The extras array is optional, but when present it
        // must be at least as long as the class array.
        Object[] activities = (Object[]) getIntent().getSerializableExtra(AppConstants.EXTRA_ACTIVITY_CLASSES);
        Parcelable[] extras = getIntent().getParcelableArrayExtra(AppConstants.EXTRA_ACTIVITY_EXTRAS);
        
        for (int i = 0; i < activities.length; i++)
        {
            Intent intent = new Intent(this, (Class<?>) activities[i]);
            // setFlags replaces the flags, so only the first intent carries the launching intent's
            // flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (i == 0)
            {
                intent.addFlags(getIntent().getFlags());
            }
            
            if (extras != null && extras[i] != null)
            {
                intent.putExtras((Bundle) extras[i]);
            }
        
            startActivity(intent);
        }
        
        finish(); 
    }
}
