/*
 * Supplies the about screen's layout, version view and version label to the shared base activity,
 * with no back button.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseAboutActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class AboutActivity extends BaseAboutActivity {
    
    @Override
    protected int getLayout() {
        return R.layout.layout_about;
    }

    @Override
    protected String getVersionText(Object... replacements) {
        // Uses only the first replacement, placed after the label and a space; "2.1" gives
        // "<label> 2.1".
        return getString(R.string.about_version) + " " + replacements[0];
    }

    @Override
    protected TextView getVersionTextView() {
        return (TextView) findViewById(R.id.textview_about_version);
    }

    @Override
    protected Button getBackButton() {
        return null;
    }


}
