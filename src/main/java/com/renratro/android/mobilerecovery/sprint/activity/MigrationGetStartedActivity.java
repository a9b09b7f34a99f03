/*
 * Reuses GetStartedActivity but supplies a MigrationGetStartedImagesFragment for every page
 * position.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.support.v4.app.Fragment;

import com.renratro.android.common.ui.activities.GetStartedActivity;

public class MigrationGetStartedActivity extends GetStartedActivity {
	@Override
	public Fragment getFragmentForPosition(int position) {
		return MigrationGetStartedImagesFragment.newInstance(position);
	}
}
