/*
 * Walks the user through granting this app device administrator rights during setup, then routes
 * to the next setup screen. onCreate looks up the admin receiver through ImplementationRegistry.
 * If admin is already active, it either removes it (when asked to deactivate) or moves straight
 * on; otherwise the next button opens the system admin prompt and onActivityResult resumes the
 * flow. continueSetup is where the paths fork: with multi-device restore configured it fetches the
 * account's devices and DevicesListener chooses the restore screen or startNextActivity; otherwise
 * it calls startNextActivity directly. ConfigurationManager flags decide which setup activity
 * class comes next.
 */
package com.renratro.android.common.ui.setup;

import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.flow.ActivityBinder;
import com.renratro.android.common.activity.flow.ActivityFinisher;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.common.rest.callback.AccountDevicesCallback;
import com.renratro.android.common.rest.task.AccountDevicesTask;
import com.renratro.android.common.rest.model.AccountDevices;
import com.renratro.android.common.rest.model.Device;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.multidevice.MultiDeviceRestoreActivity;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.io.Serializable;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DeviceManagerSettingsActivity extends BaseActionBarHeader
{

	/**
	 * Request code matched in onActivityResult to tell the admin prompt's result apart from any
	 * other result this activity receives.
	 */
	private final int adminRequestCode = 1;
	DevicePolicyManager devicePolicyManager;
	ComponentName deviceAdminComponent;
	protected boolean newUser = false;
	private Logger logger = LoggerFactory.a(DeviceManagerSettingsActivity.class);
	/**
	 * Starts as the setup-complete source, but onCreate overwrites it with the launch-source extra
	 * whenever an intent exists, so it becomes null when that extra is absent; startNextActivity
	 * treats null like "setupComplete".
	 */
	private String setupSource = "setupComplete";

	/**
	 * Next-button handler. When Build.BRAND and Build.MANUFACTURER are both "chromium", the admin
	 * prompt is skipped and setup continues at once. Otherwise the system add-admin screen opens
	 * for deviceAdminComponent with an explanation string, and its outcome returns through
	 * onActivityResult under adminRequestCode.
	 */
	private View.OnClickListener adminClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			tracker.onClick(v);
			if (android.os.Build.BRAND.equals("chromium") && android.os.Build.MANUFACTURER.equals("chromium"))
			{
				logger.a("Detected app is running in Google Chrome Plugin Arc... You may continue.", new Object[0]);
				continueSetup();
			}
			else
			{
				// Launch the activity to have the user enable our admin.
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				// Subclasses change the explanation shown on the system prompt by overriding
				// getAdminActivateTextId.
				String activateText = getString(getAdminActivateTextId());

				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdminComponent);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activateText);
				startActivityForResult(intent, adminRequestCode);
			}
		}
	};
	/**
	 * Assigned in the constructor, which runs after the field initializers; the click listener
	 * above only reads it when clicked, by which time it is set.
	 */
	private final UITracker tracker;

	public DeviceManagerSettingsActivity()
	{
		tracker = UITrackerRepository.Instance.getTracker(this);
	}

	protected int getAdminActivateTextId()
	{
		return StringIds.device_admin_text_activate;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// set orientation
		setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));

		if (getActionBar() != null)
		{
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setHomeButtonEnabled(false);
		}
		// The content view must be set before getPromptText and getNextButton, which look up views
		// in it.
		setContentView(getLayoutId());

		// The deactivateAdmin extra asks this screen to remove an already active admin instead of
		// moving on.
		boolean deactivate = false;

		if (getIntent() != null)
		{
			newUser = getIntent().getBooleanExtra("newUser", false);
			deactivate = getIntent().getBooleanExtra("deactivateAdmin", false);
		}

		getPromptText().setText(Html.fromHtml(WebUrlUtil.getFormattedWebUrlText(getApplicationContext(), StringIds.lock_erase_prompt_text)));
		devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);

		// The receiver class is resolved at run time, so deviceAdminComponent names whichever
		// implementation is registered; the same component is used for the prompt, the active
		// check and removal.
		Class clazz = ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsReceiver.class);

		deviceAdminComponent = new ComponentName(this, clazz);
		getNextButton().setOnClickListener(adminClickListener);

		if (getIntent() != null)
		{
			setupSource = getIntent().getStringExtra("com.renratro.android.extra.deviceadmin.launch.source");
		}

		// Admin already granted: with deactivate, the admin is removed and the screen stays.
		// Otherwise the grant is recorded in AppPrefs, setup continues without the prompt, and
		// properties are synced if needed.
		if (devicePolicyManager.isAdminActive(deviceAdminComponent))
		{
			//
			// Conditionally launch the other setup activities
			//
			if (deactivate)
			{
				devicePolicyManager.removeActiveAdmin(deviceAdminComponent);
			}
			else
			{
				AppPrefs.getInstance(getApplicationContext()).setAndroidDeviceAdmin(true);
				continueSetup();
				AppHelper.syncPropertiesIfNeeded(getApplicationContext());
			}
		}

		if (setupSource != null && setupSource.equals("locationSettings"))
		{
			setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-checked on each resume so the button follows the current admin state, which can
		// change while this screen is not in front.
		updateAdminButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Setup continues whether the user granted or refused; only the analytics action differs.
		// RESULT_OK logs DeviceAdminPermissionGranted, and any other code logs
		// DeviceAdminPermissionRefused.
		if (requestCode == adminRequestCode)
		{
			String analyticsAction = String.valueOf(resultCode == RESULT_OK ? "DeviceAdminPermissionGranted" : "DeviceAdminPermissionRefused");
			tracker.onAction(analyticsAction);
			continueSetup();
		}

		// Checked for any request code, so a cancelled result from any launched activity also
		// reaches the onAdminDenied hook.
		if (resultCode == RESULT_CANCELED)
		{
			onAdminDenied();
		}

		// The activity finishes for every result, except while the device list is being fetched;
		// the devices callback then starts the next screen and finishes.
		if (requestCode != adminRequestCode || !ConfigurationManager.getInstance().get("support_multidevice_restore", Boolean.class, false))
		{
			finish();
		}
	}

	/**
	 * Reads support_multidevice_restore with default false. True fetches devices and leaves the
	 * next step to DevicesListener; false starts the next activity at once.
	 */
	protected void continueSetup()
	{
		if (ConfigurationManager.getInstance().get("support_multidevice_restore", Boolean.class, false))
		{
			fetchDevices();
		}
		else
		{
			startNextActivity();
		}
	}

	/**
	 * Empty hook for subclasses, called from onActivityResult when a result comes back cancelled.
	 */
	protected void onAdminDenied()
	{
	}

	private void fetchDevices()
	{
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the back key cannot dismiss the dialog while the device request runs.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(StringIds.fetching_data_from_server));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		new AccountDevicesTask(getApplicationContext(), progressDialog, new DevicesListener()).execute();
	}

	/**
	 * The device list goes in as a Serializable extra, so the List returned by getEndpointArray
	 * must implement Serializable for the cast to succeed; the new-user flag is forwarded and this
	 * screen finishes.
	 */
	private void launchMultiDeviceRestore(List<Device> endpoints)
	{
		Intent intent = new Intent(getApplicationContext(), MultiDeviceRestoreActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("com.renratro.android.extra.intent.endpointlist", (Serializable) endpoints);
		intent.putExtras(bundle);
		intent.putExtra("newUser", newUser);
		startActivity(intent);

		finish();
	}

	protected int getLayoutId()
	{
		return LayoutIds.layout_device_admin_screen_new;
	}

	protected void startNextActivity()
	{
		Class<?> clazz = null;

		boolean oneStepSetup = ConfigurationManager.getInstance().get("SkipSetupComplete", Boolean.class, false);

		if (oneStepSetup)
		{
			clazz = getSkipSetupClass();
		}
		else
		{
			clazz = getSetupClass();
		}

		// Nothing starts and the activity stays open unless the source is null or "setupComplete"
		// and a class was found. For example, a "locationSettings" launch passes through here
		// without finishing.
		if ((setupSource == null || setupSource.equals("setupComplete")) && clazz != null)
		{
			Intent intent = new Intent(getApplicationContext(), clazz);

			// The inmain extra is added for one-step setup or when SupportNonConnectedDevices is
			// set.
			if (oneStepSetup || ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class, false))
			{
				intent.putExtra("com.renratro.android.extrasetup.actions.inmain", true);
			}
			intent.putExtra("newUser", newUser);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Returns the ActivityFinisher implementation only when Android_M_Permission is configured and
	 * the device runs API 23 (M) or later; otherwise returns ActivityBinder. Example: flag true on
	 * API 22 gives ActivityBinder.
	 */
	protected Class<?> getSetupClass()
	{
		final boolean useAndroidMPermissionModel = ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false) && Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.M;

		if (useAndroidMPermissionModel)
		{
			return (Class<ActivityFinisher>) ImplementationRegistry.getInstance().getImplementationClass(ActivityFinisher.class);
		}
		else
			return (Class<ActivityBinder>) ImplementationRegistry.getInstance().getImplementationClass(ActivityBinder.class);
	}

	/**
	 * Same rule as getSetupClass, but the fallback is the ActivityStack implementation.
	 */
	protected Class<?> getSkipSetupClass()
	{
		final boolean useAndroidMPermissionModel = ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false) && Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.M;

		if (useAndroidMPermissionModel)
		{
			return (Class<ActivityFinisher>) ImplementationRegistry.getInstance().getImplementationClass(ActivityFinisher.class);
		}
		else
			return (Class<ActivityStack>) ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
	}

	protected Button getNextButton()
	{
		return (Button) findViewById(Id.device_admin_button_next);
	}

	protected TextView getPromptText()
	{
		return (TextView) findViewById(Id.device_admin_prompt_text);
	}

	/**
	 * Runs from onResume and relies on devicePolicyManager and deviceAdminComponent having been
	 * set in onCreate.
	 */
	void updateAdminButton()
	{
		// Button allows you to enable the admin if we're not already.
		getNextButton().setEnabled(!devicePolicyManager.isAdminActive(deviceAdminComponent));
	}

	//	Override this to inflate your own Menu
	@Override
	public Menu inflateMenu(Menu menu)
	{
		return null;
	}

	/**
	 * Receives the devices fetched by fetchDevices, and getEndpointArray must not return null. Two
	 * or more endpoints open MultiDeviceRestoreActivity; zero or one continue with
	 * startNextActivity.
	 */
	private final class DevicesListener implements AccountDevicesCallback
	{
		@Override
		public void onAccountDevicesReceived(AccountDevices accountDevices)
		{
			List<Device> endpoints = accountDevices.getEndpointArray();

			if (endpoints.size() > 1)
			{
				launchMultiDeviceRestore(endpoints);
			}
			else
			{
				startNextActivity();
			}
		}
	}
}
