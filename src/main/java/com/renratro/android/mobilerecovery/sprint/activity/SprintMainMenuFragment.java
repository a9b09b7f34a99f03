/*
 * Sprint main menu fragment that decides, on each resume, whether to show the upgrade button, a
 * "check eligibility" link and a migrate button. The decision uses config flags and the user's
 * tier. Tapping the eligibility link runs TepPurchaseRefreshTask with a single "check-eligibility"
 * parameter. EligibilityCallback then shows a dialog on error or opens FeatureCompareActivity on
 * success. The migrate button's click handler is attached in the unregisterBatteryReceiver
 * override, and only when the "ShowBackupFeature" flag is on.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.common.ui.fragment.MainMenuFragment;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.inapp.FeatureCompareActivity;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.InAppDialog;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents;
import com.renratro.android.mobilerecovery.sprint.service.SprintReportingService;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.upgrade.TepPurchaseRefreshTask;
import com.renratro.android.mobilerecovery.sprint.upgrade.UpgradeListener;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SprintMainMenuFragment extends MainMenuFragment{

    /**
     * Per-instance logger, used by EligibilityCallback.
     */
    private final Logger logger = LoggerFactory.a(SprintMainMenuFragment.class);

    @Override
    protected void updateFeatureVisibility() {
        super.updateFeatureVisibility();

        // The "ShowUpgradeButton" flag sets the button's visibility; the eligibility block is
        // reconsidered only when the button ends up hidden.
        setVisibilityForFlag("ShowUpgradeButton", getUpgradeButton());
        if (getUpgradeButton().getVisibility() == View.GONE) {
            getView().findViewById(R.id.premium_features_title).setVisibility(View.GONE);

            // Shown only for a basic-tier user who is also marked eligible; otherwise it is hidden
            // and its click listener removed so a stale handler cannot fire.
            if (AppTierEnum.isBasicUser(getActivity().getApplicationContext())
                    && AppSettings.getInstance(getActivity().getApplicationContext()).isEligibleForUpgrade()) {
                initFeatures().setVisibility(View.VISIBLE);
                // Html.fromHtml renders the link markup and LinkMovementMethod makes links in it
                // clickable.
                initFeatures().setText(Html.fromHtml(String.format(getString(R.string.check_eligibility))));
                initFeatures().setMovementMethod(LinkMovementMethod.getInstance());
                initFeatures().setOnClickListener(eligibilityClickListener);
            } else {
                initFeatures().setVisibility(View.GONE);
                initFeatures().setOnClickListener(null);
            }
        }

        // A missing "ShowBackupFeature" value reads as false, hiding the migrate button.
        boolean showMigrateButton = ConfigurationManager.getInstance().get("ShowBackupFeature", Boolean.class, false);
        getView().findViewById(R.id.feature_button_migrate).setVisibility(showMigrateButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so flag or tier changes show without recreating the fragment.
        updateFeatureVisibility();
    }

    @Override
    protected void onBeforeUpgrade() {

        // The upgrade click is reported by starting SprintReportingService with action
        // "Upgrade_Click".
        Intent intent = new Intent(getActivity().getApplicationContext(), SprintReportingService.class);
        intent.setAction("Upgrade_Click");
        getActivity().getApplicationContext().startService(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaces the upgrade button's listener on every start.
        getUpgradeButton().setOnClickListener(featureClickListener);
    }

    protected TextView initFeatures() {
        return (TextView)getView().findViewById(R.id.check_eligibility_block);
    }

    @Override
    protected void unregisterBatteryReceiver() {
        super.unregisterBatteryReceiver();
        boolean showMigrateButton = ConfigurationManager.getInstance().get("ShowBackupFeature", Boolean.class, false);
        if (showMigrateButton) {
            // The flag is read again here, so the listener is attached only while the backup
            // feature is enabled.
            getView().findViewById(R.id.feature_button_migrate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MigrationMixPanelEvents.trackButtonPressedEvent(getActivity(),
                            MigrationMixPanelEvents.MigrationScreen.Dashboard,
                            MigrationMixPanelEvents.MigrationButtons.Transfer);
                    Intent intent = new Intent(getActivity(), MigrationPage1.class);
                    intent.putExtra("from_dashboard", true);
                    startActivity(intent);
                    // The host activity finishes after starting MigrationPage1 with
                    // "from_dashboard" set.
                    getActivity().finish();
                }
            });
        }

    }

    /**
     * Key of the single entry sent to the eligibility task.
     */
    final String checkEligibilityTag = "check-eligibility";
    protected View.OnClickListener eligibilityClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Acts only on the eligibility block's own view ID.
            if (v.getId() == R.id.check_eligibility_block) {
                new TepPurchaseRefreshTask(getActivity(), new EligibilityCallback(), true, true).execute(startSyncService());
            }
        }
    };

    /**
     * Builds a new map {"check-eligibility": "true"} as the task's parameter; it starts nothing
     * itself.
     */
    public Map<String, String> startSyncService() {
        Map<String, String> map = new HashMap<>();
        map.put(checkEligibilityTag, "true");
        return map;
    }

    @Override
    protected View getUpgradeButton() {
        return getView().findViewById(R.id.feature_button_upgrade);
    }

    @Override
    protected int getCloudIconRes() {
        return R.drawable.warning_icon;
    }

    private final class EligibilityCallback implements UpgradeListener
    {
        @Override
        public void onUpgradeError(String errorMessage) {
            // The errorMessage argument is not used; the dialog's title and body come from the
            // eligibility response stored in AppSettings.
            Context context = getActivity().getApplicationContext();
            AppSettings prefs = AppSettings.getInstance(context);
            String title = prefs.getCheckEligibilityResMessageHeader();
            String message = prefs.getCheckEligibilityResponseMessage();
            String buttonCloseCaption = getString(R.string.close);
            InAppDialog.show(context, title, message, buttonCloseCaption, false);
        }

        @Override
        public void onUpgradeComplete() {

            logger.a("Registration for Mobile Protection Pack is successful, create the user account now.");

            Intent intent = new Intent(getActivity().getApplicationContext(), FeatureCompareActivity.class);
            // NEW_TASK is required because the activity is started from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(intent);
        }
    }

}
