/*
 * Shows the upgrade terms screen for TEP+ purchases and starts the upgrade once the user has
 * accepted the price. The upgrade button stays disabled until the price approval checkbox is
 * ticked. A click then checks service activation and either shows the not-activated dialog or runs
 * TepPurchaseRefreshTask asynchronously with the upgrade parameters. RegistrationCallback receives
 * the outcome and shows a response dialog, finishing with RESULT_OK only on success. Pressing back
 * starts SprintReportingService with a "Cancel" action, and a successful result from request code
 * 3 or 4 also closes the screen with RESULT_OK.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.InAppDialog;
import com.renratro.android.mobilerecovery.sprint.service.SprintReportingService;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.upgrade.TepPurchaseRefreshTask;
import com.renratro.android.mobilerecovery.sprint.upgrade.UpgradeListener;

import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * This activity displays purchase options for TEP+ users
 */
public class TEPPlusPurchaseActivity extends BaseActionBarHeader {
    private final Logger logger = LoggerFactory.a(TEPPlusPurchaseActivity.class);
    private Button upgradeButton;
    private CheckBox priceApprovalCheckBox;

    /**
     * Dismissed and set to null by dismissProgressDialog when the upgrade task reports an error.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.upgrade_terms);

        upgradeButton = (Button) findViewById(R.id.button_upgrade);
        upgradeButton.setOnClickListener(new UpgradeClickListener());
        // The button starts disabled so an upgrade cannot begin before the price is approved; the
        // checkbox listener below is the only code shown that enables it.
        upgradeButton.setEnabled(false);

        priceApprovalCheckBox = (CheckBox) findViewById(R.id.upgrade_price_approval_checkbox);
        priceApprovalCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button follows the checkbox on every click, so unticking the box disables
                // the button again.
                if (priceApprovalCheckBox.isChecked()) {
                    upgradeButton.setEnabled(true);
                } else {
                    upgradeButton.setEnabled(false);
                }
            }
        });

        TextView coverageDetails = (TextView) findViewById(R.id.mi_tap_full_coverage);
        coverageDetails.setOnClickListener(new CoverageDetailsClickListener());
        // The string resource is parsed as HTML so any markup in it renders as styled text;
        // tapping the view opens the coverage page through CoverageDetailsClickListener.
        coverageDetails.setText(Html.fromHtml(this.getApplicationContext().getString(R.string.view_full_coverage_details)));
    }

    @Override
    public void onBackPressed() {
        // The "Cancel" action goes to SprintReportingService before the default back handling
        // closes the screen.
        Intent serviceIntent = new Intent(getApplicationContext(), SprintReportingService.class);
        serviceIntent.setAction("Cancel");
        getApplicationContext().startService(serviceIntent);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // Only a RESULT_OK from request code 3 or 4 is passed on to this activity's caller and
        // closes the screen; any other code, or a cancelled result, leaves the screen open.
        if ((requestCode == 3 || requestCode == 4) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A new single-entry map is built on each call, mapping "is-upgrade-request" to the string
     * "true"; it is the argument given to TepPurchaseRefreshTask.execute.
     */
    public Map<String, String> getUpgradeRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("is-upgrade-request", Boolean.TRUE.toString());
        return params;
    }

    private final class UpgradeClickListener implements View.OnClickListener {
        public void onClick(View v) {
            logger.a(" User is trying to purchase: Cancel the eligibility notification if shown", new Object[0]);

            Context applicationContext = getApplicationContext();
            // If the service is not activated, no registration task starts; the user sees the
            // not-activated dialog and can click again later.
            boolean isServiceActivated = InAppDialog.isServiceActivated(applicationContext);
            if (!isServiceActivated) {
                InAppDialog.showNotActivatedDialog(applicationContext);
            } else {
                //create registration callback
                RegistrationCallback registrationCallback = new RegistrationCallback();
                //Initiate async registration request
                TepPurchaseRefreshTask task = new TepPurchaseRefreshTask(TEPPlusPurchaseActivity.this, registrationCallback, true, false, false, false);
                // The task runs asynchronously, so onClick returns at once; the outcome arrives
                // later on RegistrationCallback.
                task.execute(getUpgradeRequestParams());
            }
        }

        /**
         * Both outcomes read the dialog header and text from AppSettings rather than from the
         * message argument. The error path keeps the screen open with a close label and a false
         * flag, while the success path finishes with a continue label and a true flag.
         */
        private final class RegistrationCallback implements UpgradeListener {
            @Override
            public void onUpgradeError(String message) {
                AppSettings settings = AppSettings.getInstance(getApplicationContext());
                // The progress dialog is dismissed before the response dialog appears, so the two
                // are not shown together.
                dismissProgressDialog();
                InAppDialog.show(getApplicationContext(),settings.getUpgradeResMessageHeader(),settings.getUpgradeResponseMessage(),getString(R.string.close),false);
            }

            @Override
            public void onUpgradeComplete() {
                logger.a("Registration for Mobile Protection Pack is successful, create the user account now.", new Object[0]);
                // RESULT_OK is set before finish so the caller receives it; the response dialog is
                // requested after finish, through the application context.
                setResult(RESULT_OK);
                finish();
                AppSettings settings = AppSettings.getInstance(getApplicationContext());
                InAppDialog.show(getApplicationContext(),settings.getUpgradeResMessageHeader(),settings.getUpgradeResponseMessage(),getString(R.string.continue_text),true);
            }
        }

        private void dismissProgressDialog() {
            // The isShowing check skips dismissing a dialog that is not on screen; the field is
            // set to null in every case, so a second call does nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    private final class CoverageDetailsClickListener implements
            android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse("https://coverage.example/tep/en/overview.html");
            // ACTION_VIEW lets whichever installed app handles the URI open it; if no app can,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }


    }
}
