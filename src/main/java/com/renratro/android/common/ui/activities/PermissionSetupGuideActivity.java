/*
 * Guides the user to grant one permission, whose name comes from the "checkPermissionExtra" intent
 * extra, through the app's system settings page. Tapping the settings button opens that page and
 * sets a flag. When the activity resumes after that, it closes itself if the permission is now
 * held; otherwise it stays open and clears the flag. Pressing back reports result code 101 to the
 * caller.
 */
package com.renratro.android.common.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.util.util.PackageUtils;

public class PermissionSetupGuideActivity extends BaseActionBarHeader {

	/**
	 * Set only after the settings button is tapped, so onResume checks the permission only when
	 * the user comes back from settings, not on first display.
	 */
	private boolean returnedFromSettings;
	private String checkPermission;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceIds.LayoutIds.layout_steps_to_grant_permission);
		checkPermission = getIntent().getStringExtra("checkPermissionExtra");

		findViewById(ResourceIds.Id.go_to_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PackageUtils.openAppSettings(PermissionSetupGuideActivity.this);
				returnedFromSettings = true;
			}
		});
	}


	@Override
	public void onBackPressed() {
		// Must come before super.onBackPressed, which finishes the activity, or the caller would
		// not receive 101.
		setResult(101);
		super.onBackPressed();
	}

	@Override
	public Menu inflateMenu(Menu menu) {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(returnedFromSettings) {
			if(PermissionUtil.hasPermission(this, checkPermission)) {
				// No result is set on this path, so the caller gets RESULT_CANCELED, which tells a
				// grant apart from a back press (101).
				finish();
			}
			// Cleared whether or not access was granted, so a later resume without another trip to
			// settings does not check again.
			returnedFromSettings = false;
		}
	}


}
