/*
 * Shows the result of a finished sync as per-category counts read from SyncSettings. onCreate
 * removes the title, and getHeaderView then sets the layout, configures the header, wires the main
 * menu button and fills the counts, in that order. The main menu button opens the activity class
 * registered for ActivityStack and finishes this screen. onPause then shows a survey, because the
 * screen is finishing. onCreate and onPause are final, so subclasses customise through
 * getLayoutId, getHeaderView and showSyncCounts.
 */
package com.renratro.android.sync.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.HelpActivity;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.util.SyncSurveyHelper;
import com.renratro.android.util.locator.ImplementationRegistry;

public class SyncCompleteActivity extends BaseActivityWithApplicationHeader {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before the setContentView in getHeaderView, because the platform rejects
        // window features requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getHeaderView();
    }

    @Override
    protected final void onPause() {
        super.onPause();

        // If we're finishing then show the sync survey
        if (this.isFinishing()) {
            SyncSurveyHelper.showSyncCompletedSurvey(this);
        }
    }

    @Override
    public Class<?> getHelpActivityClass() {
        return HelpActivity.class;
    }

    protected void getHeaderView() {
        setContentView(getLayoutId());
        
        // The help icon shows unless the configuration sets this key to false. A missing key
        // defaults to true.
        boolean showHelpIcon = ConfigurationManager.getInstance().get("Android_SyncCompleteActivity_ShouldShowHelpIcon",
                Boolean.class, true);
        configureHeader(true, true, showHelpIcon);
        getMainMenuButton().setOnClickListener(new HelpClickListener());
        // Runs after setContentView, so all the count views already exist.
        showSyncCounts();
    }

    protected void showSyncCounts() {
        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        // Each view shows a count, a space and a label; for example, 4 client-created contacts
        // shows "4 " followed by the added label. Client counts fill the on_phone views and Server
        // counts the on_web views. Only contacts have edited counts.
        TextView tv = (TextView) findViewById(ResourceIds.ViewIds.contacts_added_on_phone_textview);
        tv.setText(syncSettings.getNumContactsCreatedClient() + " " + getString(ResourceIds.StringIds.sync_complete_added));

        tv = (TextView) findViewById(ResourceIds.ViewIds.contacts_edited_on_phone_textview);
        tv.setText(syncSettings.getNumContactsUpdatedClient() + " " + getString(ResourceIds.StringIds.sync_complete_edited));

        tv = (TextView) findViewById(ResourceIds.ViewIds.contacts_deleted_on_phone_textview);
        tv.setText(syncSettings.getNumContactsDeletedClient() + " " + getString(ResourceIds.StringIds.sync_complete_deleted));

        tv = (TextView) findViewById(ResourceIds.ViewIds.contacts_added_on_web_textview);
        tv.setText(syncSettings.getNumContactsCreatedServer() + " " + getString(ResourceIds.StringIds.sync_complete_added));

        tv = (TextView) findViewById(ResourceIds.ViewIds.contacts_edited_on_web_textview);
        tv.setText(syncSettings.getNumContactsUpdatedServer() + " " + getString(ResourceIds.StringIds.sync_complete_edited));

        tv = (TextView) findViewById(ResourceIds.ViewIds.contacts_deleted_on_web_textview);
        tv.setText(syncSettings.getNumContactsDeletedServer() + " " + getString(ResourceIds.StringIds.sync_complete_deleted));

        tv = (TextView) findViewById(ResourceIds.ViewIds.photos_added_on_phone_textview);
        tv.setText(syncSettings.getNumImagesCreatedClient() + " " + getString(ResourceIds.StringIds.sync_complete_added));

        tv = (TextView) findViewById(ResourceIds.ViewIds.photos_deleted_on_phone_textview);
        tv.setText(syncSettings.getNumImagesDeletedClient() + " " + getString(ResourceIds.StringIds.sync_complete_deleted));

        tv = (TextView) findViewById(ResourceIds.ViewIds.photos_added_on_web_textview);
        tv.setText(syncSettings.getNumImagesCreatedServer() + " " + getString(ResourceIds.StringIds.sync_complete_added));

        tv = (TextView) findViewById(ResourceIds.ViewIds.photos_deleted_on_web_textview);
        tv.setText(syncSettings.getNumImagesDeletedServer() + " " + getString(ResourceIds.StringIds.sync_complete_deleted));

        tv = (TextView) findViewById(ResourceIds.ViewIds.videos_added_on_phone_textview);
        tv.setText(syncSettings.getNumVideoCreatedClient() + " " + getString(ResourceIds.StringIds.sync_complete_added));

        tv = (TextView) findViewById(ResourceIds.ViewIds.videos_deleted_on_phone_textview);
        tv.setText(syncSettings.getNumVideoDeletedClient() + " " + getString(ResourceIds.StringIds.sync_complete_deleted));

        tv = (TextView) findViewById(ResourceIds.ViewIds.videos_added_on_web_textview);
        tv.setText(syncSettings.getNumVideoCreatedServer() + " " + getString(ResourceIds.StringIds.sync_complete_added));
        tv = (TextView) findViewById(ResourceIds.ViewIds.videos_deleted_on_web_textview);
        tv.setText(syncSettings.getNumVideoDeletedServer() + " " + getString(ResourceIds.StringIds.sync_complete_deleted));
    }

    private Button getMainMenuButton() {
        return (Button) findViewById(ResourceIds.ViewIds.sync_complete_main_menu_button);
    }

    /**
     * Subclasses may swap the layout, but it must still contain every view id that showSyncCounts
     * and getMainMenuButton look up.
     */
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.sync_complete;
    }

    /**
     * Attached to the main menu button. It opens the activity class registered for ActivityStack,
     * and CLEAR_TOP removes any activities above an existing instance of it. Finishing this screen
     * afterwards triggers the survey in onPause.
     */
    private final class HelpClickListener implements View.OnClickListener {
        public void onClick(View v) {
            ImplementationRegistry implementationRegistry = ImplementationRegistry.getInstance();
            Class<?> activityClass = implementationRegistry.getImplementationClass(ActivityStack.class);

            Intent intent = new Intent(SyncCompleteActivity.this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            SyncCompleteActivity.this.startActivity(intent);
            SyncCompleteActivity.this.finish();
        }
    }
}
