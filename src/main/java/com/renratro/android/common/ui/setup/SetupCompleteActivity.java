/*
 * Final setup screen offering scan with sync, scan only, sync only or the main menu; each choice
 * starts the registered ActivityStack implementation with extras naming the work to do, then
 * finishes. onCreate wires the buttons, works out whether the user is new and starts the
 * provisioning service. onResume sets labels and shows the scan buttons only once threat
 * signatures have downloaded. While resumed, a local ACTION_SCAN_READY broadcast can reveal them
 * later. With real-time sync on, the sync buttons are hidden and onResume and onPause skip that
 * work.
 */
package com.renratro.android.common.ui.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.v1.ProvisioningServiceStarter;
import com.renratro.android.common.ui.v1.prefs.NewUserPreferences;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.sync.util.SyncSettings;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;

public class SetupCompleteActivity extends BaseActionBarHeader
{
	protected AppPrefs configManager;
	private BroadcastReceiver syncReceiver;
	private boolean newUser = false;
	private Button scanSyncButton;
	private Button scanOnlyButton;
	private Button syncOnlyButton;
	private Button mainMenuButton;
	/**
	 * Every button starts the same activity; only the extras differ. Scan with sync sets both
	 * flags and no launch_fragment. Scan only and sync only set launch_fragment 6 and 4 with one
	 * flag each. Main menu clears both. The tracker records whether scan-only was visible at the
	 * click.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			tracker.onClick(v, new Extra("ScanVisible", scanOnlyButton.getVisibility() == View.VISIBLE));
			Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
			Intent intent = new Intent(getApplicationContext(), clazz);
			if (v.getId() == Id.button_scan_sync)
			{
				intent.putExtra("com.renratro.android.extra.do.contact.sync", true);
				intent.putExtra("com.renratro.android.extra.do.full.scan", true);
			}
			else if (v.getId() == Id.button_scan_only)
			{
				intent.putExtra("launch_fragment", 6);
				intent.putExtra("com.renratro.android.extra.do.full.scan", true);
				intent.putExtra("com.renratro.android.extra.do.contact.sync", false);
			}
			else if (v.getId() == Id.button_sync_only)
			{
				intent.putExtra("launch_fragment", 4);
				intent.putExtra("com.renratro.android.extra.do.full.scan", false);
				intent.putExtra("com.renratro.android.extra.do.contact.sync", true);
			}
			else if (v.getId() == Id.button_main_menu)
			{
				intent.putExtra("com.renratro.android.extra.do.full.scan", false);
				intent.putExtra("com.renratro.android.extra.do.contact.sync", false);
			}
			// The new-user flag arrives as "newUser" but is forwarded under this different key.
			intent.putExtra("com.renratro.android.extra.is.new.user", newUser);
			startActivity(intent);
			finish();
		}
	};
	private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);

	@Override
	public Menu inflateMenu(Menu menu)
	{
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflate our UI from its XML layout description.
		setContentView(getLayoutId());
		configManager = AppPrefs.getInstance(getApplicationContext());

		scanSyncButton = (Button) findViewById(Id.button_scan_sync);
		scanOnlyButton = (Button) findViewById(Id.button_scan_only);
		syncOnlyButton = (Button) findViewById(Id.button_sync_only);
		mainMenuButton = (Button) findViewById(Id.button_main_menu);

		scanSyncButton.setOnClickListener(buttonClickListener);
		scanOnlyButton.setOnClickListener(buttonClickListener);
		syncOnlyButton.setOnClickListener(buttonClickListener);
		mainMenuButton.setOnClickListener(buttonClickListener);

		// Under real-time sync nothing in this class shows these two again: showScanButton skips
		// scanSyncButton in that mode and onResume skips its whole block.
		if (SyncSettings.getInstance().isUseRealTimeSync())
		{
			scanSyncButton.setVisibility(View.GONE);
			syncOnlyButton.setVisibility(View.GONE);
		}

		// Either the intent extra or the saved new-user choice marks the user as new; with no
		// intent the flag stays false.
		if (getIntent() != null)
		{
			newUser = getIntent().getBooleanExtra("newUser", false);
			NewUserPreferences prefs = NewUserPreferences.get(getApplicationContext());
			newUser = newUser || prefs.isNewUserChosen();
		}

		// Created once here but registered only between onResume and onPause, so only broadcasts
		// arriving in that window reveal the scan buttons.
		syncReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				showScanButton();
			}
		};

		String line1Html = WebUrlUtil.getFormattedWebUrlText(this, StringIds.STRING_SETUP_COMPLETE_LINE1);

		TextView line1Text = (TextView) findViewById(Id.setup_complete_line1);
		line1Text.setText(line1Html);
		line1Text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tracker.onClick(v);
			}
		});

		new ProvisioningServiceStarter(this).start();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Registration here and unregistration in onPause test the same setting so the two stay
		// paired.
		if (!SyncSettings.getInstance().isUseRealTimeSync())
		{
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(syncReceiver, new IntentFilter(AppConstants.ACTION_SCAN_READY));

			// Labels differ for new and returning users, and both branches show the scan buttons
			// only when the signature download is complete. Example: a returning user without
			// signatures gets the scan buttons hidden and restore-only turned on.
			if (newUser)
			{
				scanSyncButton.setText(StringIds.button_scan_backup_new_user);

				SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
				if (securityPrefs.isThreatSigFileDownloadComplete())
				{
					syncOnlyButton.setText(StringIds.button_backup_only_new_user);
					showScanButton();
				}
				else
				{
					syncOnlyButton.setText(StringIds.button_backup_new_user);
					hideScanButton();
				}
			}
			else
			{
				scanSyncButton.setText(StringIds.button_scan_backup_return_user);

				SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
				if (securityPrefs.isThreatSigFileDownloadComplete())
				{
					syncOnlyButton.setText(StringIds.button_backup_only_return_user);
					showScanButton();
				}
				else
				{
					hideScanButton();
					syncOnlyButton.setText(StringIds.button_backup_return_user);
					// Fully qualified because a different SyncSettings class is imported; only
					// this returning-user, no-signature case marks restore only.
					com.renratro.android.app.prefs.SyncSettings.create(getApplicationContext()).setRestoreOnly(true);
				}
			}
		}
	}

	@Override
	protected void onPause()
	{
		if (!SyncSettings.getInstance().isUseRealTimeSync())
		{
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(syncReceiver);
		}
		super.onPause();
	}

	/**
	 * Scan-only always becomes visible; scan with sync becomes visible only when real-time sync is
	 * off.
	 */
	private void showScanButton()
	{
		if (!SyncSettings.getInstance().isUseRealTimeSync())
		{
			scanSyncButton.setVisibility(View.VISIBLE);
		}
		scanOnlyButton.setVisibility(View.VISIBLE);
		tracker.onAction("MakeScanButtonVisible");
	}

	private void hideScanButton()
	{
		scanSyncButton.setVisibility(View.GONE);
		scanOnlyButton.setVisibility(View.GONE);
		tracker.onAction("MakeScanButtonInvisible");
	}

	private int getLayoutId()
	{
		return LayoutIds.setup_complete_new;
	}
}
