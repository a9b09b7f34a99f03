/*
 * Shows the error text passed in the dialog message extra as a warning dialog with an OK button,
 * using a DialogHelper that getDialog creates on first use. When the activity is paused or stopped
 * while the dialog is showing, it dismisses the dialog and finishes. The dismiss listener closes
 * the activity and starts the exit screen.
 */
package com.renratro.android.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.util.util.DialogHelper;

/**
 * Activity that shows the error message passed in its intent in a dialog.
 */
public class DialogActivity extends Activity {

    /**
     * Null until the first getDialog call, so code should use getDialog rather than reading this
     * field directly.
     */
    protected DialogHelper dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showErrorMessage(getIntent().getStringExtra("com.renratro.android.extra.app.dialogMessage"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed before finishing so the activity never stays on screen without
        // its dialog; the same check runs again in onStop.
        if (getDialog().isDialogShowing()) {
            getDialog().dismissDialog();
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog().isDialogShowing()) {
            getDialog().dismissDialog();
            finish();
        }
    }

    public void showErrorMessage(String errorMessage) {
        // A null, empty or whitespace-only message such as "  " shows no dialog at all.
        if (errorMessage != null && errorMessage.trim().length() > 0) {
            String title = getString(CommonResourceIds.string.application_error_title);
            String positiveText = getString(CommonResourceIds.string.ok);
            getDialog().showDialog(CommonResourceIds.drawable.icon_dialog_warning, title,
                    errorMessage, positiveText, null);
        }
    }

    protected DialogHelper getDialog() {
        if (dialog == null) {
            dialog = new DialogHelper(this, null);
            // Registered as the helper's negative listener on creation, so every later caller of
            // getDialog gets the same handler.
            dialog.setNegativeListener(new DismissClickListener());
        }
        return dialog;
    }

    /**
     * Closes the activity and starts the exit screen when the dialog is clicked.
     */
    private final class DismissClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            finish();
            // Called after finish with the application context, because the exit screen is started
            // from an activity that is already closing.
            ServerRetryUtil.startExitScreen(true, getApplicationContext());
        }
    }
}
