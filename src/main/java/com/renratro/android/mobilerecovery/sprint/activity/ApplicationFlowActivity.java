/*
 * Configures the shared application-flow activity for this app: which activities follow each step,
 * images, button styling, messages and the sync resource bundle. Steps whose getter returns null
 * (login, email, terms) get no activity from this class.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.renratro.android.bangles.common.activity.BaseApplicationFlowActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.resources.SyncResourceBundleImpl;
import com.renratro.android.sync.resources.SyncResourceBundle;

public class ApplicationFlowActivity extends BaseApplicationFlowActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate returns, so code the base runs inside onCreate still sees
        // the earlier value.
        mUsesEmail = true;
    }

	@Override
    protected Class<?> getLoginActivityClass() {
        return null;
    }
    
    @Override
    protected Class<?> getPasswordActivityClass() {
        return ChoosePinActivity.class;
    }
    
    @Override
    protected int getHeaderImage() {
        return R.drawable.header;
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.background;
    }
    
    @Override
    protected Class<?> getSubmitActivityClass() {
        return LoginCompleteActivity.class;
    }

    @Override
    protected SyncResourceBundle getSyncResourceBundle() {
        // Builds a new bundle on each call, tied to the application context rather than this
        // activity.
        return new SyncResourceBundleImpl(getApplicationContext());
    }

    @Override
    protected int getButtonBackgroundResource() {
        return R.drawable.btn_background;
    }

    @Override
    protected String getApplicationFlowName() {
        // Read from resources on each call, so it follows the current locale.
        return getString(R.string.STRING_APP_FLOW_NAME);
    }

    @Override
    protected Class<?> getSecurityQuestionActivityClass() {
        return SecurityQuestionActivity.class;
    }

    @Override
    protected int getButtonTextColor() {
        // RGB color with red 254, green 222 and blue 0.
        return Color.rgb(254, 222, 0);
    }

    @Override
    protected Class<?> getEmailActivityClass() {
        return null;
    }

    @Override
    protected String getApplicationFlowDownloadNotFoundMessage() {
        return getString(R.string.app_flow_download_error);
    }

    @Override
    protected String getApplicationFlowDownloadProgressMessage() {
        return getString(R.string.app_flow_download_progress_message);
    }

    @Override
    protected String getOkButtonString() {
        return getString(R.string.app_flow_ok);
    }

    @Override
    protected Class<?> getTandCActivityClass() {
        return null;
    }
}
