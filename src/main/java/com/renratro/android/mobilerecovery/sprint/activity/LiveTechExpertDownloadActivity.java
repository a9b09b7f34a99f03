/*
 * Prompts the user to install a companion app from the store, or to skip it and continue setup.
 * The "disableSkip" extra, set when the screen is opened from the contact-support action, hides
 * the skip link. It also changes the "Source" parameter of each analytics event from "Intro" to
 * "ContactSupportButton". Skip sends a click event, starts the activity chosen by getNextActivity
 * with account flags, sets result 2000 and finishes. Download sends a click event, may post a
 * notification, opens the store page and finishes. getNextActivity resolves its target through
 * ImplementationRegistry from remote configuration flags, with later checks overriding earlier
 * ones.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.flow.ActivityGuard;
import com.renratro.android.common.activity.flow.ActivityResultHandler;
import com.renratro.android.common.activity.flow.ActivityRouter;
import com.renratro.android.common.service.beans.ZeroActivityBean;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.multidevice.MultiDeviceProfileActivity;
import com.renratro.android.common.ui.multidevice.MultiDeviceReturnProfileActivity;
import com.renratro.android.common.ui.v1.activity.WelcomeActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.NotificationHelper;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.reporting.EventBuilder;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

/*
 * The Class LiveTechExpertDownloadActivity.
 * Activity to prompt user to download Live tech expert app
 */

public class LiveTechExpertDownloadActivity extends BaseActionBarHeader {

	private Button downloadButton;
	/**
	 * Read once from the launching intent in onCreate; both click listeners and the view event
	 * read it afterwards.
	 */
	private boolean skipDisabled = false;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		TextView skipURL = (TextView) findViewById(R.id.techexpertdownload_skip_url);

		if(getIntent() != null) {
			// Defaults to false when the extra is missing, so the skip link stays visible in the
			// intro flow.
			skipDisabled = getIntent().getBooleanExtra("disableSkip", false);
		}

		if(skipDisabled) {
			// GONE removes the link from the layout entirely, so its listener can never fire in
			// the contact-support flow.
			skipURL.setVisibility(View.GONE);
		}
		skipURL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBuilder e = new EventBuilder(getApplicationContext(), "SprintProtection_GetHomeAppScreen_Click");
				e.addParam("Source",skipDisabled?"ContactSupportButton": "Intro");
				e.addParam("ActionId","Skip");
				e.send();

				//Proceed as usual
				final Class<?> nextActivity = getNextActivity(LiveTechExpertDownloadActivity.this);
				// If the registry yields no class, nothing is started, but the result is still set
				// and this screen still finishes.
				if (nextActivity != null) {
					Intent intent = new Intent(LiveTechExpertDownloadActivity.this, nextActivity);
					boolean accountExists = AppPrefs.getInstance(LiveTechExpertDownloadActivity.this).isAccountExists();
					// Both extras come from the same stored flag: with no account, newUser and
					// usesEmail are both true; with one, both are false.
					intent.putExtra("newUser", !accountExists);
					intent.putExtra("usesEmail", !accountExists);
					startActivity(intent);
				}
				// Result 2000 is set only on the skip path; the download path sets no result.
				setResult(2000);
				finish();

			}
		});
		downloadButton = (Button) findViewById(R.id.techexpertdownload_button);
		downloadButton.setOnClickListener(downloadClickListener);
		EventBuilder e = new EventBuilder(getApplicationContext(), "SprintProtection_GetHomeAppScreen_View");
		e.addParam("Source",skipDisabled?"ContactSupportButton": "Intro");
		e.send();

	}

	/**
	 * @return
	 * Layout id
	 */
	protected int getLayoutId() {
		// Overridable so a subclass can supply another layout; that layout must contain the
		// skip-link and download-button ids looked up in onCreate.
		return R.layout.layout_tech_expert_download;
	}

	/**
	 * download click handler
	 */
	protected final View.OnClickListener downloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// This listener is a field created at construction, but it reads skipDisabled only
			// when clicked, after onCreate has set it.
			EventBuilder e = new EventBuilder(getApplicationContext(), "SprintProtection_GetHomeAppScreen_Click");
			e.addParam("Source",skipDisabled?"ContactSupportButton": "Intro");
			e.addParam("ActionId", "AddHome");
			e.send();

			// The notification is posted only in the intro flow, not when the screen was opened
			// from contact support.
			if(!skipDisabled)
				NotificationHelper.showNotification(getApplicationContext(), ImplementationRegistry.getInstance().getImplementationClass(ZeroActivityBean.class), true);
			final AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appSettings.getLiveTechExpertPackage()));
			try {
				// If no store app exists, the exception is ignored and the screen still finishes
				// on the next line. Request code 4 is the one onActivityResult checks for.
				startActivityForResult(intent, 4);
			} catch (ActivityNotFoundException notFound) {
				// no store app on the device
			}
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the store launch, request code 4, is handled; RESULT_OK from it finishes this
		// screen.
		if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}

	/**
	 * Gets the next destination.
	 *
	 * @param context the context
	 * @return the next activity
	 */
	public static Class<?> getNextActivity(Context context) {

		// WelcomeActivity is the destination when none of the configuration flags below is set.
		Class<?> nextActivity = ImplementationRegistry.getInstance().getImplementationClass(WelcomeActivity.class);

		if (ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class,
				false)) {
			final AppPrefs appPrefs = AppPrefs.getInstance(context);
			// A user override of "existing" always leads to the return-profile screen. Otherwise
			// the new-profile screen is chosen when no account exists or the override is "new".
			// For example, with no account and an empty override, the result is
			// MultiDeviceProfileActivity.
			if (!appPrefs.getUserOverrideAccountState().equals("existing")
					&& (!appPrefs.isAccountExists() || appPrefs.getUserOverrideAccountState().equals(
							"new"))) {
				nextActivity = ImplementationRegistry.getInstance().getImplementationClass(
						MultiDeviceProfileActivity.class);
			} else {
				nextActivity = ImplementationRegistry.getInstance().getImplementationClass(
						MultiDeviceReturnProfileActivity.class);
			}
		}

		// UseNewIntroProvisioning takes precedence over UseGetStartedProvisioning, and either one
		// replaces the choice made above.
		if (ConfigurationManager.getInstance().get("UseNewIntroProvisioning",
				Boolean.class, false)) {
			nextActivity = ImplementationRegistry.getInstance().getImplementationClass(ActivityResultHandler.class);
		} else if (ConfigurationManager.getInstance().get(
				"UseGetStartedProvisioning", Boolean.class, false)) {
			nextActivity = ImplementationRegistry.getInstance().getImplementationClass(ActivityRouter.class);
		}

		// Checked last, so when it is set it wins over every earlier choice.
		if (ConfigurationManager.getInstance().get(
				"NewUserSkipToRegistrationPage", Boolean.class, false)) {
			nextActivity = ImplementationRegistry.getInstance().getImplementationClass(ActivityGuard.class);
		}
		return nextActivity;
	}

	@Override
	public Menu inflateMenu(Menu menu) {
		// No menu here
		return null;
	}
}
