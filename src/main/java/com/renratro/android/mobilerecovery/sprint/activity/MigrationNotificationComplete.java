/*
 * Shows the screen that confirms a finished transfer. It tracks the screen once when created and
 * offers two ways on: a button that opens SGA or its download page, and a link inside the contact
 * text that opens the learn-more page. onCreate builds that link through applyContactLink after
 * the text view is found. Every tap, including the device back button, is reported against
 * Transfer_Success_InApp.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents;
import com.renratro.android.util.locator.InstanceRegistry;

/**
 * The MigrationNotificationComplete activity is the screen displayed when
 * the migration of data has been completed successfully.
 */
public class MigrationNotificationComplete extends Activity {

    private AppConfiguration configs;

    private TextView contactMigrationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_notification_complete);

        configs = InstanceRegistry.getInstance().get(AppConfiguration.class);

        // Tracked in onCreate, not onResume, so it fires once per created instance, not on every
        // return to the foreground.
        MigrationMixPanelEvents.trackScreenShownEvent(this, MigrationMixPanelEvents.MigrationScreen.Transfer_Success_InApp);

        contactMigrationText = findViewById(R.id.text_contact_migration);

        // Must come after the findViewById above, because it reads and replaces that view's text.
        applyContactLink();
    }

    public void onClickGetSGA(View view) {
        String sgaPackage = configs.getProperty("sga-app");

        // Returns null when SGA is not installed or has no launcher activity. That null picks the
        // download page and sets the tracked flag to false.
        Intent intent = getPackageManager().getLaunchIntentForPackage(sgaPackage);
        MigrationMixPanelEvents.trackButtonPressedEvent(this, MigrationMixPanelEvents.MigrationScreen.Transfer_Success_InApp,
                MigrationMixPanelEvents.MigrationButtons.Launch_SGA, intent != null);

        Intent redirectIntent = new Intent(Intent.ACTION_VIEW);
        if (intent == null) {
            // SGA is not installed, so open the configured download page instead
            redirectIntent.setData(Uri.parse(configs.getProperty("identify-me")));
        } else {
            // The app's launch intent replaces the view intent built above.
            redirectIntent = intent;
        }

        // start the target in a new task
        redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // now launch SGA or the download page
        startActivity(redirectIntent);
    }

    /**
     * Makes one substring of the contact text a clickable link. The text is read from the view, so
     * the layout must already hold the whole sentence, including the link string.
     */
    public void applyContactLink() {
        CharSequence currentText = contactMigrationText.getText();
        if (currentText != null) {
            String text = currentText.toString();
            // Check for the link texts in the row.
            SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
            String content = getString(R.string.migration_notification_page_text_link);
            // For the text "Questions? See FAQ" and the link "FAQ", start is 15 and end is 18.
            int indexStart = text.indexOf(content);
            int indexEnd = indexStart + content.length();
            // Clickable span that opens the learn-more page and colors the link
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The link tap is tracked as the FAQ button before the browser opens.
                    MigrationMixPanelEvents.trackButtonPressedEvent(MigrationNotificationComplete.this,
                            MigrationMixPanelEvents.MigrationScreen.Transfer_Success_InApp,
                            MigrationMixPanelEvents.MigrationButtons.FAQ);

                    Uri uri = Uri.parse(configs.getProperty("sga-learn-more"));
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overrides the default link look: sga_blue color and no underline.
                    ds.setColor(getResources().getColor(R.color.sga_blue));
                    ds.setUnderlineText(false);
                }
            };
            textBuilder.setSpan(clickableSpan, indexStart, indexEnd, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            contactMigrationText.setText(textBuilder);
            // LinkMovementMethod is needed so the span's onClick receives taps.
            contactMigrationText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onBackPressed() {
        MigrationMixPanelEvents.trackButtonPressedEvent(MigrationNotificationComplete.this,
                MigrationMixPanelEvents.MigrationScreen.Transfer_Success_InApp,
                MigrationMixPanelEvents.MigrationButtons.Device_Back);
        super.onBackPressed();
    }
}
