/*
 * Adapts the PIN chooser for sign-up and login by adding a security question spinner with numbered
 * questions, a short answer field and terms-and-conditions text with a link. It uses UpgradeTask
 * as the account task. Validation adds security-answer rules to the base checks. onActivityResult
 * moves the flow on when a child activity returns: result 2002 starts the account task, and for a
 * new user the question and answer go with it as pending properties. Other results pass data back
 * to the caller, open the error screen or finish. Focus and spinner choices go to a UI tracker.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.service.beans.ZeroActivityBean;
import com.renratro.android.common.ui.setup.ChoosePinActivity;
import com.renratro.android.common.ui.v1.activity.ProvisionErrorActivity;
import com.renratro.android.common.ui.v1.task.LoginTask;
import com.renratro.android.common.ui.views.FloatHintEditText;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.NotificationHelper;
import com.renratro.android.mobilerecovery.sprint.upgrade.UpgradeTask;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.toast.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;

public class SprintChoosePinActivity extends ChoosePinActivity
{
	private Spinner securityQuestionSpinner;
	private FloatHintEditText answerField;
	private FloatHintEditText emailField2;
	/**
	 * The tracker is obtained in a field initializer, so it exists before onCreate runs.
	 */
	private final UITracker tracker2 = UITrackerRepository.Instance.getTracker(this);

	/**
	 * Login mode hides the confirm-password field and the security question controls, and clears
	 * newUser, which later decides whether onActivityResult attaches question properties.
	 */
	@Override
	protected void setupReturnUserLayout()
	{
		((TextView)findViewById(R.id.title_account_identification)).setText(getTitleText()); // change to "login"
		emailField2 = (FloatHintEditText)findViewById(R.id.ai_email_value);
		emailField2.setHint(R.string.STRING_EMAIL_VALUE_RETURN_USER_HINT);
		emailField2.setHelpTipTitle(this.getString(R.string.login_tool_tip_title));
		emailField2.setHelpTipDesc(this.getString(R.string.login_tool_tip_desc));
		getPasswordField().setHint(getReturnUserHintText());
		getPasswordField().setEnableToolTip(false);

		getReturnUserPhoneInfo().setVisibility(View.VISIBLE);
		((FloatHintEditText)findViewById(R.id.ai_password_confirm_value)).setVisibility(View.GONE);

		((Spinner)findViewById(R.id.security_question_spinner)).setVisibility(View.INVISIBLE);
		findAnswerField().setVisibility(View.INVISIBLE);
		newUser = false;
	}

	@Override
	protected boolean isValidLength(String pin, boolean requireComplexPassword)
	{

		boolean isAlphaNumeric = pin.matches("^(?=.*[A-z])(?=.*\\d).*$");
		// With requireComplexPassword false only the length counts, so "123456" passes within the
		// bounds; with it true a letter and a digit are also required.
		boolean isPasswordAlphaNumeric = requireComplexPassword ? isAlphaNumeric : true;
		boolean isLengthValid = (pin.length() >= getMinPinLength() && pin.length() <= getMaxPinLength());
		return (isPasswordAlphaNumeric && isLengthValid);
	}

	@Override
	protected boolean validateInput(String username, String password, String confirmPassword, boolean requireSecurityQuestion)
	{

		// These fields are assigned in onCreate, so this method must not run before it.
		int questionIndex = securityQuestionSpinner.getSelectedItemPosition();
		String answer = answerField.getText().toString();

		boolean isSecurityAnswerValid = true;
		if (requireSecurityQuestion)
		{
			isSecurityAnswerValid = isValidSecurityAnswer(questionIndex, answer);
		}
		// The answer check has already run, so its toast may show alongside any message from the
		// base validation.
		if (super.validateInput(username, password, confirmPassword, requireSecurityQuestion) && isSecurityAnswerValid)
		{
			return true;
		}
		return false;
	}


	protected boolean isValidSecurityAnswer(int questionIndex, String answer)
	{

		// With the four-character minimum here and the field capped at getAnswerMaxLength in
		// onCreate, an accepted answer has at least four characters.
		boolean isAnswerValid = true;
		// security answer validations
		if (answer.isEmpty() || answer.length() < 4)
		{
			// invalid answer
			ToastUtil.showMessage(this, getString(R.string.security_question_answer_invalid));
			answerField.requestFocus();
			isAnswerValid = false;
		}
		else
		{
			// question 0 expects a MMDD date; every question but 2 otherwise expects a year not after the current one
			if (questionIndex == 0)
			{
				// For question 0 the first two characters are the month and the rest the day:
				// "0431" fails the 30-day rule, "0229" passes, and "1301" passes the day checks
				// but fails the month pattern. The digit check comes first, so the later branches
				// parse only digits.
				String month = answer.substring(0, 2);
				String day = answer.substring(2);
				if (!day.matches("\\p{Nd}+") || month.matches("0[13578]|1[02]") && Integer.parseInt(day) > 31)
				{
					isAnswerValid = false;
					ToastUtil.showMessage(this, getString(R.string.security_question_answer_invalid));
					answerField.requestFocus();
				}
				else if (month.matches("0[469]|11") && Integer.parseInt(day) > 30)
				{
					isAnswerValid = false;
					ToastUtil.showMessage(this, getString(R.string.security_question_answer_invalid));
					answerField.requestFocus();
				}
				else if (month.matches("02") && Integer.parseInt(day) > 29)
				{
					isAnswerValid = false;
					ToastUtil.showMessage(this, getString(R.string.security_question_answer_invalid));
					answerField.requestFocus();
				}
				else if (!month.matches("0[1-9]|1[012]"))
				{
					isAnswerValid = false;
					ToastUtil.showMessage(this, getString(R.string.security_question_answer_invalid));
					answerField.requestFocus();
				}
			}
			else if (questionIndex != 2) // the answer is integer
			{
				int yearNow = Calendar.getInstance().get(Calendar.YEAR);

				if (!answer.matches("\\p{Nd}+") || Integer.parseInt(answer) > yearNow || Integer.parseInt(answer) <= 0)
				{
					// Invalid integer answer
					isAnswerValid = false;
					ToastUtil.showMessage(this, getString(R.string.security_question_answer_invalid));
					answerField.requestFocus();
				}
			}
		}
		return isAnswerValid;
	}

	protected int getAnswerMaxLength()
	{
		// onCreate applies this limit to the answer field.
		return 4;
	}

	private ArrayAdapter<String> createQuestionAdapter()
	{
		String[] questions = getResources().getStringArray(getQuestionArrayId());
		int length = questions.length;
		for (int i = 0; i < length; i++)
		{
			// Questions are numbered from 1 for display, while the spinner position still counts
			// from 0, so validation's index 0 is the item shown as "1.".
			questions[i] = (i + 1) + ". " + questions[i];
		}

		return new ArrayAdapter<>(this, getQuestionItemLayout(), Arrays.asList(questions));
	}

	@Override
	protected void fillPhoneInfo()
	{
		// The phone info view shows the terms text instead of phone details.
		showTermsAndConditions();
	}

	private void showTermsAndConditions()
	{

		AppConfiguration configuration = InstanceRegistry.getInstance().get(AppConfiguration.class);
		TextView infoTextView = (TextView)findViewById(R.id.ai_phone_info);

		String url = configuration.getTermsConditionsUrl();

		// The configured URL is put into the string resource before it is parsed as HTML, and
		// LinkMovementMethod makes the resulting link clickable.
		infoTextView.setText(Html.fromHtml(String.format(getString(R.string.sprint_terms_conditions), url)));
		infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		showTermsAndConditions();
		securityQuestionSpinner = findSecurityQuestionSpinner();
		answerField = findAnswerField();
		// The spinner and answer field are set up after super.onCreate, and validateInput and
		// onActivityResult rely on them being set.
		answerField.setMaxLength(getAnswerMaxLength());
		securityQuestionSpinner.setAdapter(createQuestionAdapter());
		// When the config key is absent the default is false, so the answer field's listeners are
		// disabled.
		if(!ConfigurationManager.getInstance().get("FloatingHintsEnabled", Boolean.class, false)){
			answerField.disableListeners();
		}

		// track edit text focus changes
		answerField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				handleFocusChange(v, hasFocus);
			}
		});

		// track spinner selection changes
		securityQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
			{
				tracker2.onAction("ChoseQuestion", new Extra("SelectedQuestion", position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter)
			{
				tracker2.onAction("DidNotChooseQuestion");
			}
		});
	}

	protected int getQuestionItemLayout()
	{
		return R.layout.security_question_item_new;
	}

	private void handleFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			tracker2.onFocus(view);
		}
	}

	protected int getQuestionArrayId()
	{
		return R.array.stringarray_security_questions;
	}

	protected Spinner findSecurityQuestionSpinner()
	{
		return (Spinner)findViewById(R.id.security_question_spinner);
	}

	protected FloatHintEditText findAnswerField()
	{
		return (FloatHintEditText)findViewById(R.id.security_question_answer_value);
	}

	@Override
	protected String getTitleText()
	{
		return this.getString(R.string.login);
	}

	@Override
	protected Button getBackButton()
	{
		// No back button is used here: the button is null and its id is -1.
		return null;
	}

	@Override
	protected int getBackButtonId()
	{
		return -1;
	}

	@Override
	protected LoginTask createAccountTask(Activity activity, ProgressDialog progressDialog)
	{
		return new UpgradeTask(activity, progressDialog);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

        // The registered implementation of ZeroActivityBean is passed to the notification helper
        // each time the screen resumes.
        NotificationHelper.showNotification(this, ImplementationRegistry.getInstance().getImplementationClass(ZeroActivityBean.class),
                                            true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 2000 is handed back to this activity's caller with the same data before
		// finishing.
		if (resultCode == 2000)
		{
			setResult(2000, data);
			finish();
		}
		else if (resultCode == 2002)
		{
			// newUser comes from the returned data and defaults to false; only a sign-up attaches
			// the question, with line breaks turned into spaces, and only if the answer passes
			// again, otherwise nothing starts.
			newUser = data.getBooleanExtra("newUser", false);
			if (newUser)
			{
				String question = (String)securityQuestionSpinner.getSelectedItem();
				if (question.contains("\n"))
				{
					question = question.replace("\n", " ");
				}
				String answer = answerField.getText().toString();
				if (isValidSecurityAnswer(securityQuestionSpinner.getSelectedItemPosition(), answer))
				{
					// pendingTasks is set before startAccountTask, so the account task receives
					// the question and answer.
					pendingTasks = new Property[]{
							new Property("security-question", question),
							new Property("security-answer", answer)};
	                NotificationHelper.showNotification(this, ImplementationRegistry.getInstance().getImplementationClass(ZeroActivityBean.class),
	                                                    true);
					startAccountTask();
				}
			}
			else
			{
                NotificationHelper.showNotification(this, ImplementationRegistry.getInstance().getImplementationClass(ZeroActivityBean.class),
                                                    true);
				startAccountTask();
			}
		}
		else if (resultCode == 2001)
		{
			// Start error activity
			Class<?> klazz = ImplementationRegistry.getInstance().getImplementationClass(ProvisionErrorActivity.class);
			Intent intent = new Intent(this.getApplicationContext(), klazz);
			intent.putExtra("com.renratro.android.common.ui.v1.prov.error",
					data.getIntExtra("com.renratro.android.common.ui.v1.prov.error", 40001));
			startActivityForResult(intent, 1000);
		}
		else if (resultCode == 101)
		{
			// Result 101, like any unlisted code, just finishes.
			finish();
		}
		else
		{
			finish();
		}
	}
}
