/*
 * Shows instructions for restoring contacts from the cloud, plus a button that returns to the main
 * menu. The instruction text is a subclass string resource, formatted with a URL from
 * ApplicationPreferences and shown as HTML with links that respond to taps. When the screen is
 * destroyed it clears the stored restore-instruction flag, which the login flow sets for returning
 * users.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.ApplicationPreferences;

public abstract class BaseCloudContactsRestoreActivity extends Activity {

    @SuppressWarnings("unused")
    private static final String TAG = BaseCloudContactsRestoreActivity.class.getSimpleName();

    private Button mMainMenuButton;
    protected ApplicationPreferences mAppPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());

        mAppPrefs = new ApplicationPreferences(this);

        mMainMenuButton = getMainMenuButton();
        mMainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainMenuButtonClicked();
            }
        });

        processInstruction();
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared whenever this instance is destroyed, before super.onDestroy runs.
        mAppPrefs.setCloudContactsRestoreInstruction(false);
        super.onDestroy();
    }

    protected abstract int getLayout();

    protected abstract Button getMainMenuButton();

    protected abstract Class<?> getMainMenuActivity();

    protected abstract int getRestoreInstruction();

    protected abstract TextView getRestoreInstructionTextView();

    protected void mainMenuButtonClicked() {
        Intent mainMenu = new Intent(this, getMainMenuActivity());
        // CLEAR_TOP removes activities stacked above an existing main menu instance, and this
        // screen finishes as well.
        mainMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainMenu);
        finish();
    }

    protected void processInstruction() {
        // The resource needs a format placeholder, which getString fills with the stored URL.
        String instruction =
                getString(getRestoreInstruction(), mAppPrefs.getCloudContactsInstructionUrl());
        getRestoreInstructionTextView().setText(Html.fromHtml(instruction));
        // LinkMovementMethod makes the links in the HTML text respond to taps.
        getRestoreInstructionTextView().setMovementMethod(LinkMovementMethod.getInstance());
    }
}
