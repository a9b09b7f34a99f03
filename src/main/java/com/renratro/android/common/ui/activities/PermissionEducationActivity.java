/*
 * Shows a screen that explains the permissions the app wants, with a Continue and a Later button.
 * Continue gathers the permissions the app does not yet hold and, on Android M or later, asks the
 * system for them under request code 5555; onRequestPermissionsResult logs each outcome and then
 * moves on. Later skips the request. Each path ends with launchNextActivity followed by finish, so
 * this screen closes once the user acts. launchNextActivity gets its target from
 * ImplementationRegistry and passes on the newUser flag read in onCreate.
 */
package com.renratro.android.common.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PermissionEducationActivity extends BaseActionBarHeader {
	private Logger logger = LoggerFactory.a(PermissionEducationActivity.class);
	/**
	 * Read from the launching intent's "newUser" extra in onCreate, false when the extra is
	 * absent, and forwarded unchanged to the next activity.
	 */
	protected boolean newUser;
	/**
	 * Null until the first Continue tap, which replaces it with a new list, so repeated taps never
	 * build up duplicates.
	 */
	private List<String> pendingPermissions = null;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			newUser = getIntent().getBooleanExtra("newUser", false);
		}

		this.setContentView(ResourceIds.LayoutIds.layout_androidm_permission_education);

		Button continueButton = (Button)findViewById(ResourceIds.Id.button_continue);
		Button laterButton = (Button)findViewById(ResourceIds.Id.button_later);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pendingPermissions = new ArrayList<String>();
				addMissingPermissions();
				// requestPermissions exists only from API 23 (M); below that, or when nothing is
				// missing, the flow moves straight on.
				if (!pendingPermissions.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] needed = pendingPermissions.toArray(new String[pendingPermissions.size()]);
					// The answer arrives later in onRequestPermissionsResult, which launches the
					// next screen and finishes, so this branch must not finish yet.
					requestPermissions(needed, 5555);
				} else {
					launchNextActivity();
					finish();
				}
			}
		});
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchNextActivity();
				finish();
			}
		});
	}


	/**
	 * Subclasses may override this to change the destination; a null result makes
	 * launchNextActivity start nothing.
	 */
	protected Class<?> getNextActivityClass(){
		return ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
	}

	@Override
	public Menu inflateMenu(Menu menu) {
		return null;
	}

	/**
	 * Appends one permission for each failed check, in the order calendar, contacts, storage,
	 * location, so the list has at most four entries.
	 */
	private void addMissingPermissions() {
		if(!PermissionUtil.hasPermission(this, Manifest.permission.READ_CALENDAR)) {
			pendingPermissions.add(Manifest.permission.READ_CALENDAR);
		}
		if(!PermissionUtil.hasPermission(this, android.Manifest.permission_group.CONTACTS)) {
			pendingPermissions.add(Manifest.permission.READ_CONTACTS);
		}
		if(!PermissionUtil.hasPermission(this, android.Manifest.permission_group.STORAGE)) {
			pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if(!PermissionUtil.hasPermission(this, android.Manifest.permission_group.LOCATION)) {
			pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 5555) {
			// permissions and grantResults are parallel arrays, so index i of one matches index i
			// of the other; an interrupted request can deliver empty arrays, and then nothing is
			// logged.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					logger.a(String.format("Permission GRANTED for: %s", permissions[i]));
				} else if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
					logger.c(String.format("Permission DENIED for: %s", permissions[i]));
				}
			}
		}

		// Runs for every request code and whether access was granted or denied, so a refusal never
		// blocks the flow.
		launchNextActivity();
		finish();
	}

	protected void launchNextActivity() {
		Class<?> nextActivityClass = getNextActivityClass();

		// With no registered class nothing is started, but callers still call finish afterwards.
		if (nextActivityClass != null) {

			Intent intent = new Intent(getApplicationContext(), nextActivityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Either configuration flag is enough to add the in-main extra; each counts as false
			// when unset.
			if (ConfigurationManager.getInstance().get("SkipSetupComplete", Boolean.class, false) ||
					ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class, false)) {
				intent.putExtra("com.renratro.android.extrasetup.actions.inmain", true);
			}

			intent.putExtra("newUser", newUser);

			startActivity(intent);
		}
	}

}
