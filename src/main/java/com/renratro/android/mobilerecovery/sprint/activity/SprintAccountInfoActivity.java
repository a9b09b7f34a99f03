/*
 * Fills in the account-info screen through the bindClickListeners hook of AccountInfoActivity. It
 * shows the tier, app version and Android version rows, and adds a refresh button. That button
 * either shows InAppDialog or runs TepPurchaseRefreshTask with the parameters from
 * getRefreshParams. Tier decides whether threat history stays reachable. Advanced settings open
 * for a result with request code 100.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.common.ui.activities.AccountInfoActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.InAppDialog;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.upgrade.TepPurchaseRefreshTask;

import java.util.HashMap;
import java.util.Map;

public class SprintAccountInfoActivity extends AccountInfoActivity
{
    @Override
    protected void bindClickListeners()
    {
        LinearLayout tierLayout = (LinearLayout) findViewById(R.id.accountinfo_tier_layout);
        LinearLayout appVersionLayout = (LinearLayout) findViewById(R.id.accountinfo_app_version_layout);
        LinearLayout androidVersionLayout = (LinearLayout) findViewById(R.id.accountinfo_android_version_layout);

        TextView androidVersion = (TextView) findViewById(R.id.accountinfo_android_version);
        TextView tier = (TextView) findViewById(R.id.accountinfo_tier);
        TextView appVersion = (TextView) findViewById(R.id.accountinfo_app_version);

        TextView refreshText = (TextView) findViewById(R.id.refresh_textview);
        // Final so the anonymous click listener can capture it.
        final Button refreshButton = (Button) findViewById(R.id.refresh_button);

        refreshText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When InAppDialog.isAvailable reports false, the dialog is shown and no refresh
                // task runs.
                if (!InAppDialog.isAvailable(getApplicationContext())) {
                    InAppDialog.show(getApplicationContext());
                } else {
                    // The null second argument and true third argument go straight to
                    // TepPurchaseRefreshTask; the params mark this as a refresh request.
                    new TepPurchaseRefreshTask(SprintAccountInfoActivity.this, null, true).execute(getRefreshParams());
                }
            }
        });

        View titleLine5 = findViewById(R.id.title_line5);

        tierLayout.setVisibility(View.VISIBLE);
        appVersionLayout.setVisibility(View.VISIBLE);
        androidVersionLayout.setVisibility(View.VISIBLE);

        // Shows the display-name resource for the tier AppSettings currently reports.
        tier.setText(AppTierEnum.getTierNameResource(AppSettings.getInstance(this).getTier()));

        androidVersion.setText(Build.VERSION.RELEASE);
        try
        {
            // Shows this package's versionName. If the package lookup throws
            // NameNotFoundException, the unknown string is shown instead.
            appVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e)
        {
            appVersion.setText(R.string.unknown);
        }

        View threatHistory = findViewById(R.id.view_threat_history);
        View changePassword = findViewById(R.id.change_password);
        View recentActivity = findViewById(R.id.view_recent_activity);
        // Both branches attach the inherited clickListener to change-password and recent-activity.
        // Only threat history and title_line5 depend on the TEPPlus tier.
        if (AppTierEnum.isTEPPlus(getApplicationContext()))
        {
            changePassword.setOnClickListener(clickListener);
            recentActivity.setOnClickListener(clickListener);
            threatHistory.setOnClickListener(clickListener);

            titleLine5.setVisibility(View.VISIBLE);
        } else
        {
            changePassword.setOnClickListener(clickListener);
            recentActivity.setOnClickListener(clickListener);
            threatHistory.setVisibility(View.GONE);
            // Removing the listener as well as hiding the view means threat history cannot be
            // triggered in other tiers.
            threatHistory.setOnClickListener(null);

            titleLine5.setVisibility(View.GONE);
        }


        findViewById(R.id.view_advanced_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(SprintAccountInfoActivity.this, SprintAdvancedSettingsActivity.class);
                // Request code 100 identifies this launch when its result comes back to the
                // activity.
                startActivityForResult(intent, 100);
            }
        });

    }

    /**
     * All values are strings; the map is the single argument to TepPurchaseRefreshTask.execute.
     */
    public Map<String, String> getRefreshParams()
    {
        // A new map is built on each call and holds one entry, "is-refresh-request" set to "true".
        Map<String, String> params = new HashMap<String, String>();
        params.put("is-refresh-request", "true");
        return params;
    }
}
