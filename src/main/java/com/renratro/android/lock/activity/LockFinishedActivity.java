/*
 * Shows the phone-unlocked screen and sends the user either to the home screen or into the app.
 * onCreate reads a restore flag from the launching intent, then wires the close and main-menu
 * buttons. Each button builds a target intent and first offers it to sendLockSurvey. If a survey
 * is launched, the intent goes to the survey launcher and the activity neither starts it nor
 * finishes; otherwise the activity starts the target itself and finishes.
 */
package com.renratro.android.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.lock.ResourceIds;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ActionStore;

/**
 * activity that shows unlock message.
 * 
 */
public class LockFinishedActivity extends Activity {

    protected AppPrefs lockStore;
    protected boolean showRestoreOption = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.Layouts.phone_unlocked);
        
        lockStore = AppPrefs.getInstance(getApplicationContext());
        
        Intent intent = getIntent();
        // With no extras the restore flag keeps its default of false.
        if(intent.getExtras() != null) {
        	showRestoreOption = intent.getBooleanExtra("com.renratro.android.extra.show.restore.option", false);
        }

        initViews();

        // findViewById returns null when the layout lacks the button, so a listener is attached
        // only to buttons that exist.
        if (getCloseButton() != null) {
            getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();
                }
            });
        }

        if (getMainMenuButton() != null) {
            getMainMenuButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMainScreen();
                }
            });
        }

    }

    /**
     * setup custom views by app.
     */
    private void initViews() {

    }

    /*
     * shows the home screen on pressing the close button.
     */
    protected void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // A true result means the survey launcher took the intent, so the activity stays open
        // instead of starting home.
        if (!sendLockSurvey(home)) {
            startActivity(home);
            finish();
        }
    }

    /**
     * shows the main screen on pressing the menu button.
     */
    protected void openMainScreen() {
    	Intent intent;
    	FeatureLevels featureLevels = new FeatureLevels(getApplicationContext());
    	// The restore path needs all three conditions: the launch flag, a non-null auto-sync
    	// class, and the "sync" action type enabled. The base class returns null for that class,
    	// so only subclasses can take this path.
    	if(showRestoreOption && getAutoSyncActivity() != null && featureLevels.isActionTypeEnabled("sync")) {
    		intent = new Intent(getApplicationContext(), getAutoSyncActivity());
    		intent.putExtra("com.renratro.android.extra.schedule.auto.sync", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
    		// The restore instruction flag is stored before the auto-sync screen is started.
    		syncSettings.setShowRestoreInstruction(true);
    	} else {
			// Falls back to whatever class the registry binds to ActivityStack.
			Class<?> activityStackClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);

			intent = new Intent(getApplicationContext(), activityStackClass);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	}
        	
        if (!sendLockSurvey(intent)) {
            startActivity(intent);
            finish();
        }

    }

    protected Button getCloseButton() {
        return (Button) findViewById(ResourceIds.ViewIds.phone_unlocked_close_button);
    }

    protected Button getMainMenuButton() {
        return (Button) findViewById(ResourceIds.ViewIds.phone_unlocked_mainmenu_button);
    }

    /**
     * Returning null keeps openMainScreen on the activity-stack path unless a subclass overrides
     * this.
     */
    protected Class<?> getAutoSyncActivity() {
		return null;
	}

    private boolean sendLockSurvey(Intent intent) {
        String source = getIntent().getStringExtra("com.renratro.android.extracommand.source");
        String wipeAction = ActionStore.getInstance(getApplicationContext()).getValue("wipe");
        String lockAction = ActionStore.getInstance(getApplicationContext()).getValue("lock");
        // Counts as the same only when both stored values are non-null and equal.
        boolean wipeAndLockActionSame = wipeAction != null && lockAction != null && lockAction.equals(wipeAction);
        // For example, wipe "w1" and lock "w1" skips the survey, as does source "csp"; the method
        // then returns false and the caller starts the intent itself.
        if (!wipeAndLockActionSame && !"csp".equals(source)) {
            SurveyLauncher surveyLauncher = new SurveyLauncher(getApplicationContext(), SurveyEventTypes.LOCK_SUCCESS,
                    intent, "lock");
            return surveyLauncher.launchSurvey();
        }

        return false;
    }
}
