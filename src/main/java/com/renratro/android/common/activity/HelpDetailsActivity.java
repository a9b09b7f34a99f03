/*
 * Shows the title and HTML body of one help topic, chosen by an integer index in the intent.
 * bindViews takes over the header's home and help icons, finds the text views, then picks a pair
 * of string resources for the index and hands them to setHelpContent to format and render. Home
 * returns result 101 and jumps to the main menu; the help icon simply closes back to the topic
 * list.
 */
package com.renratro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Screen is used to display help content
 * - individual help item based on parameters.
 */
public class HelpDetailsActivity extends BaseActivityWithApplicationHeader {

    /**
     * local
     */
    TextView titleView;
    /**
     * Set in bindViews; setHelpContent relies on the title and body views already being found.
     */
    TextView bodyView;
    ImageView homeButton;
    ImageView helpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        configureHeader(true, true, true);
        bindViews();
    }

    private int getLayoutId() {
        return CommonResourceIds.layout.layout_mainhelp_details;
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == CommonResourceIds.idValue.application_header_home_imageview) {
                // The result is set before finish so the help list receives 101 and closes as
                // well.
                setResult(101);
                Class<?> mainMenuClass = ImplementationRegistry.getInstance()
                        .getImplementationClass(ActivityStack.class);

                Intent intent = new Intent(HelpDetailsActivity.this, mainMenuClass);
                // With CLEAR_TOP, an existing main menu instance in the task comes forward and the
                // screens above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            } else if (id == CommonResourceIds.idValue.application_header_help_imageview) {
                // Closing with the default result lets the help list stay open, so the help icon
                // goes back one step.
                finish();
            }
        }
    };

    private void bindViews() {
        // Header
        homeButton = (ImageView) findViewById(CommonResourceIds.idValue.application_header_home_imageview);
        helpButton = (ImageView) findViewById(CommonResourceIds.idValue.application_header_help_imageview);

        // bindViews runs after configureHeader in onCreate, so these are the listeners that end up
        // on the two header icons.
        homeButton.setOnClickListener(headerClickListener);
        helpButton.setOnClickListener(headerClickListener);

        // Readonly fields
        titleView = (TextView) findViewById(CommonResourceIds.idValue.help_details_title);
        bodyView = (TextView) findViewById(CommonResourceIds.idValue.help_details_body);

        // configure views based on parameters
        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra gives index 0, the app overview topic; an index outside 0 to 6
            // matches no case and leaves the layout's own texts in place.
            int helpRequestId = intent.getIntExtra("com.renratro.walmart.help.details.extra", 0);
            switch (helpRequestId) {
                case 0:
                    setHelpContent(CommonResourceIds.string.help_screen_app_overview,
                            CommonResourceIds.string.help_screen_app_overview_details);
                    break;
                case 1:
                    setHelpContent(CommonResourceIds.string.help_screen_security,
                            CommonResourceIds.string.help_screen_security_details);
                    break;
                case 2:
                    setHelpContent(CommonResourceIds.string.help_screen_sync,
                            CommonResourceIds.string.help_screen_sync_details);
                    break;
                case 3:
                    setHelpContent(CommonResourceIds.string.help_screen_location,
                            CommonResourceIds.string.help_screen_location_details);
                    break;
                case 4:
                    setHelpContent(CommonResourceIds.string.help_screen_app_assist,
                            CommonResourceIds.string.help_screen_app_assist_details);
                    break;
                case 5:
                    setHelpContent(CommonResourceIds.string.help_screen_support,
                            CommonResourceIds.string.help_screen_mts_details);
                    break;
                case 6:
                    setHelpContent(CommonResourceIds.string.help_screen_website,
                            CommonResourceIds.string.help_screen_website_details);
                    break;
            }
        }
    }// bindViews

    private void setHelpContent(int title, int body) {
        titleView.setText(title);
        // The body resource is passed through WebUrlUtil and then parsed by Html.fromHtml, so body
        // strings may contain HTML markup.
        String formattedBody = WebUrlUtil.getFormattedWebUrlText(this, body);
        bodyView.setText(Html.fromHtml(formattedBody));
    }
}
