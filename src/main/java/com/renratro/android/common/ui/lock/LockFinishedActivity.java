/*
 * Shows a screen after a lock finishes and offers two exits. The close button goes to the home
 * launcher. The main-menu button opens either a subclass-supplied restore activity or the
 * registered ActivityStack implementation. Each exit passes its next intent through trySendSurvey,
 * which may give it to a SurveyLauncher for a LOCK_SUCCESS survey. The activity starts the intent
 * itself and finishes only when no survey launches. The restore branch depends on
 * showRestoreOption, which onCreate reads from the launching intent.
 */
package com.renratro.android.common.ui.lock;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ActionStore;

public class LockFinishedActivity extends BaseActionBarHeader {

    protected AppPrefs settings;
    /**
     * Defaults to false and is changed only from the launching intent's extras; it is one of the
     * three conditions for the restore branch in openMainScreen.
     */
    protected boolean showRestoreOption = false;

    @Override
    public Menu inflateMenu(Menu menu) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.phone_unlocked_new);
        settings = AppPrefs.getInstance(getApplicationContext());

        final Intent intent = getIntent();
        if (intent.getExtras() != null) {
            showRestoreOption = intent.getBooleanExtra("com.renratro.android.extra.show.restore.option", false);
        }

        initHeader();

        // A getter that returns null leaves that exit without a listener, so layouts or subclasses
        // lacking a button do not fail here.
        if (getCloseButton() != null){
            getCloseButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goHome();
                }
            });
        }

        if (getMainMenuButton() != null) {
            getMainMenuButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openMainScreen();
                }
            });
        }

        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));

    }

    private void initHeader() {
    }

    /**
     * ACTION_MAIN with CATEGORY_HOME brings up the device home screen. When a survey launches, the
     * survey launcher is handed this intent and this activity neither starts it nor finishes.
     */
    protected void goHome(){
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        if (!trySendSurvey(startMain)) {
            startActivity(startMain);
            finish();
        }
    }

    /**
     * Example: showRestoreOption true, a subclass returning an activity class and the "sync"
     * action type enabled open the restore activity with the auto-sync extra set. If any of the
     * three fails, the ActivityStack implementation opens with tab extra 0 instead. In the base
     * class getTargetActivity returns null, so it always takes this second path.
     */
    protected void openMainScreen() {
        FeatureLevels featureLevels = new FeatureLevels(getApplicationContext());
        Intent intent;

        if (showRestoreOption && getTargetActivity() != null
                && featureLevels.isActionTypeEnabled("sync")) {
            intent = new Intent(getApplicationContext(), getTargetActivity());
            intent.putExtra("com.renratro.android.extra.schedule.auto.sync", true);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the target
            // in the task so that instance is reused rather than stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The restore instruction flag is stored before the survey check, so it is saved even
            // when a survey launches in place of the restore activity.
            SyncSettings.create(getApplicationContext()).setShowRestoreInstruction(true);
        } else {
            final Class<?> activityStack = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
            intent = new Intent(getApplicationContext(), activityStack);
            intent.putExtra("com.renratro.android.extralaunch.specific.tab", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (!trySendSurvey(intent)) {
            startActivity(intent);
            finish();
        }
    }

    protected Button getCloseButton() {
        return (Button) findViewById(ResourceIds.id.phone_unlocked_close_button);
    }

    protected Button getMainMenuButton() {
        return (Button) findViewById(ResourceIds.id.phone_unlocked_mainmenu_button);
    }

    protected Class<?> getTargetActivity() {
        /*
         * Subclasses can override this to supply the activity opened with the restore option.
         */
        return null;
    }

    /**
     * Returns true only when SurveyLauncher.launchSurvey reports a launch, telling the caller not
     * to start nextIntent. Both early exits return false so the caller proceeds normally.
     */
    private boolean trySendSurvey(Intent nextIntent) {
        String extraCommandSource = getIntent().getStringExtra("com.renratro.android.extracommand.source");

        ActionStore store = ActionStore.getInstance(getApplicationContext());
        String wipeTime = store.getValue("wipe");
        String lastLockTime = store.getValue("lock");

        // Equal values stored under the "wipe" and "lock" keys mark the last lock as the one
        // recorded with a wipe. A null on either side skips this check and moves on to the source
        // test.
        if (wipeTime != null && lastLockTime != null && lastLockTime.equals(wipeTime)) {
            // Don't send survey for wipe
            return false;
        }

        if ("csp".equals(extraCommandSource)) {
            // No survey when the command came from the csp source.
            return false;
        }


        SurveyLauncher launcher = new SurveyLauncher(getApplicationContext(), SurveyEventTypes.LOCK_SUCCESS, nextIntent, "lock");
        return launcher.launchSurvey();
    }

}
