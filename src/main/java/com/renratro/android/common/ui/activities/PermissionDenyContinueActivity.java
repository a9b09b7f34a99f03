/*
 * Dialog-like screen shown after a permission is denied. Continue returns result 100; close or
 * back returns result 101. The caller reads these codes in onActivityResult.
 */
package com.renratro.android.common.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.renratro.android.common.ui.ResourceIds;

public class PermissionDenyContinueActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Removes title bar
        setContentView(ResourceIds.LayoutIds.layout_permission_deny_confirmation);

        findViewById(ResourceIds.Id.permission_deny_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(100);
                finish();
            }
        });

        findViewById(ResourceIds.Id.permission_deny_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(101);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, because that call finishes the activity
        // and the result must already be in place.
        setResult(101);
        super.onBackPressed();
    }
}
