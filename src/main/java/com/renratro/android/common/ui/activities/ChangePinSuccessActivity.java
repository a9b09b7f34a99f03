/*
 * Confirmation screen shown after a PIN change. The My Account button simply closes it. The
 * main-menu button opens the class registered for ActivityStack with tab extra 0, clears the
 * activities above it, and closes this screen. Both buttons are optional: a layout without one
 * just leaves that action out.
 */
package com.renratro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.util.locator.ImplementationRegistry;

public class ChangePinSuccessActivity extends BaseActionBarHeader {
    
    protected int getLayoutResourceId() {
        return ResourceIds.LayoutIds.layout_change_password_success_new;
    }

    /**
     * May return null when the layout has no such button, which is why onCreate null-checks it.
     */
    protected Button getMyAccountButton() {
        return (Button)findViewById(ResourceIds.Id.button_my_account);
    }
    
    protected Button getMainMenuButton() {
        return (Button)findViewById(ResourceIds.Id.button_main_menu);
    }
    
    @Override
    public Menu inflateMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuIds.menu_items_activity_actions, menu);
        return menu;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        
        Button myAccount = getMyAccountButton();
        if (myAccount != null) {
            myAccount.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    finish();
                }
                
            });
        }
        Button mainMenu = getMainMenuButton();
        if (mainMenu != null) {
            mainMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The target class is looked up from ImplementationRegistry at click time
                    // rather than being referenced directly.
                    Class<?> activityClass = ImplementationRegistry.getInstance()
                            .getImplementationClass(ActivityStack.class);

                    final Intent launchIntent = new Intent(ChangePinSuccessActivity.this, activityClass);
                    launchIntent.putExtra("com.renratro.android.extralaunch.specific.tab", 0);
                    // CLEAR_TOP removes the activities above an existing instance of the target,
                    // and NEW_TASK allows it to start in its own task.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(launchIntent);
                    finish();
                }
                
            });
        }
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 is passed on to this screen's caller and the screen finishes. Any other
        // result leaves it open.
        if (resultCode == 101) {
            setResult(101);
            finish();
        } 
    }
}
