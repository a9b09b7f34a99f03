/*
 * Sprint splash screen. It recolors the status text, runs a migration-aware splash task and sends
 * a launch event with tier and TTE details on each resume. When it stops without finishing before
 * setup is done, it posts a notification pointing at the app's main activity. Choosing the next
 * activity also finishes the splash with result 2000.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Context;
import android.widget.TextView;

import com.renratro.android.common.service.beans.ZeroActivityBean;
import com.renratro.android.common.ui.activities.SplashActivity;
import com.renratro.android.common.ui.v1.task.splash.BaseSplashAsyncTask;
import com.renratro.android.common.ui.v1.task.splash.PostSplashCallback;
import com.renratro.android.common.ui.v1.task.splash.SplashResult;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.NotificationHelper;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationSplashAsyncTask;
import com.renratro.android.mobilerecovery.sprint.reporting.EventBuilder;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.util.locator.ImplementationRegistry;

public class SprintSplashActivity extends SplashActivity {

    @Override
    protected TextView getStatusTextView() {
        TextView statusTextView = super.getStatusTextView();

        if (statusTextView != null) {
            // Recolored only when the base class supplies a status view.
            statusTextView.setTextColor(getResources().getColor(R.color.splash_screen_loading_text));
        }

        return statusTextView;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when the screen is left without finishing, for example by going home, and setup is
        // still incomplete.
        if (!isFinishing()) {
            if (!AppPrefs.getInstance(getApplicationContext()).isSetupDone()) {
                getProgressBar();
            }
        }
    }

    private void getProgressBar() {
        // Posts a notification targeting the class registered for ZeroActivityBean.
        NotificationHelper.showNotification(
                this,
                ImplementationRegistry.getInstance().getImplementationClass(ZeroActivityBean.class),
                true
        );
    }

    @Override
    public BaseSplashAsyncTask createSplashTask(Context context, PostSplashCallback postSplashCallback) {
        // The splash work runs through MigrationSplashAsyncTask.
        return new MigrationSplashAsyncTask(context, postSplashCallback);
    }

    @Override
    protected Class<?> getNextActivityClass(SplashResult result) {
        // The result is set and finish() requested before the base class picks the next activity,
        // which is returned unchanged.
        setResult(2000);
        finish();
        return super.getNextActivityClass(result);
    }


    @Override
    protected void onResume() {
        super.onResume();

        EventBuilder eventBuilder = new EventBuilder(this, "SprintProtection_ApplicationLaunch");

        // Subscription type is the readable tier name, and TTE is sent as "true" or "false".
        eventBuilder.addParam("SubscriptionType", AppTierEnum.getTierName(AppSettings.getInstance(this).getCurrentAppTier()));
        eventBuilder.addParam("TTE", Boolean.toString(AppSettings.getInstance(this).hasTTE()));
        eventBuilder.send();

    }
}
