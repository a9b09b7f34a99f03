/*
 * Shows the device's release version and a recommended version in two labels. Each is prefixed
 * with the version string resource, or replaced by the not-available string when empty.
 */
package com.renratro.android.mts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.pss.utils.ConfigurationManager;

public class OSVersionActivity extends BaseActivityWithApplicationHeader {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResourceIds.LayoutRes.os_version);

        populateVersions();

        configureHelpIcon();
    }

    private void configureHelpIcon() {
        // Falls back to showing the help icon when the configuration has no value for this key.
        boolean supportDisplayHelpIcon = ConfigurationManager.getInstance().get("Android_OSVersionActivity_ShouldShowHelpIcon", Boolean.class, Boolean.valueOf(true));
        configureHeader(true, true, supportDisplayHelpIcon);
    }

    private void populateVersions() {
        setVersionText(AppHelper.getReleaseVersion(), AppResourceIds.IdRes.current_system);
        // Passing null makes this label always show the not-available string.
        setVersionText(null, AppResourceIds.IdRes.recommended_system);
    }

    private void setVersionText(String version, int textViewId) {
        TextView textView = (TextView) findViewById(textViewId);
        textView.setText(formatVersion(version));
    }

    private String formatVersion(String version) {
        // TextUtils.isEmpty treats null and "" alike, so both give the not-available text.
        return TextUtils.isEmpty(version) ? getString(AppResourceIds.StringRes.na) : getString(AppResourceIds.StringRes.version_prefix) + version;
    }
}
