/*
 * Confirms a call to support, with or without a settings snapshot. onCreate marks the screen as
 * launched and keeps the number passed under "INTENT_CALLING_NUMBER". The data button starts a
 * snapshot and then runs the call configuration with data, while Back runs it without data.
 */
package com.renratro.android.mts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SupportPrefs;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.util.MtsUtils;

/**
 * Dialog opened by the support screen's "Call Support" button.
 * The user can continue with snapshot data or go back without it.
 */

public class SettingSnapshotDialog
		extends Activity
{
    private Button callWithDataButton;
    private String callingNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs prefs = AppPrefs.getInstance(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResourceIds.LayoutRes.setting_snapshot_dialog);
        // onStop writes false under this same key when the dialog is hidden without finishing.
        prefs.set("screenlaunched", true);

    	if (getIntent() != null)
    	{
    		callingNumber = getIntent().getStringExtra("INTENT_CALLING_NUMBER");
    	}
        setupButton();
    }

	@Override
	protected void onStop()
	{
		super.onStop();
		// The dialog is finishing when it closes through applySnapshotChoice or Back, so the flag
		// is reset only when the dialog is merely covered, for example by another app.
		if (! isFinishing())
		{
			// reset the screen launched flag
			SupportPrefs.getInstance(getApplicationContext()).set("screenlaunched", false);
		}
	}

    protected void setupButton()
    {
        callWithDataButton = (Button) findViewById(AppResourceIds.IdRes.settings_call_with_data_button);
        callWithDataButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                applySnapshotChoice();
             }
        });
    }

    public void applySnapshotChoice()
    {
        // The snapshot is started with a fresh timestamp token before the configuration runs.
        MtsUtils.startSettingSnapshot(getApplicationContext(), MtsUtils.createTimestampToken(), false);
        // Passing true selects the with-data path; callingNumber is null if the intent carried no
        // number.
        MtsUtils.runConfiguration(this, true, callingNumber);
        finish();
    }

	@Override
    public void onBackPressed()
    {
        // Back takes the without-data path and then closes the dialog through the default
        // handling.
        MtsUtils.runConfiguration(this, false, callingNumber);
        super.onBackPressed();
    }
}
