/*
 * Sprint-branded main screen: it gives the action bar a branded background with no title,
 * refreshes the pager and sends a home-screen view event on each resume, and starts sync through
 * SyncScheduler.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.ActionBar;

import com.renratro.android.common.ui.actionbar.MainActionBarActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.reporting.EventBuilder;
import com.renratro.android.sync.util.SyncScheduler;

public class SprintMainActionBarActivity extends MainActionBarActivity
{
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Result 2000 is set after the base back handling, and the activity then finishes
		// explicitly.
		setResult(2000);
		finish();
	}

	@Override
	protected void setupActionBar(ActionBar actionBar)
	{
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		actionBar.setTitle("");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		pagerAdapter.notifyDataSetChanged();

		// Sent on every resume, so returning to this screen also counts as a view.
		new EventBuilder(getApplicationContext(), "SprintProtection_HomeScreen_View").send();
	}

	@Override
	protected void startSync()
	{
		SyncScheduler.startSetupSyncThread(getApplicationContext(), false, false);
	}
}
