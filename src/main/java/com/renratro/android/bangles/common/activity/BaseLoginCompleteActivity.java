/*
 * Shows a setup-complete screen whose text depends on the newUser extra, and handles all of its
 * buttons through one click listener. A click maps the button id to an activity (sync screen, main
 * menu or error screen) in processClick and launches it. It then marks setup complete, starts the
 * sync service under its wake lock, stores the sync content value, registers alarms and finishes.
 * Subclasses supply the layout, ids, views and classes.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.features.BaseFeaturesManager;
import com.renratro.android.bangles.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.bangles.common.utils.AutoSyncUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseLoginCompleteActivity extends Activity implements View.OnClickListener {

	private final static Logger s_logger = LoggerFactory.getLogger(BaseLoginCompleteActivity.class);
	
	public static final String EXTRA_NEW_USER = "newUser";

	private TextView 	mSetupCompleteText;
	private Button 		mMainMenuButton;
	private Button		mSyncYesButton;
	private Button		mSyncNoButton;

	protected ApplicationPreferences	mAppPrefs;
	/**
	 * The default of true is always overwritten in onCreate from the extra, which itself defaults
	 * to false.
	 */
	protected boolean 					mNewUser 		= true;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
	    
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

        setContentView(this.getLayout());
        
		Intent i = getIntent();
        
   		mAppPrefs	= new ApplicationPreferences(this);
   		
   		mNewUser = i.getBooleanExtra(EXTRA_NEW_USER, false);
   		
   		this.mSyncYesButton = this.getSyncYesButton();
   		this.mSyncNoButton = this.getSyncNoButton();
   		this.mMainMenuButton = this.getMainMenuButton();
   		this.mSetupCompleteText = this.getConfirmationTextView();

	    if (this.mNewUser) {
	    	this.mSetupCompleteText.setText(this.getNewUserTextId());
	    } else {
	    	this.mSetupCompleteText.setText(this.getReturnUserTextId());
		}

   		this.customizeUI();
   		
	    this.setOnClickListeners();
    }
    
	protected void onDestroy() 
	{
		super.onDestroy();

	}

	// Override this to customize the UI elements
	protected void customizeUI() { }

	/**
	 * Any of the three buttons may be null and is then left without a listener; subclasses can
	 * override this to wire up other views.
	 */
	protected void setOnClickListeners() {
   		if (mSyncYesButton != null) mSyncYesButton.setOnClickListener(this);
   		if (mSyncNoButton != null) mSyncNoButton.setOnClickListener(this);
		if (mMainMenuButton != null) mMainMenuButton.setOnClickListener(this);
	}

	 /**
	  * Every click, whichever button it comes from, runs the whole completion path and finishes
	  * the activity. processClick always returns an intent unless a subclass overrides it to
	  * return null.
	  */
	 public void onClick(View v) 
	 {
	     
		int buttonId = v.getId();
		
		Intent i = this.processClick(buttonId);
		
		if (i != null) {
			startActivity(i);
		}
				
		// Mark setup as complete
		mAppPrefs.setSetupComplete(true);
		
		// kick off a sync after login completes
		if (this.getPropertyExchangeSyncService() != null) {
			// Now turn on sync
			Intent intent = new Intent(this.getApplicationContext(), this.getPropertyExchangeSyncService());	

			BasePropertyExchangeSyncService.getLock(this.getApplicationContext()).acquire();

			this.startService(intent);
		}

		// Stored before registerFirstAlarm, which reads it back to decide whether to set the
		// autosync alarm.
		mAppPrefs.setSyncContent(this.getSyncContent());
		
		registerFirstAlarm();
		
		this.finish();
	 }

	 /**
	  * Alarms are driven by two sources, the stored preferences (sync content above 0, location
	  * enabled) and the subscription level bits. Example: a subscription level of 2 passes the
	  * bit-2 test but not the bit-1 test, so only the location backup and location sync alarms
	  * come from it.
	  */
	 private void registerFirstAlarm() {
		if (mAppPrefs.getSyncContent() > 0) {
			AutoSyncUtils.setAlarm(this,  mAppPrefs.getAutosyncFrequency(),
					mAppPrefs.getAutosyncDayOfMonth(),
					mAppPrefs.getAutosyncDayOfWeek(),
					mAppPrefs.getAutosyncTimeOfDay(),
					false, this.getAlarmReceiverClass());
		}
		if (mAppPrefs.getLocationEnable()) {         
			AutoSyncUtils.setLocationBackupAlarm(this, mAppPrefs.getGPSBackupTime(), this.getAlarmReceiverClass());
			AutoSyncUtils.setLocationSyncAlarm(this, mAppPrefs.getGPSDefaultSyncTime(), this.getAlarmReceiverClass());
		}
		if ((mAppPrefs.getSubLevel() & 1L) == 1L) {
			AutoSyncUtils.setAlarm(this,  mAppPrefs.getAutosyncFrequency(),
					mAppPrefs.getAutosyncDayOfMonth(),
					mAppPrefs.getAutosyncDayOfWeek(),
					mAppPrefs.getAutosyncTimeOfDay(),
					false, this.getAlarmReceiverClass());
		}
		if ((mAppPrefs.getSubLevel() & 2L) == 2L) {
			AutoSyncUtils.setLocationBackupAlarm(this, mAppPrefs.getGPSBackupTime(), this.getAlarmReceiverClass());
			AutoSyncUtils.setLocationSyncAlarm(this, mAppPrefs.getGPSDefaultSyncTime(), this.getAlarmReceiverClass());
		}
	} 
	 
	protected Intent processClick(int buttonId) {
		Class<?> classToLaunch = null;
		// The sync screen is chosen only when the yes button is pressed and the features manager
		// approves "sync"; a refused yes falls back to the main menu, as does the no button.
		BaseFeaturesManager fm = getFeaturesManager(getApplicationContext());
		
		// Sync chosen and allowed for the subscription level?
		if (buttonId == this.getSyncYesButtonId()  && fm.actionApprovedForSubLevel("sync") ) {        	    
			classToLaunch = this.getSyncActivityClass();
		}
		// Did they choose the main menu (or decline syncing)?
		else if (buttonId == this.getMainMenuButtonId() || buttonId == this.getSyncNoButtonId() ||
				 (buttonId == this.getSyncYesButtonId() && (fm.actionApprovedForSubLevel("sync") == false))) {
			classToLaunch = this.getMainMenuActivityClass();
		} else {
			// This shouldn't be possible, but...
			classToLaunch = this.getErrorScreenActivityClass();
			// Unknown ids still get an intent, to the error screen, so onClick always has
			// something to launch.
			s_logger.warn("Unexpected button: " + buttonId);
		}
		
		Intent i = new Intent(getApplicationContext(), classToLaunch);
		return i;
	}

	protected abstract int getLayout();
	protected abstract BaseFeaturesManager getFeaturesManager(Context context);
		protected abstract int getMainMenuButtonId();
		protected abstract int getSyncYesButtonId();
		protected abstract int getSyncNoButtonId();
		protected abstract int getNewUserTextId();
		protected abstract int getReturnUserTextId();
		protected abstract Button getMainMenuButton();
		protected abstract Button getSyncYesButton();
	    protected abstract Button getSyncNoButton();
	    protected abstract TextView getConfirmationTextView();
		/**
		 * Stored as the sync content; a value above 0 makes registerFirstAlarm set the autosync
		 * alarm.
		 */
		protected abstract int getSyncContent();
		protected abstract Class<?> getSyncActivityClass();
		protected abstract Class<?> getMainMenuActivityClass();
		protected abstract Class<?> getErrorScreenActivityClass();
		/**
		 * Returning null skips starting the sync service on click.
		 */
		protected abstract Class<?> getPropertyExchangeSyncService();
		protected abstract Class<?> getAlarmReceiverClass();
	}
