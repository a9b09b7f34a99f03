package com.renratro.android.pss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the alert a remote.AlertDialog asks for and broadcasts the chosen button (DialogInterface
 * BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL) as DialogSelection to the caller's receiver.
 */
public class AlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent selection = new Intent(intent.getStringExtra("CallerReceiverIntentIdentifier"));
                selection.putExtra("DialogSelection", which);
                sendBroadcast(selection);
                finish();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("Title"))
                .setMessage(intent.getStringExtra("Message"))
                .setCancelable(false);
        if (intent.getStringExtra("PositiveButtonText") != null) {
            builder.setPositiveButton(intent.getStringExtra("PositiveButtonText"), listener);
        }
        if (intent.getStringExtra("NegativeButtonText") != null) {
            builder.setNegativeButton(intent.getStringExtra("NegativeButtonText"), listener);
        }
        if (intent.getStringExtra("NeutralButtonText") != null) {
            builder.setNeutralButton(intent.getStringExtra("NeutralButtonText"), listener);
        }
        builder.show();
    }
}
