package com.renratro.android.common.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renratro.android.common.ui.ResourceIds;

/**
 * Asks the user to confirm what the caller names in the TITLE and MESSAGE extras. OK answers
 * RESULT_OK; cancel and back leave the result RESULT_CANCELED.
 */
public class ConfirmDialogActivity extends Activity implements DialogMarker {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("TITLE"))
                .setMessage(getIntent().getStringExtra("MESSAGE"))
                .setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                    }
                })
                .setNegativeButton(ResourceIds.StringIds.cancel, null)
                // Every way out of the dialog (either button, back) closes the screen with it.
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
