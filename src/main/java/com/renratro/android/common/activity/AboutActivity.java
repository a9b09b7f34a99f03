/*
 * Shows an about screen with the application header, the app version and the web URL, and wires an
 * optional close button to finish the activity. onCreate builds the screen through overridable
 * hooks for the layout, version view, close button and version text, so a subclass can swap layout
 * and controls. The base returns null for the close button, so no close action is wired unless a
 * subclass supplies one.
 */
package com.renratro.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.pss.utils.ConfigurationManager;

public class AboutActivity extends BaseActivityWithApplicationHeader {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The version and URL views are looked up and used without null checks, so any layout
        // returned by getLayoutId must contain both ids.
        setContentView(getLayoutId());

        configureHeader(true, true,
                ConfigurationManager.getInstance().get("Android_AboutActivity_ShouldShowHelpIcon", Boolean.class, true));

        String versionStr = AppHelper.getVersionName(this);
        TextView versionTextView = getVersionView();
        versionTextView.setText(formatVersion(versionStr));

        View closeButton = getCloseButton();
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        setUrlText();
    }

    protected void setUrlText() {
        String webUrl = WebUrlUtil.getWebUrl(this);
        TextView urlTextView = (TextView) findViewById(CommonResourceIds.idValue.url);
        urlTextView.setText(webUrl);
    }

    /**
     * Only the first argument is used; it is appended after the localized version label with one
     * space. Calling it with no arguments throws.
     */
    protected String formatVersion(Object... args) {
        return getString(CommonResourceIds.string.about_screen_version) + " " + args[0];
    }

    protected int getLayoutId() {
        return CommonResourceIds.layout.layout_about;
    }

    protected TextView getVersionView() {
        return (TextView) findViewById(CommonResourceIds.idValue.version);
    }

    protected Button getCloseButton() {
        return null;
    }

}
