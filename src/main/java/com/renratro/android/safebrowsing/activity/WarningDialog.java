/*
 * Shows a full-screen, non-cancelable warning for a blocked URL, using four string extras from the
 * starting intent: the URL, the browser package, the browser activity suffix and the threat type.
 * onCreate reads the extras into fields, then builds and shows the inner WarningView dialog, which
 * reads them when it is built and when buttons are clicked. Going back only closes the warning,
 * ignoring opens the blocked URL in BadsiteWebViewActivity, and the report, advisory and
 * learn-more links open a help page in the named browser. Each of these actions dismisses the
 * dialog and finishes the activity.
 */
package com.renratro.android.safebrowsing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.safebrowsing.ResourceIds;
import com.renratro.android.util.general.Extra;

public class WarningDialog extends Activity {

    protected String blockedUrl;
    protected String browserPackage;
    protected String activityName;
    private String threatType;
    protected AppPrefs settings;
    private ContentResolver resolver;
    PackageManager packageManager;
    /**
     * Built during field initialisation with this activity, before onCreate runs.
     */
    private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before any content is set; the activity shows no content of its own,
        // since the dialog carries the whole UI.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        resolver = getContentResolver();
        settings = AppPrefs.getInstance(this.getApplicationContext());
        // The extras must be present. threatType chooses the dialog text, and browserPackage and
        // activityName are later joined to target the browser.
        blockedUrl = getIntent().getExtras().getString("blockedurl");
        browserPackage = getIntent().getExtras().getString("browserpackage");
        activityName = getIntent().getExtras().getString("activityname");
        threatType = getIntent().getExtras().getString("browserthreattype");
        packageManager = getApplicationContext().getPackageManager();

        // WarningView is an inner class that reads threatType in its constructor, so it must be
        // created only after the extras are loaded.
        WarningView warnView = new WarningView(this);

        warnView.show();
        // With cancel disabled, the back key and touches outside do not close the dialog, so the
        // user has to pick one of its actions.
        warnView.setCancelable(false);
        tracker.onAction("View", new Extra("WebsiteURL", blockedUrl));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dialog-themed view with a transparent window background, so only the layout's own shapes
     * show. The activity's fields drive its text and its click targets.
     */
    public class WarningView extends Dialog implements android.view.View.OnClickListener {

        public WarningView(Context context) {
            super(context, android.R.style.Theme_Dialog);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(ResourceIds.Layout.layout_show_warning_for_safe_browsing);
            Window win = this.getWindow();
            win.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            ignoreButton = (Button) findViewById(ResourceIds.Id.warning_ignore_warning);
            ignoreButton.setOnClickListener(this);

            goBackButton = (Button) findViewById(ResourceIds.Id.warning_go_back);
            goBackButton.setOnClickListener(this);

            reportErrorView = (TextView) findViewById(ResourceIds.Id.warning_report_error);
            reportErrorView.setOnClickListener(this);

            advisoryView = (TextView) findViewById(ResourceIds.Id.advisory);
            advisoryView.setOnClickListener(this);

            // learnMoreView only gets a click listener in the phishing branch, so it does nothing
            // for other threat types.
            learnMoreView = (TextView) findViewById(ResourceIds.Id.warning_learn_more);

            headerView = (TextView) findViewById(ResourceIds.Id.warning_header_text);
            confirmationView = (TextView) findViewById(ResourceIds.Id.warning_confirmation_text);

            // Any threat type other than "malware" or "phishing" keeps the layout's default texts
            // and learn-more visibility.
            if (threatType.equals("malware")){
                headerView.setText(ResourceIds.String.malware_site_detected);
                confirmationView.setText(ResourceIds.String.malware_warning_info);
                learnMoreView.setVisibility(View.GONE);

            }else if (threatType.equals("phishing")){
                learnMoreView.setVisibility(View.VISIBLE);
                headerView.setText(ResourceIds.String.phishing_site_detected);
                confirmationView.setText(ResourceIds.String.phishing_info);
                learnMoreView.setOnClickListener(this);
            }

        }

        private TextView headerView;
        private Button goBackButton;
        private TextView advisoryView;
        private Button ignoreButton;
        private TextView learnMoreView;
        private TextView reportErrorView;
        private TextView confirmationView;

        @Override
        public void onClick(View v) {
            // Every click is tracked with the blocked URL, including clicks on views that none of
            // the branches below handle.
            tracker.onClick(v, new Extra("WebsiteURL", blockedUrl));

            if (v == goBackButton) {
                // dismiss closes the dialog window before finish ends the host activity, so the
                // activity never finishes while its dialog is still attached.
                dismiss();
                finish();
            } else if (v == ignoreButton) {
                // The blocked URL is passed as intent data to the in-app web view, not to the
                // external browser.
                Uri uri = Uri.parse(blockedUrl);  
                Intent i = new Intent(getApplicationContext(), BadsiteWebViewActivity.class);
                i.setData(uri);
                startActivity(i);

                dismiss();
                finish();
            } else if (v == reportErrorView) {
                String url = getString(ResourceIds.String.report_error_web_link);
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                // No NEW_TASK flag is set here, because the intent is started from an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
                i.setData(uri);
                // The target is always the package joined with activityName, so activityName must
                // be a suffix such as ".BrowserActivity"; a full class name would give an invalid
                // component.
                i.setClassName(browserPackage, browserPackage + activityName);
                startActivity(i);

                dismiss();
                finish();
            } else if (v == advisoryView) {
                String url = getString(ResourceIds.String.advisory_web_link);
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
                i.setData(uri);
                i.setClassName(browserPackage, browserPackage + activityName);
                startActivity(i);

                dismiss();
                finish();
            } else if (v == learnMoreView) {
                String url = getString(ResourceIds.String.phishing_learn_more_link);
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
                i.setData(uri);
                i.setClassName(browserPackage, browserPackage + activityName);
                startActivity(i);

                dismiss();
                finish();
            }
        }
    }

}
