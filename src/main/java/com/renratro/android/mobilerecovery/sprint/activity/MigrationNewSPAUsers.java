/*
 * Shows the introduction screen for users new to SGA. From it, the user either opens the installed
 * SGA app or a download page, or opens a learn-more page. The package name and every address come
 * from AppConfiguration. Each screen show and each tap is reported against HomePage_NewUser.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents;
import com.renratro.android.util.locator.InstanceRegistry;

/**
 * The MigrationNewSPAUsers activity presents the user with info about SGA and
 * allows them to launch or download the app.
 */
public class MigrationNewSPAUsers extends Activity {

    private AppConfiguration configs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_new_spa_users);

        configs = InstanceRegistry.getInstance().get(AppConfiguration.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, so coming back from SGA or the browser counts as another view.
        MigrationMixPanelEvents.trackScreenShownEvent(this,
                MigrationMixPanelEvents.MigrationScreen.HomePage_NewUser);
    }

    public void onClickGetSGA(View view) {
        String sgaPackage = configs.getProperty("sga-app");

        // Returns null when the package is not installed or has no launcher activity. That null
        // decides both the tracked flag and the target.
        Intent intent = getPackageManager().getLaunchIntentForPackage(sgaPackage);
        // The extra flag records whether SGA was installed at the moment of the tap.
        MigrationMixPanelEvents.trackButtonPressedEvent(this, MigrationMixPanelEvents.MigrationScreen.HomePage_NewUser,
                MigrationMixPanelEvents.MigrationButtons.Launch_SGA, intent != null);

        Intent redirectIntent = new Intent(Intent.ACTION_VIEW);
        if (intent == null) {
            // SGA is not installed, so open the configured download page instead
            redirectIntent.setData(Uri.parse(configs.getProperty("identify-me")));
        } else {
            // The app's launch intent replaces the view intent built above.
            redirectIntent = intent;
        }

        // start the target in a new task
        redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // now launch SGA or the download page
        startActivity(redirectIntent);
    }

    public void onClickLearnMore(View view) {
        MigrationMixPanelEvents.trackButtonPressedEvent(this, MigrationMixPanelEvents.MigrationScreen.HomePage_NewUser,
                MigrationMixPanelEvents.MigrationButtons.Learn_More);

        // The address is read from configuration on each tap.
        Uri uri = Uri.parse(configs.getProperty("sga-learn-more"));
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(launchBrowser);
    }

    @Override
    public void onBackPressed() {
        MigrationMixPanelEvents.trackButtonPressedEvent(this, MigrationMixPanelEvents.MigrationScreen.HomePage_NewUser,
                MigrationMixPanelEvents.MigrationButtons.Device_Back);
        super.onBackPressed();
    }
}
