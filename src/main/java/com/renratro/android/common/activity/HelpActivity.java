/*
 * Lists the help topics and opens a detail screen for the one the user taps. bindViews attaches
 * all eight topic views to a single listener. The listener maps seven of them to indexes 0 to 6,
 * which it puts in the extra that the detail screen reads, and sends the about entry to the
 * registered about activity instead. Each screen is started for a result with request code 100,
 * and a 101 result coming back is passed on to this screen's caller so the screens close one after
 * another.
 */
package com.renratro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

public class HelpActivity extends BaseActivityWithApplicationHeader {

    /**
     * These topic views are set once in bindViews and all share helpItemClickListener.
     */
    private View appOverviewView;

    private View securityView;

    private View syncView;

    private View locationView;

    private View appAssistView;

    private View supportView;

    private View websiteView;

    private View aboutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());

        boolean showHelpIcon = ConfigurationManager.getInstance().get(
                "Android_HelpActivity_ShouldShowHelpIcon", Boolean.class, true);

        configureHeader(true, true, showHelpIcon);

        bindViews();
    }

    /**
     * Gives the base header activity this class as the help screen class.
     */
    @Override
    public Class<?> getHelpActivityClass() {
        return HelpActivity.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns 101 to the caller before closing, so a Home action on a detail screen also
        // closes this list.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    private View.OnClickListener helpItemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The detail intent is built first for every click; the about branch replaces it with
            // a new intent.
            Intent intent = new Intent(getApplicationContext(), getHelpDetailsActivityClass());
            int viewId = view.getId();

            // These indexes must match the switch in HelpDetailsActivity; for example security
            // puts 1, which shows the security title and details there, so changing the order here
            // means changing it there as well.
            if (viewId == CommonResourceIds.idValue.help_app_overview) {
                intent.putExtra("com.renratro.walmart.help.details.extra", 0);
            } else if (viewId == CommonResourceIds.idValue.help_security) {
                intent.putExtra("com.renratro.walmart.help.details.extra", 1);
            } else if (viewId == CommonResourceIds.idValue.help_sync) {
                intent.putExtra("com.renratro.walmart.help.details.extra", 2);
            } else if (viewId == CommonResourceIds.idValue.help_location) {
                intent.putExtra("com.renratro.walmart.help.details.extra", 3);
            } else if (viewId == CommonResourceIds.idValue.help_app_assist) {
                intent.putExtra("com.renratro.walmart.help.details.extra", 4);
            } else if (viewId == CommonResourceIds.idValue.help_support) {
                intent.putExtra("com.renratro.walmart.help.details.extra", 5);
            } else if (viewId == CommonResourceIds.idValue.help_website) {
                intent.putExtra("com.renratro.walmart.help.details.extra", 6);
            } else if (viewId == CommonResourceIds.idValue.help_about) {
                Class<?> aboutActivityClass = ImplementationRegistry.getInstance()
                        .getImplementationClass(AboutActivity.class);
                
                // Show the About page
                intent = new Intent(getApplicationContext(),
                        aboutActivityClass);

                // Starts the about screen in a new task if needed, with any screens above an
                // existing instance removed and no transition animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else if (viewId == CommonResourceIds.idValue.application_header_home_imageview) {
                // Sets result 101 so that callers unwinding on that code close as well.
                setResult(101);
                finish();
            }

            startActivityForResult(intent, 100);
        }// onClick
    };// new onClickListener

    /**
     * The layout must contain all eight topic ids, because each found view is used without a null
     * check.
     */
    private void bindViews() {
        appOverviewView = findViewById(CommonResourceIds.idValue.help_app_overview);
        securityView = findViewById(CommonResourceIds.idValue.help_security);
        syncView = findViewById(CommonResourceIds.idValue.help_sync);
        locationView = findViewById(CommonResourceIds.idValue.help_location);
        appAssistView = findViewById(CommonResourceIds.idValue.help_app_assist);
        supportView = findViewById(CommonResourceIds.idValue.help_support);
        websiteView = findViewById(CommonResourceIds.idValue.help_website);
        aboutView = findViewById(CommonResourceIds.idValue.help_about);

        appOverviewView.setOnClickListener(helpItemClickListener);
        securityView.setOnClickListener(helpItemClickListener);
        syncView.setOnClickListener(helpItemClickListener);
        locationView.setOnClickListener(helpItemClickListener);
        appAssistView.setOnClickListener(helpItemClickListener);
        supportView.setOnClickListener(helpItemClickListener);
        websiteView.setOnClickListener(helpItemClickListener);
        aboutView.setOnClickListener(helpItemClickListener);
    }

    /**
     * Protected and resolved through the registry, so an app or subclass can supply its own detail
     * screen.
     */
    protected Class<?> getHelpDetailsActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(HelpDetailsActivity.class);
    }

    private int getLayoutId() {
        return CommonResourceIds.layout.layout_mainhelp;
    }
}// HelpActivity
