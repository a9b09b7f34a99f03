/*
 * Shows the account info screen. onCreate inflates the layout given by getLayoutId, fills in the
 * phone and email from AppPrefs, attaches one shared click listener to three rows, and sets the
 * website text and the screen orientation. Each row starts an activity class, looked up through
 * ImplementationRegistry, with request code 100, and subclasses can change those classes by
 * overriding the protected getters. When a child screen returns result code 101, this screen also
 * sets 101 and finishes, so a chain of screens can close together.
 */
package com.renratro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.ChangePinActivity;
import com.renratro.android.common.activity.RecenteventActivity;
import com.renratro.android.common.activity.flow.ActivityDispatcher;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.util.locator.ImplementationRegistry;

public class AccountInfoActivity extends BaseActionBarHeader {
    /* Starts the screen that belongs to the clicked row. */
    protected final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ids are checked in order; a click on a view with any other id does nothing.
            if(v.getId() == ResourceIds.Id.change_password) {
                startActivityForResult(new Intent(AccountInfoActivity.this, getChangePinActivityClass()), 100);
            }
            else if(v.getId() == ResourceIds.Id.view_recent_activity) {
                Intent intent = new Intent(AccountInfoActivity.this, getRecentActivityClass());
                // Only the recent activity row sets an action on its intent; the other two rows
                // start their class with no action.
                intent.setAction(AppConstants.ACTION_VIEW_RECENT_ACTIVITY);
                startActivityForResult(intent, 100);
            }
            else if(v.getId() == ResourceIds.Id.view_threat_history) {
                Intent intent = new Intent(AccountInfoActivity.this, getThreatHistoryActivityClass());
                startActivityForResult(intent, 100);
            }
        }
    };

    @Override
    public Menu inflateMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ResourceIds.MenuIds.menu_items_activity_actions, menu);
        // Returns the same menu object it was given, after the items have been added to it.
        return menu;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate( icicle );
        setContentView(getLayoutId());
        // These calls look up views by id, so they must follow setContentView; a layout from
        // getLayoutId that lacks these ids makes findViewById return null and the later setText or
        // setOnClickListener throw.
        populateContactInfo();
        bindClickListeners();
        ((TextView)findViewById(ResourceIds.Id.textview_manage)).setText(WebUrlUtil.getFormattedWebUrlText(this, ResourceIds.StringIds.STRING_WEBSITE_INFO));

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    protected int getLayoutId() {
        return ResourceIds.LayoutIds.accountinfo_new;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is not checked, so a 101 from any child closes this screen; any other
        // result code leaves it open.
        if (resultCode == 101)
        {
            // Pass the result on and close this screen too.
            setResult(101);
            finish();
        }
    }

    /** Does the bindings of click listeners. */
    protected void bindClickListeners() {
        View changePasswordView = findViewById(ResourceIds.Id.change_password);
        View recentActivityView = findViewById(ResourceIds.Id.view_recent_activity);
        View threatHistoryView = findViewById(ResourceIds.Id.view_threat_history);

        changePasswordView.setOnClickListener(clickListener);
        recentActivityView.setOnClickListener(clickListener);
        threatHistoryView.setOnClickListener(clickListener);
    }


    /** Populates the phone number and email info into the view. */
    private void populateContactInfo() {
        AppPrefs aprefs = AppPrefs.getInstance(getApplicationContext());
        TextView phoneTextview = (TextView)findViewById(ResourceIds.Id.accountinfo_phonenumber);
        TextView emailTextview = (TextView)findViewById(ResourceIds.Id.accountinfo_email);
        phoneTextview.setText(aprefs.getPhonenumber());
        emailTextview.setText(aprefs.getEmail());
    }

    protected Class<?> getChangePinActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ChangePinActivity.class);
    }

    protected Class<?> getRecentActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(RecenteventActivity.class);
    }

    protected Class<?> getThreatHistoryActivityClass() {
        // The threat history row resolves the ActivityDispatcher implementation, not a class of
        // its own.
        return ImplementationRegistry.getInstance().getImplementationClass(ActivityDispatcher.class);
    }
}
