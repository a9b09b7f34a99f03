/*
 * Dialog activity that lets the user start the health scan or turn it down. It reads the action id
 * and the server-scan flag from the launching intent, and binds its two buttons on every resume.
 * OK starts the scan through the MtsUtils helper and HealthScanService, passing both values, then
 * closes. Cancel reports the cancellation for the action id and sends the user to the home screen.
 */
package com.renratro.android.common.ui.mts;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.mts.util.MtsUtils;

/**
 * A dialog that allows the user to cancel the scan or continue.
 *
 */
public class HealthScanNotification extends Activity {

    private Button okButton;
    private Button cancelButton;
    private boolean isServerScan;
    private String actionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceIds.LayoutIds.health_scan_dialog_new);

        IntentFilter screenEventFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        screenEventFilter.addAction("android.intent.action.SCREEN_OFF");

        Intent intent = getIntent();
        // The action id may be null when the extra is absent; it is passed on unchanged to both
        // buttons' actions.
        actionId = intent.getStringExtra("action_id");
        isServerScan = intent.getBooleanExtra("is_server_scan", false);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Binding happens on every resume, so the click listeners are simply replaced on the same
        // views each time.
        bindButtons();
    }

    private void bindButtons() {
        okButton = (Button) findViewById(ResourceIds.Id.health_scan_ok_button);
        cancelButton = (Button) findViewById(ResourceIds.Id.health_scan_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
    }

    protected void onOkClicked() {
        MtsUtils.startScanService(getApplicationContext(), actionId);

        // Launch Scan Service
        Intent serviceIntent = new Intent(HealthScanNotification.this, HealthScanService.class);
        // Unlike the progress screen, this puts action_id on the intent even when it is null.
        serviceIntent.putExtra("action_id", actionId);
        serviceIntent.putExtra("is_server_scan", isServerScan);
        startService(serviceIntent);
        finish();
    }

    protected void onCancelClicked() {
        // The cancellation is reported before the user leaves.
        AppStopHelper.reportRemediationCanceled(this, actionId);
        goHome();
    }

    private void goHome() {
        // A MAIN intent in the HOME category brings up the launcher, and finish removes this
        // dialog.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
        finish();
    }

}
