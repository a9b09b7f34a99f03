/*
 * Shows one of three HTML tip pages, picked by the launching intent's action, under a header whose
 * help icon depends on configuration. onCreate sets up the layout, header text and WebView once.
 * onResume reads the help-icon flag again each time the screen returns. The back button finishes
 * the activity.
 */
package com.renratro.android.mts.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.pss.utils.ConfigurationManager;

public class TipsActivity extends BaseActivityWithApplicationHeader implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This has to run before setContentView, because window features can't be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResourceIds.LayoutRes.tips_screen);

		setupScreenForAction();
	}

	private void setupHeader()
	{
		boolean showHelpIcon;

		// The help icon is shown when the configuration has no value for this key.
		showHelpIcon = ConfigurationManager.getInstance().get("Android_TipsActivity_ShouldShowHelpIcon", Boolean.class,
				true).booleanValue();

		configureHeader(true, true, showHelpIcon);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setupHeader();
	}

	private void setupScreenForAction()
	{
		// Any other action leaves the header and WebView as the layout defines them. The back
		// button is wired up in every case.
		switch (getIntent().getAction())
		{
			case "com.renratro.mts.ui.BATTERY_DIES_QUICKLY":
				showBatteryTips();
				break;
			case "com.renratro.mts.ui.DEVICE_IS_RUNNING_SLOWLY":
				showSlowDeviceTips();
				break;
			case "com.renratro.mts.ui.DEVICE_IS_FREEZING":
				showFreezingTips();
				break;
		}

		((Button) findViewById(AppResourceIds.IdRes.back_button)).setOnClickListener(this);
	}

	/**
	 * The tip text is an HTML string resource loaded with an empty base URL. The other two methods
	 * differ only in the header and tip resources they use.
	 */
	private void showBatteryTips()
	{
		((TextView) findViewById(AppResourceIds.IdRes.tips_header))
				.setText(AppResourceIds.StringRes.battery_dies_quickly_header);
		((WebView) findViewById(AppResourceIds.IdRes.tips)).loadDataWithBaseURL("",
				getString(AppResourceIds.StringRes.battery_dies_quickly_tips), "text/html", "UTF-8", "");
	}

	private void showSlowDeviceTips()
	{
		((TextView) findViewById(AppResourceIds.IdRes.tips_header))
				.setText(AppResourceIds.StringRes.device_is_running_slowly_header);
		((WebView) findViewById(AppResourceIds.IdRes.tips)).loadDataWithBaseURL("",
				getString(AppResourceIds.StringRes.device_is_running_slowly_tips), "text/html", "UTF-8", "");
	}

	private void showFreezingTips()
	{
		((TextView) findViewById(AppResourceIds.IdRes.tips_header))
				.setText(AppResourceIds.StringRes.device_is_freezing_header);
		((WebView) findViewById(AppResourceIds.IdRes.tips)).loadDataWithBaseURL("",
				getString(AppResourceIds.StringRes.device_is_freezing_tips), "text/html", "UTF-8", "");
	}

	@Override
	public void onClick(View v)
	{
		// This activity is registered only on the back button, so the id check matches that button
		// alone.
		if (v.getId() == AppResourceIds.IdRes.back_button)
		{
			finish();
		}

	}
}
