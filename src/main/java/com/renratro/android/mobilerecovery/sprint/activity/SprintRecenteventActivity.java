/*
 * On each resume, shows the recent-events security and app-assists sections with their divider
 * lines for TEP Plus users, and hides them for everyone else.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.view.View;

import com.renratro.android.common.ui.activities.RecenteventActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;

public class SprintRecenteventActivity extends RecenteventActivity {
    @Override
    public void onResume() {
        super.onResume();
        // Both sections share one visibility value, so they are always shown or hidden together.
        int showHide = AppTierEnum.isTEPPlus(getApplicationContext()) ? View.VISIBLE : View.GONE;
        setSecuritySectionVisibility(showHide);
        setAppAssistsVisibility(showHide);
    }

    protected void setSecuritySectionVisibility(int value) {
        setViewVisibility(R.id.recent_security, value);
        setViewVisibility(R.id.recent_security_line, value);
    }

    protected void setAppAssistsVisibility(int value) {
        setViewVisibility(R.id.recent_appassists, value);
        setViewVisibility(R.id.recent_appassists_line, value);
    }

    protected void setViewVisibility(int viewId, int value) {
        // Each ID must exist in the current layout, since findViewById returns null otherwise.
        findViewById(viewId).setVisibility(value);
    }
}
