/*
 * Startup activity that configures the shared launch flow. It supplies a splash layout with its
 * root view, the raw config resource, and progress and error strings. It also names the activities
 * to open first, on return, after login, on error and for upgrade. onCreate sets a sub level of 3
 * in the app preferences after the base class has run, and genericIdentifier picks one of two path
 * strings by the device's API level. Upgrade notifications use the app icon, the app name as title
 * and a fixed body string.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.renratro.android.bangles.common.activity.BaseMainActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.mobilerecovery.sprint.resources.SyncResourceBundleImpl;
import com.renratro.android.sync.resources.SyncResourceBundle;

import java.io.InputStream;

public class MainActivity extends BaseMainActivity
{
	/**
	 * API level compared against in genericIdentifier; level 5 is the Eclair release.
	 */
	final int ECLAIR = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        // Set after super.onCreate returns, so it overrides any sub level the base class stored
        // during its own onCreate.
        mAppPrefs.setSubLevel(3L);
    }
	
	@Override
	public String genericIdentifier()
	{
		// Build.VERSION.SDK holds the API level as a string, so it is parsed to an int. For
		// example, a device on level 8 gets the first path and one on level 4 gets the second.
		int thisSDK = Integer.parseInt(Build.VERSION.SDK);
		if (thisSDK >= ECLAIR)
		    return "/spran2"; 
		else
		    return "/spranL";
	}

	@Override
	protected Class<?> getInitialActivity() {
		return ApplicationFlowActivity.class;
	}

	@Override
	protected Class<?> getReturnActivity() {
		return MainMenuActivity.class;
	}

	@Override
	protected int getSplashId() {
		return R.layout.layout_splash;
	}

	@Override
	protected InputStream getConfigResource() {
		return getResources().openRawResource(R.raw.config);
	}

	/**
	 * These progress strings are read through the application context, while getProgressMessage
	 * and getProgressTitle below use the activity's own getString.
	 */
	@Override
	protected String getProgressConnectingText() {
		return getApplicationContext().getString(R.string.CONNECTING);
	}

	@Override
	protected String getProgressDoneText() {
		return getApplicationContext().getString(R.string.DONE);
	}

	@Override
	protected String getProgressInitialSetupStartText() {
		return getApplicationContext().getString(R.string.INITIAL_SETUP_START);
	}

	/**
	 * Same INITIAL_SETUP_START resource as getProgressInitialSetupStartText above, so both show
	 * the same text.
	 */
	@Override
	protected String getProgressMessage() {
		return getString(R.string.INITIAL_SETUP_START);
	}

	@Override
	protected String getProgressTitle() {
		return getString(R.string.INITIAL_SETUP);
	}

	@Override
	protected SyncResourceBundle getSyncResourceBundle() {
		return new SyncResourceBundleImpl(getApplicationContext());
	}

	@Override
	protected int getRootViewId() {
		return R.id.splash;
	}

	@Override
	protected Class<?> getAlarmReceiver() {
		return AlarmReceiver.class;
	}

	@Override
	protected String getAuthenticationFailedText() {
		return getString(R.string.choose_pin_error_authentication);
	}

	@Override
	protected String getAirplaneModeErrorText() {
		return getString(R.string.AIRPLANE_MODE_WARNING);
	}

	@Override
	protected Class<?> getLoginCompletedActivity() {
		return LoginCompleteActivity.class;
	}

	@Override
	protected String getNoDatNetworkMessage() {
        return getString(R.string.error_no_data);
	}

	@Override
	protected boolean getThroughSetupWithoutNetwork() {
		return false;
	}

	@Override
	protected Class<?> getErrorScreenActivityClass() {
		return ErrorScreenActivity.class;
	}
	
	/**
	 * The upgrade notification's icon, title and body come from app resources.
	 */
	@Override
    public int getUpgradeNotificationIcon() {
        return R.drawable.icon;
    }

    @Override
    public String getUpgradeNotificationTitle(Context context) {
        return getString(R.string.APP_NAME);
    }

    @Override
    public String getUpgradeNotificationBody(Context context) {
        return getString(R.string.upgrade_notification_string);
    }
    @Override
    public Class<?> getUpgradeActivity() {        
    	return UpgradeActivity.class;
	}

}
