/*
 * Asks the user to confirm stopping one app, then reports the result. startAction opens the
 * dialog, or queues the intent in a static list while another dialog is showing. Each outcome path
 * calls startNextAction, which finishes the current dialog and then opens the oldest queued
 * request or clears the busy flag. onCreate looks the package up in the cache and reports failure
 * at once if it is unknown. Otherwise onResume shows the app's label and wires OK to stop the app
 * and Cancel to report "canceled".
 */
package com.renratro.android.mts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.util.AppStopHelper;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class StopAppActivity
		extends Activity
{

	private static Logger logger = LoggerFactory.a(StopAppActivity.class);

	/**
	 * Shared by every instance, guarded by the class lock of the two synchronized static methods,
	 * and drained oldest first.
	 */
	private static List<Intent> pendingIntents = new ArrayList<Intent>();
	private final PackageCache appRepository;
	private PackageData appInfo;
	private String actionId;
	private Button cancelButton;
	private Button okButton;
	private TextView messageView;
	/**
	 * Set when a dialog is launched and cleared only when startNextAction finds the queue empty.
	 */
	private static boolean actionInProgress = false;

	public synchronized static void startAction(Context context, String packageName,
	                                            String actionId)
	{
		Intent intent = new Intent(context, StopAppActivity.class);

		// NEW_TASK lets a context that is not an activity, such as a service, start this dialog.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("pkg", packageName);
		intent.putExtra("action_id", actionId);
		intent.setAction("applicationStop");

		if (actionInProgress)
		{
			// A dialog is already showing, so this request waits until startNextAction reaches it.
			logger.b("enqueueAction() Enqueue action for " +
					packageName);
			pendingIntents.add(intent);
		}
		else
		{
			logger.b("enqueueAction() Perform action for " +
					packageName);
			actionInProgress = true;
			context.startActivity(intent);
		}
	}

	public synchronized static void startNextAction(Activity context)
	{
		// The given activity is finished in every case, whether or not another request is waiting.
		context.finish();
		if (pendingIntents.size() > 0)
		{
			Intent intent = pendingIntents.remove(0);
			context.startActivity(intent);
		}
		else
		{
			actionInProgress = false;
		}
	}

	public StopAppActivity()
	{
		super();
		appRepository = createRepository();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResourceIds.LayoutRes.stop_app_dialog);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		Intent intent = getIntent();

		String packageName = intent.getStringExtra("pkg");
		if (packageName != null)
		{
			appInfo = appRepository.getPackage(packageName);
		}

		actionId = intent.getStringExtra("action_id");

		// This is also true when "pkg" was missing. Calling finish in onCreate skips onResume, so
		// setupButtons can rely on appInfo being non-null.
		if (appInfo == null)
		{
			// No package info, so report the failure without a package hash.
			AppStopHelper.reportUninstallFailedNoHash(this, packageName, null,
					null, actionId, "failed");

			startNextAction(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setupButtons();
	}

	/**
	 * Handle behavior of ok/cancel buttons.
	 */
	private void setupButtons()
	{
		okButton = (Button) findViewById(AppResourceIds.IdRes.stop_ok_button);
		cancelButton =
				(Button) findViewById(AppResourceIds.IdRes.stop_cancel_button);
		messageView =
				(TextView) findViewById(AppResourceIds.IdRes.package_text_view);
		// The label is HTML-escaped because the formatted string is parsed as HTML, so a label
		// such as "A&B" is shown as text rather than read as markup.
		messageView.setText(Html.fromHtml(getString(
				AppResourceIds.StringRes.stop_text,
				TextUtils.htmlEncode(appInfo.label))));
		okButton.setOnClickListener(new View.OnClickListener()
		{

			/*
			 * (non-Javadoc)
			 * @see android.
			 * view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				AppStopHelper.stopApp(StopAppActivity.this, appInfo, actionId,
						null, null, null, null);
				startNextAction(StopAppActivity.this);
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			/*
			 * (non-Javadoc)
			 * @see android.
			 * view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				// A cancel is reported through the same failure path as an unknown package, but
				// with the result "canceled" and the package's label and hash.
				AppStopHelper.reportUninstallFailedNoHash(StopAppActivity.this,
						appInfo.packageName, appInfo.label, appInfo.hash,
						actionId, "canceled");
				startNextAction(StopAppActivity.this);
			}

		});
	}

	protected PackageCache createRepository()
	{
		return PackageCache.getInstance();
	}
}
