package com.renratro.android.pss.remote.access.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.renratro.android.pss.remote.access.LollipopRemoteAccessDialog;

/**
 * Sends the user to the overlay permission screen and, once it is granted, tells the remote access
 * service that it may draw on the screen.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ScreenDrawRequestDialog extends Activity {
    private static final int REQUEST_OVERLAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OVERLAY) {
            if (Settings.canDrawOverlays(this)) {
                sendBroadcast(new Intent(LollipopRemoteAccessDialog.INTENT_OVERLAY_RESULT));
            }
            finish();
        }
    }
}
