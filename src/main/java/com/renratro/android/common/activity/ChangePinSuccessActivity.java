/*
 * Shows the confirmation screen after a PIN change, with a header whose help icon is controlled by
 * a configuration flag and two buttons the layout may or may not contain. The My Account button
 * only closes this screen, which returns the user to whatever launched it. The Main Menu button
 * starts the main menu activity found through the implementation registry and then closes this
 * screen. A result code of 101 from a child screen is passed on to this screen's caller before it
 * finishes, so screens close one after another back to the one that handles it.
 */
package com.renratro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * ChangePinSuccessActivity shown when the pin has been reset successfully.
 */
public class ChangePinSuccessActivity extends BaseActivityWithApplicationHeader {

    protected int getLayoutId() {
        return CommonResourceIds.layout.layout_change_password_success;
    }

    protected Button getMyAccountButton() {
        return (Button) findViewById(CommonResourceIds.idValue.button_my_account);
    }

    protected Button getMainMenuButton() {
        return (Button) findViewById(CommonResourceIds.idValue.button_main_menu);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests made after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(getLayoutId());

        boolean showHelpIcon = ConfigurationManager.getInstance().get(
                "Android_ChangePinSuccessActivity_ShouldShowHelpIcon",
                Boolean.class, true);

        configureHeader(true, true, showHelpIcon);

        // Buttons
        Button myAccountButton = getMyAccountButton();
        // findViewById returns null when a subclass layout from getLayoutId leaves a button out,
        // so each button is wired only when found.
        if (myAccountButton != null) {
            myAccountButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }

        Button mainMenuButton = getMainMenuButton();
        if (mainMenuButton != null) {
            mainMenuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The main menu class is resolved at click time from the registry entry keyed
                    // by ActivityStack, so an app can register its own main menu class.
                    Class mainMenuClass = ImplementationRegistry.getInstance()
                            .getImplementationClass(ActivityStack.class);

                    Intent mainMenuIntent = new 
                    Intent(ChangePinSuccessActivity.this, mainMenuClass);
                    
                    startActivity(mainMenuIntent);
                    finish();
                }
            });

        }
        
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Passing 101 up through setResult and then finishing keeps the chain of screens closing
        // until a caller stops handling that code.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }
    
} //ChangePinSuccessActivity
