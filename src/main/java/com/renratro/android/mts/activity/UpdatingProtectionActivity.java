/*
 * Shows a spinning progress image under a header. The screen closes from its back button, from the
 * system back key, or as soon as it loses the foreground.
 */
package com.renratro.android.mts.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.pss.utils.ConfigurationManager;

public class UpdatingProtectionActivity extends BaseActivityWithApplicationHeader
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(AppResourceIds.LayoutRes.updating_protection_screen);
		startSpinner();
		setupBackButton();
		setupHeader();
	}

	private void setupHeader()
	{
		boolean showHelpIcon;

		showHelpIcon = ConfigurationManager.getInstance().get("Android_UpdatingProtectionActivity_ShouldShowHelpIcon",
				Boolean.class, true).booleanValue();

		configureHeader(true, true, showHelpIcon);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Because the activity finishes on pause, leaving the screen removes it, so coming back to
		// the app never shows it again.
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Back is sent down the same close path the back button uses.
		closeScreen();
	}

	private void startSpinner()
	{
		ImageView image = (ImageView) findViewById(AppResourceIds.IdRes.updating_protection_spinner);
		// The spin animation starts once, from onCreate.
		image.startAnimation(AnimationUtils.loadAnimation(this, AppResourceIds.AnimRes.spin));
	}

	private void setupBackButton()
	{
		Button backButton = (Button) findViewById(AppResourceIds.IdRes.updating_protection_back_button);
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				closeScreen();
			}
		});
	}

	private void closeScreen()
	{
		finish();
	}
}
