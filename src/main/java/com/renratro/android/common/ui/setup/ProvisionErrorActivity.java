/*
 * Shows a provisioning error screen chosen by an integer code from the launching intent, and
 * reports the user's choice back through the activity result. onCreate reads the code, inflates
 * the layout and calls configureErrorContent, which maps each known code to title, body and button
 * texts plus a button mode number. showError resolves the body string and showErrorText adds no
 * try-again listener. showErrorMessage then fills the views and hands the mode to setButtonMode,
 * which decides which buttons appear. Buttons share buttonClickListener unless a try-again
 * listener is supplied; it picks a result from the button and the code, then finishes.
 */
package com.renratro.android.common.ui.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.pss.utils.ConfigurationManager;

public class ProvisionErrorActivity extends Activity
{
	protected TextView errorTitle;
	protected View titleLine;
	protected TextView errorDetails;
	protected Button backButton;
	protected Button welcomeButton;
	protected Button tryAgainButton;
	protected LinearLayout buttonLayout;
	protected LinearLayout buttonLayoutTopBottom;
	protected Button createAccountButton;
	protected Button loginButton;
	/**
	 * Stays 0 when the intent carries no code; 0 falls to the default case, so the layout's own
	 * texts remain and no button gets a listener.
	 */
	protected int errorCode = 0;
	private AppPrefs configManager;

