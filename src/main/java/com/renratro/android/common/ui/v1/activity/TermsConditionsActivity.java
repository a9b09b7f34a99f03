/*
 * Shows the terms and conditions screen: a link opens the terms URL from preferences, and the
 * Accept button is enabled only while the agreement box is checked. The security question and
 * answer extras received from the previous screen are stored in onCreate and later read by
 * startSubmit, which adds them to a LoginTask only when both are present and runs it under a
 * progress dialog. Decline closes the screen, and a 2000 result from a later screen is passed back
 * to the caller.
 */
package com.renratro.android.common.ui.v1.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.ui.v1.ResourceIds;
import com.renratro.android.common.ui.v1.ResourceIds.ColorRes;
import com.renratro.android.common.ui.v1.ResourceIds.IdRes;
import com.renratro.android.common.ui.v1.ResourceIds.LayoutRes;
import com.renratro.android.common.ui.v1.task.LoginTask;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class TermsConditionsActivity extends BaseActivityWithApplicationHeader implements
      OnClickListener {
   
   private static final Logger logger = LoggerFactory.a(TermsConditionsActivity.class);

	/**
	 * Filled from the launching intent; stays null when the screen is opened without the security
	 * extras.
	 */
	private String securityQuestion;
	private String securityAnswer;

	// Tracker for analytics
	private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);

	private AppPrefs prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.layout_termsconditions);
		configureHeader(false, false, false);

		prefs = AppPrefs.getInstance(getApplicationContext());

		TextView termsAndConditions = (TextView) findViewById(IdRes.textview_termconditoin_line1);
		termsAndConditions.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			    // Add tracking for analytics
		        tracker.onClick(v);
				// The URL comes from preferences at click time, so a value stored after the screen
				// opened is still used.
				String tncUrl = prefs.getTermsUrl();
				if (tncUrl != null) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tncUrl));
					startActivity(myIntent);
				} else {
					logger.b("Terms and condition not set.");
				}
			}
		});

		if (getIntent() != null) {
			securityQuestion = getIntent().getStringExtra("security-question");
			securityAnswer = getIntent().getStringExtra("security-answer");
		}

		// The back notice is shown only when an account already exists.
		if (prefs.isAccountExists()) {
			findViewById(IdRes.textview_Identified_Back).setVisibility(View.VISIBLE);
		} else {
			findViewById(IdRes.textview_Identified_Back).setVisibility(View.GONE);
		}

		final CheckBox termsCheckBox = (CheckBox) findViewById(IdRes.termcondition_cb);
		final Button declineButton = getDeclineButton();
		final Button acceptButton = getAcceptButton();
		declineButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		declineButton.setEnabled(true);
		// Accept starts disabled, so the task can start only after the box has been checked at
		// least once.
		acceptButton.setEnabled(false);

		termsCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checking the box flips which button is enabled and grays out the other; only
				// checking is tracked, not unchecking.
				if (termsCheckBox.isChecked()) {
					
					tracker.onClick(v);
					
					acceptButton.setEnabled(true);
					acceptButton.setTextColor(getResources().getColor(ColorRes.FONT_COLOR));
					declineButton.setEnabled(false);
					declineButton.setTextColor(getResources().getColor(ColorRes.COLOR_GRAY));
				} else {
					acceptButton.setEnabled(false);
					acceptButton.setTextColor(getResources().getColor(ColorRes.COLOR_GRAY));
					declineButton.setEnabled(true);
					declineButton.setTextColor(getResources().getColor(ColorRes.FONT_COLOR));
				}
			}
		});


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 2000 from the next screen is passed on with its data and this screen closes,
		// matching SecurityQuestionActivity so the result moves up the chain.
		if (resultCode == 2000) {
			setResult(2000, data);
			finish();
		}
	}

	private Button getAcceptButton() {
		return
           (Button) findViewById(IdRes.tc_button_accept);
	}

	private Button getDeclineButton() {
		return
              (Button) findViewById(IdRes.tc_button_decline);
	}

	/**
	 * onClick compares view IDs through these getters to tell Accept and Decline apart.
	 */
	private int getDeclineId() {
		return
           IdRes.tc_button_decline;
	}

	public int getAcceptId() {
		return
           IdRes.tc_button_accept;
	}

	protected void startSubmit() {
		ProgressDialog progress = new ProgressDialog(this);
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setTitle(getProgressTitle());
		progress.setMessage(getProgressTitle());
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMax(100);
		progress.show();

		LoginTask loginTask = createTask(this, progress);
		loginTask.setProgressHandler(new TermsConditionsHandler());

		// The security pair is attached only when both values arrived; otherwise the task runs
		// without them.
		if ( (securityQuestion != null) && (securityAnswer != null) ) {
			Property[] set = new Property[2];
			set[0] = new Property("security-question", securityQuestion);
			set[1] = new Property("security-answer", securityAnswer);
			loginTask.addListeners(set);

		}

		loginTask.execute();

	}

	protected String getProgressTitle() {
		return getString(ResourceIds.StringRes2.LOGIN_PROGRESS);

	}

	protected LoginTask createTask(Activity activity, ProgressDialog dialog) {
		return new LoginTask(activity, dialog);
	}


	public void onClick(View v) {


		// This activity listens to both buttons, so the view ID decides between submitting and
		// closing.
		if (v.getId() == getAcceptId()) {
			startSubmit();
		} else if (v.getId() == getDeclineId()) {
			finish();
		}

	}   


	/**
	 * Takes the task's progress messages and reads their code without changing the screen.
	 */
	private static final class TermsConditionsHandler extends Handler {

      @Override
      public void handleMessage(Message msg) {
         @SuppressWarnings("unused")
         int result = msg.what;
      }
   }
}
