/*
 * Shows a low-battery dialog and finishes as soon as the user answers or cancels it. Choosing yes
 * first launches the scan screen with lowBatteryScanExtra set to true.
 */
package com.renratro.android.mts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Asks the user whether to start a scan because the battery level is low.
 */
public class BatteryLevelNotificationActivity extends Activity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.generic_empty_layout);
        showLowBatteryDialog();
    }
    
    private void showLowBatteryDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(AppResourceIds.StringRes.low_battery_level);
        builder.setMessage(AppResourceIds.StringRes.battery_level_low_notification_message);
        
        builder.setPositiveButton(AppResourceIds.StringRes.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Yes is the only choice that starts a scan. Every path then dismisses the dialog
                // and finishes this activity.
                startScanActivity();
                
                dialog.dismiss();
                BatteryLevelNotificationActivity.this.finish();
            }
        });
        
        builder.setNegativeButton(AppResourceIds.StringRes.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                
                BatteryLevelNotificationActivity.this.finish();
            }
        });
        
        // Cancelling, for example with the back key, goes through neither button. Without this
        // listener the activity would stay open with nothing shown.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
                
                BatteryLevelNotificationActivity.this.finish();
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    private void startScanActivity()
    {
        ImplementationRegistry registry = ImplementationRegistry.getInstance();
        
        // The class comes from ImplementationRegistry for HealthScanMultiProgressActivity, so
        // whatever implementation is registered there is launched.
        Intent intent = new Intent(this, registry.getImplementationClass(HealthScanMultiProgressActivity.class));
        intent.putExtra("lowBatteryScanExtra", true);
        startActivity(intent);
    }
}
