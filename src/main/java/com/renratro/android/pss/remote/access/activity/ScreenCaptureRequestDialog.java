package com.renratro.android.pss.remote.access.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.renratro.android.pss.remote.access.LollipopRemoteAccessDialog;

/**
 * Asks the user to allow the screen capture and broadcasts the answer to LollipopRemoteAccessDialog.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureRequestDialog extends Activity {
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            Intent result = new Intent(LollipopRemoteAccessDialog.INTENT_SCREENCAP_RESULT);
            result.putExtra(LollipopRemoteAccessDialog.EXTRA_SCREENCAP_RESULT_CODE, resultCode);
            result.putExtra(LollipopRemoteAccessDialog.EXTRA_SCREENCAP_RESULT_DATA, data);
            result.setPackage(getPackageName());
            sendBroadcast(result);
            finish();
        }
    }
}
