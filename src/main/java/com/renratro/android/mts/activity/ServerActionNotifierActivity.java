package com.renratro.android.mts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.security.event.EventMessages;
import com.renratro.android.security.event.EventQueue;
import com.renratro.android.util.util.PackageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Dialog that confirms whether a package should be uninstalled or a file deleted, and performs the operation.
 * <p>
 * Note: actions that arrive while a dialog is on screen are queued and shown one after another.
 */
public class ServerActionNotifierActivity
		extends Activity
{

	private static final Logger logger =
			LoggerFactory.a(ServerActionNotifierActivity.class);

	/**
	 * Shared by every instance. Holds the requests that arrive while a dialog is showing. They are
	 * served oldest first, and only inside the synchronized static methods.
	 */
	private static List<Intent> pendingIntents = new ArrayList<Intent>();
	private final PackageCache appRepository;
	private String packageName;
	private String packageLabel;
	private String packageUrl;
	private String actionId;
	private Button cancelButton;
	private Button okButton;
	private TextView messageView;
	private EventQueue eventQueue;
	private boolean uninstallStarted = false;
	private ScreenStateReceiver screenReceiver;
	/**
	 * Set from the moment a dialog is launched until startNextAction finds the queue empty. While
	 * it is set, startAction queues requests instead of launching them.
	 */
	private static boolean actionInProgress = false;

	/**
	 * Shows this dialog, or queues the request if another action is in progress.
	 */
	public synchronized static void startAction(Context context, String packageName,
	                                            String actionId, String action)
	{
		Intent intent = new Intent(context, ServerActionNotifierActivity.class);

		// NEW_TASK lets a context that is not an Activity start this screen. SINGLE_TOP reuses an
		// instance already at the top of the task instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("pkg", packageName);
		intent.putExtra("action_id", actionId);
		intent.setAction(action);

		if (actionInProgress)
		{
			pendingIntents.add(intent);
		}
		else
		{
			actionInProgress = true;
			context.startActivity(intent);
		}
	}

	/**
	 * Finishes the given dialog, then launches the oldest queued request. The in-progress flag
	 * stays set through that hand-over and is cleared only once the queue is empty.
	 */
	public synchronized static void startNextAction(Activity activity)
	{
		activity.finish();
		if (pendingIntents.size() > 0)
		{
			activity.startActivity(pendingIntents.remove(0));
		}
		else
		{
			actionInProgress = false;
		}
	}

	public ServerActionNotifierActivity()
	{
		super();
		appRepository = createRepository();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			eventQueue = EventQueue.getInstance(this);
		}
		catch (IOException e)
		{
			logger.d(
					"Failed to initialize XML event queue due to unexpected IO exception.  Finishing activity.",
					e);
			startNextAction(this);
			return;
		}

		screenReceiver = new ScreenStateReceiver();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResourceIds.LayoutRes.delete_stop_dialog);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, intentFilter);

		Intent intent = getIntent();
		PackageData appInfo = null;

		packageName = intent.getStringExtra("pkg");
		if (packageName != null)
		{
			appInfo = appRepository.getPackage(packageName);
		}

		if (appInfo != null)
		{
			packageLabel = appInfo.label;
			packageUrl = appInfo.hash;
		}
		actionId = intent.getStringExtra("action_id");

		if (TextUtils.isEmpty(packageName) || ("uninstallAction"
				.equals(intent.getAction()) && appInfo == null))
		{
			// Report the uninstall as failed if we don't get a package name or
			// if it's an uninstall action and the app info is null
			reportOutcome(false);

			// Because finish() runs during onCreate, onResume is skipped. setupButtons therefore
			// never runs with a missing package label.
			startNextAction(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Null when onCreate returned early because the event queue could not be opened.
		if (screenReceiver != null)
		{
			unregisterReceiver(screenReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set once the system uninstaller has been opened. On return, a package that is still
		// installed means the uninstall did not happen, and it is reported as failed.
		if (uninstallStarted)
		{
			if (PackageUtil.isPackageInstalled(this, packageName))
			{
				reportOutcome(false);
			}
			else
			{
				performAction();
			}
			startNextAction(this);
		}
		else
		{
			setupButtons();
		}
	}

	@Override
	protected void onPause()
	{
		// Any other pause while the screen stays on counts as leaving the dialog, so after 2 s it
		// is reported as failed and closed. The system uninstaller is excluded because it sets
		// uninstallStarted first, and a rotation because the dialog is rebuilt at once. The delay
		// gives ScreenStateReceiver time to record a screen-off that caused the pause.
		if (! uninstallStarted && ! isFinishing() && ! isChangingConfigurations())
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(2000);
					}
					catch (InterruptedException e)
					{
						// Ignore
					}

					if (screenReceiver.screenOn)
					{
						reportOutcome(false);
						startNextAction(ServerActionNotifierActivity.this);
					}
				}

			}.start();
		}
		super.onPause();
	}

	/**
	 * Handle behavior of ok/cancel buttons.
	 */
	private void setupButtons()
	{
		// "uninstallAction" uninstalls the package. Any other action treats the "pkg" extra as a
		// file path to delete.
		final String action = getIntent().getAction();
		okButton = (Button) findViewById(AppResourceIds.IdRes.uninstall_ok_button);
		cancelButton = (Button) findViewById(AppResourceIds.IdRes.uninstall_cancel_button);
		messageView =
				(TextView) findViewById(AppResourceIds.IdRes.package_text_view);

		if ("uninstallAction".equals(action))
		{
			// The label is HTML-encoded so markup in an app name is shown as text by
			// Html.fromHtml.
			messageView.setText(Html.fromHtml(getString(
					AppResourceIds.StringRes.uninstall_text,
					TextUtils.htmlEncode(packageLabel))));
		}

		okButton.setOnClickListener(new View.OnClickListener()
		{

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				if ("uninstallAction".equals(action))
				{
					// Must be set before the uninstaller starts, so that onPause skips its failure
					// timer and onResume checks the result.
					uninstallStarted = true;
					Intent uninstallIntent =
							MtsUtils.createUninstallIntent(packageName);

					ServiceRegistry.getInstance(getApplicationContext())
							.setReceiverName(actionId);

					uninstallIntent.putExtra("action_id", actionId);
					startActivity(uninstallIntent);
				}
				else
				{
					deleteAndProceed(packageName);
					startNextAction(ServerActionNotifierActivity.this);
				}
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				reportOutcome(true);
				startNextAction(ServerActionNotifierActivity.this);
			}

		});
	}

	/**
	 * Report that the action was performed.
	 */
	private void performAction()
	{
		if ("uninstallAction".equals(getIntent().getAction()))
		{
			AppStopHelper.startUninstallService(this, packageName, packageLabel,
					packageUrl, actionId);
			ServiceRegistry.getInstance(getApplicationContext())
					.setSession(null, 0);
		}
		else
		{
			logEvent("remediationPerformed",
					EventMessages.deleteFileRemediatedEvent(packageName, null,
							actionId));

			ServiceRegistry.getInstance(getApplicationContext())
					.getBatteryUsageManager().refresh();
		}
	}

	/**
	 * Report that the action failed or was cancelled.
	 */
	private void reportOutcome(boolean cancelled)
	{
		// Reported as "canceled" when the user declined, otherwise "failed".
		String resultString = "failed";
		if (true == cancelled)
		{
			resultString = "canceled";
		}
		if ("uninstallAction".equals(getIntent().getAction()))
		{
			AppStopHelper.startUninstallFailedService(this, packageName,
					packageLabel, packageUrl, actionId, resultString);
			ServiceRegistry.getInstance(getApplicationContext())
					.setSession(null, 0);
		}
		else
		{
			// For delete actions the "pkg" extra holds the file path.
			logEvent("remediationFailed",
					EventMessages.deleteFileFailedEvent(getIntent().getStringExtra("pkg"), actionId));

			ServiceRegistry.getInstance(getApplicationContext())
					.getBatteryUsageManager().refresh();
		}
	}

	/**
	 * Log event to eventqueue xml.
	 */
	private void logEvent(String eventId, String eventXML)
	{
		try
		{
			eventQueue.addEvent(eventId, eventXML);
		}
		catch (IOException e)
		{
			logger.d(
					"Failed to add event to XML event queue due to unexpected IO exception.  [XML : " +
							eventXML + "]", e);
		}
	}

	/**
	 * Delete file and proceed.
	 */
	private void deleteAndProceed(String packageName)
	{
		boolean deleted = false;
		if (!TextUtils.isEmpty(packageName))
		{
			// Here packageName is a file path. An empty path, a missing file and a failed delete
			// are all reported as failed.
			File file = new File(packageName);
			if (file.exists())
			{
				deleted = file.delete();
			}
		}
		if (deleted == true)
		{
			performAction();
		}
		else
		{
			reportOutcome(false);
		}
	}

	/**
	 * Called from the constructor, so an override runs before any subclass fields are initialized.
	 */
	protected PackageCache createRepository()
	{
		return PackageCache.getInstance();
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private class ScreenStateReceiver
			extends BroadcastReceiver
	{

		/**
		 * Starts as the screen's state when the dialog opens, then is written by broadcasts on
		 * the main thread and read by the delayed check started in onPause.
		 */
		public boolean screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				screenOn = false;
			}
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
				screenOn = true;
			}
		}
	}
}
