/*
 * Shows a migration failure screen whose header and detail text come from the "status_code" extra,
 * and offers a retry. Each known code maps to a message and a screen value for analytics. Code "1"
 * maps to storage full; every other code, including an unknown or missing one, maps to transfer
 * failed. Try again reads the saved credentials: with no stored username it sends the user to
 * MigrationPage2, otherwise it calls Utils.migrate with the phone number, the security session id
 * and a progress dialog. The chosen screen value is reused for the screen-shown, try-again and
 * back-button events.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents;
import com.renratro.android.mobilerecovery.sprint.migration.Utils;

public class MigrationError extends Activity{
    private TextView headerText;
    private TextView detailsText;
    private Button tryAgainButton;
    /**
     * Every branch in onCreate assigns this, so once onCreate has run the tracking calls below
     * always fire.
     */
    private MigrationMixPanelEvents.MigrationScreen migrationScreen = null;
    private String statusCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_error);

        headerText = (TextView) findViewById(R.id.text_error_header);
        detailsText = (TextView) findViewById(R.id.text_error_details);
        tryAgainButton = (Button) findViewById(R.id.button_try_again);
        // Field initializers run before onCreate, so tryAgainListener is already set here.
        tryAgainButton.setOnClickListener(this.tryAgainListener);

        if(getIntent().getExtras() != null) {
            // Bundle.getString with a default returns "" when the key is missing or mapped to
            // null, so the switch below never receives null.
            statusCode = getIntent().getExtras().getString("status_code", "");

            // A string switch compares with equals, so the codes must match exactly, including the
            // "error_2" form.
            switch(statusCode) {
                case "error_2":
                    headerText.setText("Opps! Something went wrong.");
                    detailsText.setText("");
                    migrationScreen = MigrationMixPanelEvents.MigrationScreen.Transfer_Failed;
                    headerText.setText("Opps! Something went wrong.");
                    detailsText.setText("");
                    migrationScreen = MigrationMixPanelEvents.MigrationScreen.Transfer_Failed;
                    break;
                case "3": // Wrong Sprint Protection credentials
                    headerText.setText("Invalid Sprint Protection App Credentials");
                    detailsText.setText("");
                    migrationScreen = MigrationMixPanelEvents.MigrationScreen.Transfer_Failed;
                    break;
                case "4": // The Sprint Gallery user does not exist
                    headerText.setText("Sprint Gallery User does not exists");
                    detailsText.setText("");
                    migrationScreen = MigrationMixPanelEvents.MigrationScreen.Transfer_Failed;
                    break;
                case "2": // Wrong Sprint Gallery credentials
                    headerText.setText("Invalid Sprint Gallery App Credentials");
                    detailsText.setText("");
                    migrationScreen = MigrationMixPanelEvents.MigrationScreen.Transfer_Failed;
                    break;
                // "1" is the only code mapped to Storage_Full, and the only one with details text.
                case "1": // Not enough space on the device
                    headerText.setText("Not Enough Space");
                    detailsText.setText("You don’t have enough storage on your phone to transfer to Sprint Gallery. Remove apps and messages you don’t need and let’s try again.");
                    migrationScreen = MigrationMixPanelEvents.MigrationScreen.Storage_Full;
                    break;
                // Unknown codes, and "" when the extras lack the key, end here.
                default:
                    headerText.setText("Opps! Something went wrong.");
                    detailsText.setText("");
                    migrationScreen = MigrationMixPanelEvents.MigrationScreen.Transfer_Failed;
                    break;
            }
        }else{
            // Reached when the intent carries no extras at all.
            headerText.setText("Opps! Something went wrong.");
            detailsText.setText("");
            migrationScreen = MigrationMixPanelEvents.MigrationScreen.Transfer_Failed;
        }

        if(migrationScreen != null) {
            MigrationMixPanelEvents.trackScreenShownEvent(this, migrationScreen);
        }
    }

    private View.OnClickListener tryAgainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the listener on the first tap makes later taps do nothing, so at most one
            // retry starts from this screen instance.
            tryAgainButton.setOnClickListener(null);

            if(migrationScreen != null) {
                MigrationMixPanelEvents.trackButtonPressedEvent(getApplicationContext(),
                        migrationScreen, MigrationMixPanelEvents.MigrationButtons.Try_Again);
            }

            String user = Utils.getSGAUsername(MigrationError.this);
            String password = Utils.getSGAPassword(MigrationError.this);

            // An empty stored username means there are no saved credentials, so the user is sent
            // to enter them and this screen closes.
            if("".equals(user)) {
                startActivity(new Intent(getApplicationContext(),
                        MigrationPage2.class));
                MigrationError.this.finish();
            }else {
                AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());

                // The progress dialog is indeterminate and not cancelable, so the user cannot
                // dismiss it. It is handed to Utils.migrate, and this class never dismisses it
                // itself.
                Utils.migrate(MigrationError.this, AppHelper.getPhoneNumber(getApplicationContext()),
                        appPrefs.getSecuritySessionId(), user, password,
                        ProgressDialog.show(MigrationError.this, "", "Retrying", true, false));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The back press is tracked before super.onBackPressed finishes the activity.
        if(migrationScreen != null) {
            MigrationMixPanelEvents.trackButtonPressedEvent(this, migrationScreen,
                    MigrationMixPanelEvents.MigrationButtons.Device_Back);
        }

        super.onBackPressed();
    }
}
