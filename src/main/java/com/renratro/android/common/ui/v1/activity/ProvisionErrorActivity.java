/*
 * Shows a provisioning error screen chosen by the integer code in the intent extra, which is read
 * in onCreate before bindViews runs. bindViews maps each known code to a title, body text, divider
 * visibility and one of three button modes. An unknown or missing code keeps the layout defaults
 * and attaches no listener. The buttons set a result and finish: 2000 for codes 40006 to 40010,
 * and 101 from the welcome button otherwise, which ChoosePinActivity forwards to its own caller.
 * onErrorDetailsShown lets a subclass adjust the body shown for code 40003.
 */
package com.renratro.android.common.ui.v1.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.ui.v1.ResourceIds;

/**
 * Common file for the ProvisionErrorActivities.
 * 
 */
public class ProvisionErrorActivity extends BaseActivityWithApplicationHeader {

	private TextView titleView;
	private TextView detailsView;
	
	private Button backButton;
	private Button welcomeButton;
	private Button tryAgainButton;
	private ImageView lineView;

	/**
	 * Stays 0 when the intent lacks the extra, which matches no case in bindViews.
	 */
	private int errorCode = 0;
	
	private AppPrefs account;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if(getIntent()!=null){
			this.errorCode = getIntent().getIntExtra("com.renratro.android.common.ui.v1.prov.error", 0);
		}
		// Needed for the message and gateway values in the 40007 text.
		account = AppPrefs.getInstance(getApplicationContext());
		
        // Remove parent window bar, set content layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(getLayoutId());
        
        configureHeader(false, false, false);