	/**
	 * Welcome sets 101, then 2000 replaces it for 40006 to 40009, because the later setResult
	 * wins. Back and try again set 2000 only for those codes and otherwise leave the result
	 * unchanged. Create account gives 103 for 40011 or 40004, and 105 for 40012. Login gives 104
	 * for 40011, 40012 or 40004. Example: code 40007 with welcome finishes with 2000.
	 */
	protected final View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int btnId = v.getId();
			if (btnId == ResourceIds.Id.button_welcome)
			{
				setResult(101);

				if (errorCode == 40006 || errorCode == 40007 || errorCode == 40008 || errorCode ==
						40009)
				{
					setResult(2000);
				}

				finish();
			}
			else if (btnId == ResourceIds.Id.button_back)
			{
				if (errorCode == 40006 || errorCode == 40007 || errorCode == 40008 || errorCode ==
						40009)
				{
					setResult(2000);
				}

				finish();
			}
			else if (btnId == ResourceIds.Id.button_try_again)
			{
				if (errorCode == 40006 || errorCode == 40007 || errorCode == 40008 || errorCode ==
						40009)
				{
					setResult(2000);
				}

				finish();
			}
			else if (btnId == ResourceIds.Id.button_create_acount)
			{
				if (errorCode == 40011 || errorCode == 40004)
				{
					setResult(103);
				}
				else if (errorCode == 40012)
				{
					setResult(105);
				}

				finish();
			}
			else if (btnId == ResourceIds.Id.button_login)
			{
				if (errorCode == 40011 || errorCode == 40012 ||
						errorCode == 40004)
				{
					setResult(104);
				}

				finish();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//
		// Error code is in intent
		//
		if (getIntent() != null)
		{
			errorCode = getIntent().getIntExtra("com.renratro.android.common.ui.v1.prov.error", 0);
		}

		// Loaded before configureErrorContent, which reads the app message and SMS gateway from it
		// for code 40007.
		configManager = AppPrefs.getInstance(getApplicationContext());

		// Inflate our UI from its XML layout description.
		setContentView(getLayoutId());

		// set orientation
		setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));

		// Runs after setContentView because it looks up every view in the inflated layout.
		configureErrorContent();

		applyActionBarStyle(getActionBar());
	}

	/**
	 * Apply the action bar background
	 *
	 * @param actionBar action bar to style
	 */
	protected void applyActionBarStyle(ActionBar actionBar)
	{
		// getActionBar() returns null when the theme has no action bar, so the theme used here
		// must supply one.
		actionBar.setBackgroundDrawable(getResources().getDrawable(ResourceIds.ColorResources.ACTIONBAR_BG));
	}

	protected void configureErrorContent()
	{
		errorTitle = (TextView) findViewById(ResourceIds.Id.error_title);
		titleLine = findViewById(ResourceIds.Id.title_line);
		errorDetails = (TextView) findViewById(ResourceIds.Id.error_details);
		backButton = (Button) findViewById(ResourceIds.Id.button_back);
		welcomeButton = (Button) findViewById(ResourceIds.Id.button_welcome);
		tryAgainButton = (Button) findViewById(ResourceIds.Id.button_try_again);
		buttonLayout = (LinearLayout) findViewById(ResourceIds.Id.button_layout);
		buttonLayoutTopBottom = (LinearLayout) findViewById(ResourceIds.Id.button_layout_top_bottom);

		createAccountButton = (Button) findViewById(ResourceIds.Id.button_create_acount);

		loginButton = (Button) findViewById(ResourceIds.Id.button_login);

		// With SupportNonConnectedDevices on, several codes switch from the two-button mode 2 to
		// the single-button mode 1 or the account mode 3. Example: 40001 without the flag shows
		// welcome, labelled for a returning user, plus try again; with the flag it shows only the
		// back button labelled try again.
		Boolean SNC = ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class, false);

		switch (errorCode)
		{
			case 40001:
				if (!SNC)
				{
					showError(StringIds.prov_error_account_exists_title, StringIds.prov_error_account_exists_body_new_user_same_email, 0, StringIds.prov_error_btn_return_user,
							2);

				}
				else
					showError(StringIds.prov_error_account_exists_title, StringIds.prov_error_account_exists_body_new_user_same_email, StringIds.prov_error_btn_try_again, 0,
							1);
				break;

			case 40002:
				if (!SNC)
				{
					showError(StringIds.prov_error_account_exists_title, StringIds.prov_error_account_exists_body_new_user_same_mdn, 0, StringIds.prov_error_btn_return_user,
							2);
				}
				else
					showError(StringIds.prov_error_account_exists_title, StringIds.prov_error_account_exists_body_new_user_same_mdn, StringIds.prov_error_btn_try_again, 0,
							1);
				break;

			case 40003:

				// Mode 0 shows the title and body with no buttons at all.
				showError(StringIds.prov_error_account_invalid_title, StringIds.prov_error_account_invalid_body, 0, 0, 0);

				break;

			case 40004:
				if (!SNC)
				{
					showError(StringIds.prov_error_account_invalid_entry_title, StringIds.prov_error_account_invalid_entry_body, 0, StringIds.prov_error_btn_new_user,
							2);
				}
				else
					showError(StringIds.prov_error_email_in_user, StringIds.prov_error_email_in_user_note, StringIds.prov_error_create_account_btn,
							StringIds.prov_error_login_btn, 3);

				break;

			case 40005:
				if (!SNC)
				{
					showError(StringIds.prov_error_account_invalid_entry_title, StringIds.prov_error_account_invalid_entry_body_last, 0, StringIds.prov_error_btn_new_user,
							2);
				}
				else
					showError(StringIds.prov_error_account_invalid_entry_title, StringIds.prov_error_account_invalid_entry_body_last, StringIds.prov_error_btn_try_again, 0,
							1);

				break;

			// Codes 40006 to 40009 all use mode 1 with a close-app label on the back button, which
			// the click handler answers with result 2000.
			case 40006:
				showError(0, StringIds.prov_error_no_phone_number_body, StringIds.prov_error_btn_close_app, 0, 1);
				break;

			case 40007:
				// The body is formatted with two AppPrefs values and parsed as HTML. It therefore
				// goes through showErrorText, since showError only takes a string resource.
				showErrorText(0,
						Html.fromHtml(getString(StringIds.prov_error_sms_opt_out, configManager.getAppMsg(), configManager.getSmsGateway())),
						StringIds.prov_error_btn_close_app, 0,
						1);
				break;

			case 40008:
				showError(0, StringIds.prov_error_sms_opt_out_suspended, StringIds.prov_error_btn_close_app, 0, 1);
				break;

			case 40009:
				showError(ResourceIds.StringIds.prov_error_account_locked, ResourceIds.StringIds.prov_error_account_locked_body, ResourceIds.StringIds.prov_error_btn_close_app,
						0, 1);
				break;

			case 40011:
			{
				showError(ResourceIds.StringIds.prov_error_email_in_user, ResourceIds.StringIds.prov_error_email_in_user_note, ResourceIds.StringIds.prov_error_create_account_btn,
						ResourceIds.StringIds.prov_error_login_btn,
						3);
				break;
			}
			case 40012:
			{
				showError(ResourceIds.StringIds.prov_error_account_invalid_entry_title, ResourceIds.StringIds.prov_error_email_in_user_note, ResourceIds.StringIds
								.prov_error_create_account_btn,
						ResourceIds.StringIds.prov_error_login_btn, 3);
				break;
			}
			case 40013:
			{
				showError(ResourceIds.StringIds.prov_error_account_invalid_entry_title, ResourceIds.StringIds.prov_error_email_or_password_not_valid, ResourceIds
								.StringIds.prov_error_btn_try_again,
						0, 1);
				break;
			}

			default:

				break;
		}

	}

	/**
	 * A titleId of 0 hides the title; 0 for either button text keeps the layout's label. The last
	 * argument is a button mode number, not a view.
	 */
	protected void showError(int titleId, int errorTextId, int backTextId, int welcomeTextId, int buttonLayout)
	{
		showErrorText(titleId, getString(errorTextId), backTextId, welcomeTextId, buttonLayout);
	}

	/**
	 * The int buttonLayout parameter shadows the LinearLayout field of the same name; here it only
	 * carries the mode number on to setButtonMode.
	 */
	protected void showErrorText(int titleId, CharSequence errorText, int backTextId, int welcomeTextId, int buttonLayout)
	{
		showErrorMessage(titleId, errorText, backTextId, welcomeTextId, buttonLayout, null);
	}

	/**
	 * Texts are applied before setButtonMode, so labels are set even on buttons the mode then
	 * hides.
	 */
	protected void showErrorMessage(int titleId, CharSequence errorText, int backTextId, int welcomeTextId, int buttonLayout, final View.OnClickListener tryAgainListener)
	{
		if (titleId != 0)
		{
			errorTitle.setText(titleId);
		}
		else
		{
			errorTitle.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		}
		errorDetails.setText(errorText);
		if (backTextId != 0)
		{
			backButton.setText(backTextId);
		}
		if (welcomeTextId != 0)
		{
			welcomeButton.setText(welcomeTextId);
		}
		setButtonMode(buttonLayout, tryAgainListener);
	}

	// layoutMode: 0 no buttons, 1 back button, 2 welcome and try again buttons, 3 create account and login buttons
	protected void setButtonMode(int layoutMode, final View.OnClickListener tryAgainListener)
	{
		// Modes 0 to 2 null-check both containers, so a layout may omit either one. Mode 3 uses
		// both without a check, so it needs a layout with both, and it leaves back, welcome and
		// try-again visibility unchanged. Mode 0 keeps buttonLayout visible but hides its three
		// buttons.
		switch (layoutMode)
		{
			case 0:
				if (buttonLayoutTopBottom != null)
				{
					buttonLayoutTopBottom.setVisibility(View.GONE);
				}
				if (buttonLayout != null)
				{
					buttonLayout.setVisibility(View.VISIBLE);
				}

				backButton.setVisibility(View.GONE);
				welcomeButton.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.GONE);
				break;

			case 1:
				if (buttonLayoutTopBottom != null)
				{
					buttonLayoutTopBottom.setVisibility(View.GONE);
				}
				if (buttonLayout != null)
				{
					buttonLayout.setVisibility(View.VISIBLE);
				}
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(buttonClickListener);
				welcomeButton.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.GONE);
				break;

			case 2:
				if (buttonLayoutTopBottom != null)
				{
					buttonLayoutTopBottom.setVisibility(View.GONE);
				}
				if (buttonLayout != null)
				{
					buttonLayout.setVisibility(View.VISIBLE);
				}
				backButton.setVisibility(View.GONE);
				welcomeButton.setVisibility(View.VISIBLE);
				welcomeButton.setOnClickListener(buttonClickListener);
				tryAgainButton.setVisibility(View.VISIBLE);
				if (tryAgainListener != null)
				{
					tryAgainButton.setOnClickListener(tryAgainListener);
				}
				else
					tryAgainButton.setOnClickListener(buttonClickListener);
				break;

			case 3:
				buttonLayoutTopBottom.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.GONE);
				createAccountButton.setOnClickListener(buttonClickListener);
				loginButton.setOnClickListener(buttonClickListener);
				break;

			default:
				break;
		}

		// A supplied try-again listener is set again after the switch, so it replaces
		// buttonClickListener in every mode, including those where the button is hidden.
		if (tryAgainListener != null)
		{
			tryAgainButton.setOnClickListener(tryAgainListener);
		}
	}

	//	Override this to inflate your own UI
	protected int getLayoutId()
	{
		// A replacement layout must contain the ids looked up in configureErrorContent.
		return ResourceIds.LayoutIds.layout_prov_error_new;
	}
}
