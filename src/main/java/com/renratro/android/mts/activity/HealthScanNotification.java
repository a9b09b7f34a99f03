/*
 * Shows a dialog-style screen asking whether to run a health scan, using the action ID and
 * server-scan flag from its launching intent. OK starts the scan helper and HealthScanService with
 * both values, then closes. Cancel reports the remediation as canceled for that action ID, then
 * closes.
 */
package com.renratro.android.mts.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.mts.util.MtsUtils;

public class HealthScanNotification extends Activity {

    private Button okButton;
    private Button cancelButton;
    private String actionId;

    private boolean isServerScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(AppResourceIds.LayoutRes.health_scan_dialog);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter .addAction(Intent.ACTION_SCREEN_OFF);

        Intent intent = getIntent();
        actionId = intent.getStringExtra("action_id");
        // Defaults to false when the intent lacks the extra; the value is passed on unchanged when
        // the scan starts.
        isServerScan = intent.getBooleanExtra("is_server_scan", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Buttons are looked up and bound again on every resume, not only once in onCreate.
        bindButtons();
    }

    private void bindButtons() {
        okButton = (Button) findViewById(AppResourceIds.IdRes.health_scan_ok_button);
        cancelButton = (Button) findViewById(AppResourceIds.IdRes.health_scan_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelScan();
            }
        });
    }

    /**
     * Protected so subclasses can change how the scan starts; the screen closes right after the
     * service start is requested.
     */
    protected void startScan() {
        MtsUtils.startScanService(getApplicationContext(), actionId);
        Intent intent = new Intent(this, HealthScanService.class);
        intent.putExtra("action_id", actionId);
        intent.putExtra("is_server_scan", isServerScan);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startService(intent);
        finish();
    }

    protected void cancelScan() {
        AppStopHelper.reportRemediationCanceled(this, actionId);
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }
}
