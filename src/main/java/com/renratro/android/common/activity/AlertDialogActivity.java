/*
 * Shows a non-cancelable error alert whose title and message come from intent extras, and on OK
 * turns off the reset message, clears AppHelper.resetInProgress and resets the app. A missing
 * title falls back to the localized generic error string. A message equal, ignoring case, to the
 * server's cancelled-subscription text is replaced by the localized cancelled message. Back is
 * swallowed in both onKeyDown and onBackPressed, so the OK button is the only way to leave this
 * screen.
 */
package com.renratro.android.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.CommonResourceIds;

public class AlertDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonResourceIds.layout.layout_alert_dialog);

        String errorMessage = getIntent().getStringExtra("com.renratro.android.extra.error.message");
        String errorTitle = getIntent().getStringExtra("com.renratro.android.extra.error.title");

        if (errorTitle == null) {
            errorTitle = getString(CommonResourceIds.string.error);
        }

        if (errorMessage != null && errorMessage.equalsIgnoreCase(getString(CommonResourceIds.string.subscription_error_message_server_cancelled))) {
            errorMessage = getString(CommonResourceIds.string.subscription_error_message_cancelled);
        }

        // setCancelable(false) keeps the dialog from being dismissed by back or an outside touch,
        // so OK is the only way to close it.
        new AlertDialog.Builder(this).setTitle(errorTitle).setMessage(errorMessage).setPositiveButton(CommonResourceIds.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
                appPrefs.setShowResetMessage(false);
                AppHelper.resetInProgress = false;
                AppHelper.resetApp(getApplicationContext());
            }
        }).setCancelable(false).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // disable back button handling on this screen
        switch (keyCode) {
        // Returning true consumes the back key; every other key keeps the default handling.
        case KeyEvent.KEYCODE_BACK:
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // do nothing on back to disable it
    }
}