        // Must follow setContentView, since every lookup below searches the inflated layout.
        bindViews();
	}

	private void bindViews() {
		titleView = (TextView) findViewById(ResourceIds.IdRes.error_title);
		detailsView = (TextView) findViewById(ResourceIds.IdRes.error_details);
		backButton = (Button) findViewById(ResourceIds.IdRes.button_back);
		welcomeButton = (Button) findViewById(ResourceIds.IdRes.button_welcome);
		tryAgainButton = (Button) findViewById(ResourceIds.IdRes.button_try_again);
		lineView = (ImageView) findViewById(com.renratro.android.common.ui.v1.ResourceIds.IdRes.line);
        
        // Codes 40001, 40002, 40004 and 40005 offer welcome and try again with a code-specific
        // welcome label. Codes 40006 to 40010 offer only the close-app back button. Code 40003
        // shows no button, so only the system back key leaves the screen.
        switch(errorCode){
	        case 40002:
	        	lineView.setVisibility(View.VISIBLE);
	        	titleView.setText(ResourceIds.StringRes2.prov_error_account_exists_title);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_account_exists_body_new_user_same_mdn);
	        	welcomeButton.setText(ResourceIds.StringRes2.prov_error_btn_return_user);
	        	setButtonVisibility(2);
	        	break;
	        case 40001:
	        	lineView.setVisibility(View.VISIBLE);
	        	titleView.setText(ResourceIds.StringRes2.prov_error_account_exists_title);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_account_exists_body_new_user_same_email);
	        	welcomeButton.setText(ResourceIds.StringRes2.prov_error_btn_return_user);
	        	setButtonVisibility(2);
	        	break;
	        case 40003:
	        	lineView.setVisibility(View.VISIBLE);
	        	titleView.setText(ResourceIds.StringRes2.prov_error_account_invalid_title);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_account_invalid_body);
	        	// Called after the body text is set, so an override sees the final text and can
	        	// change it.
	        	onErrorDetailsShown(detailsView);
	        	setButtonVisibility(0);
	        	break;
	        case 40004:
	        	lineView.setVisibility(View.VISIBLE);
	        	titleView.setText(ResourceIds.StringRes2.prov_error_account_invalid_entry_title);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_account_invalid_entry_body);
	        	welcomeButton.setText(ResourceIds.StringRes2.prov_error_btn_new_user);
	        	setButtonVisibility(2);
	        	break;
	        case 40005:
	        	lineView.setVisibility(View.VISIBLE);
	        	titleView.setText(ResourceIds.StringRes2.prov_error_account_invalid_entry_title);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_account_invalid_entry_body_last);
	        	welcomeButton.setText(ResourceIds.StringRes2.prov_error_btn_new_user);
	        	setButtonVisibility(2);
	        	break;
	        case 40006:
	        	// Codes 40006 to 40008 hide both divider and title, leaving only the body and the
	        	// close-app button.
	        	lineView.setVisibility(View.GONE);
	        	titleView.setVisibility(View.GONE);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_no_phone_number_body);
	        	backButton.setText(ResourceIds.StringRes2.prov_error_btn_close_app);
	        	setButtonVisibility(1);
	        	break;
	        case 40007:
	        	lineView.setVisibility(View.GONE);
	        	titleView.setVisibility(View.GONE);
	        	// The format string is filled with the app message and SMS gateway values from
	        	// AppPrefs and rendered as HTML.
	        	String text = getString(ResourceIds.StringRes2.prov_error_sms_opt_out, account.getAppMsg(), account.getSmsGateway());
	        	detailsView.setText(Html.fromHtml(text));
	        	backButton.setText(ResourceIds.StringRes2.prov_error_btn_close_app);
	        	setButtonVisibility(1);
	        	break;
	        case 40008:
	        	lineView.setVisibility(View.GONE);
	        	titleView.setVisibility(View.GONE);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_sms_opt_out_suspended);
	        	backButton.setText(ResourceIds.StringRes2.prov_error_btn_close_app);
	        	setButtonVisibility(1);
	        	break;
	        case 40009:
	        	lineView.setVisibility(View.VISIBLE);
	        	titleView.setText(ResourceIds.StringRes2.prov_error_account_locked);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_account_locked_body);
	        	backButton.setText(ResourceIds.StringRes2.prov_error_btn_close_app);
	        	setButtonVisibility(1);
	        	break;
	        case 40010:
	        	lineView.setVisibility(View.VISIBLE);
	        	titleView.setText(ResourceIds.StringRes2.prov_error_account_cancelled);
	        	detailsView.setText(ResourceIds.StringRes2.prov_error_account_cancelled_body);
	        	backButton.setText(ResourceIds.StringRes2.prov_error_btn_close_app);
	        	setButtonVisibility(1);
	        	break;	
	        }
	}

	// 0: no buttons, 1: close app button, 2: welcome and try again buttons
	private void setButtonVisibility(int errorCode) {
		// The parameter shadows the errorCode field and holds a button mode, not a provisioning
		// code; any other value changes nothing. Listeners are attached only to the buttons that
		// become visible.
		switch(errorCode){
			case 0:
				backButton.setVisibility(View.GONE);
				welcomeButton.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.GONE);
				break;
			case 1:
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(clickListener);
				welcomeButton.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.GONE);
				break;
			case 2:
				backButton.setVisibility(View.GONE);
				welcomeButton.setVisibility(View.VISIBLE);
				welcomeButton.setOnClickListener(clickListener);
				tryAgainButton.setVisibility(View.VISIBLE);
				tryAgainButton.setOnClickListener(clickListener);
				break;
		}
	}
	
	/**
	 * Initialized with the object, before onCreate runs, so setButtonVisibility never attaches a
	 * null listener.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			
			if (viewId == ResourceIds.IdRes.button_welcome) {
				// A later setResult replaces this one, so the welcome button returns 2000 for
				// codes 40006 to 40010 and 101 for any other code.
				setResult(101);
				
				if(errorCode == 40006 
						|| errorCode == 40007 
						|| errorCode == 40008 
						|| errorCode == 40009
						|| errorCode == 40010){
					setResult(2000);
				}
				finish();
			}
			else if (viewId == ResourceIds.IdRes.button_back) {
				// Back and try again set a result only for codes 40006 to 40010. Otherwise finish
				// reports the default RESULT_CANCELED, which ChoosePinActivity does not handle, so
				// that screen stays open for another attempt.
				if(errorCode == 40006 
						|| errorCode == 40007 
						|| errorCode == 40008 
						|| errorCode == 40009
						|| errorCode == 40010){
					setResult(2000);
				}

				finish();
			}
			else if (viewId == ResourceIds.IdRes.button_try_again) {
				if(errorCode == 40006 
						|| errorCode == 40007 
						|| errorCode == 40008 
						|| errorCode == 40009
						|| errorCode == 40010){
					setResult(2000);
				}

				finish();
			}
		}
	};
	
	private int getLayoutId() {
		return ResourceIds.LayoutRes.layout_prov_error;
	}
	
	/**
	 * Empty by default; called only for code 40003, with the details view.
	 */
	protected void onErrorDetailsShown(TextView detailsView) {}
}
