/*
 * Configures the shared post-login confirmation screen, which shows different text for new and
 * returning users. It offers a Yes button leading to sync and a No button. It supplies the
 * activity targets for sync, main menu and errors, plus the alarm receiver, property-exchange sync
 * service and features manager.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseLoginCompleteActivity;
import com.renratro.android.bangles.common.features.BaseFeaturesManager;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.features.FeaturesManager;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.mobilerecovery.sprint.service.PropertyExchangeSyncService;

public class LoginCompleteActivity extends BaseLoginCompleteActivity {

	@Override
	protected int getLayout() {
		return R.layout.layout_backup_confirmation;
	}

	@Override
	protected TextView getConfirmationTextView() {
		return (TextView)findViewById(R.id.backup_confirmation_confirm);
	}

	/**
	 * The main-menu button and the sync No button are the same view, backup_confirmation_no, so
	 * both roles share one click target.
	 */
	@Override
	protected Button getMainMenuButton() {
		return (Button)findViewById(R.id.backup_confirmation_no);
	}

	@Override
	protected Button getSyncYesButton() {
		return (Button)findViewById(R.id.backup_confirmation_yes);
	}

	@Override
	protected int getNewUserTextId() {
		return R.string.STRING_BACKUPCONFIRMATION;
	}

	@Override
	protected int getReturnUserTextId() {
		return R.string.STRING_WELCOMEBACK;
	}

	@Override
	protected int getSyncNoButtonId() {
		return R.id.backup_confirmation_no;
	}

	@Override
	protected int getSyncYesButtonId() {
		return R.id.backup_confirmation_yes;
	}

	@Override
	protected Class<?> getErrorScreenActivityClass() {
		return ErrorScreenActivity.class;
	}

	@Override
	protected Class<?> getMainMenuActivityClass() {
		return MainMenuActivity.class;
	}

	@Override
	protected Class<?> getSyncActivityClass() {
		return SyncActivity.class;
	}

	@Override
	protected int getSyncContent() {
		return 1;
	}

	@Override
	protected Class<?> getAlarmReceiverClass() {
		return AlarmReceiver.class;
	}

	@Override
	protected Button getSyncNoButton() {
		return (Button)findViewById(R.id.backup_confirmation_no);
	}

	/**
	 * No id is given for the main-menu button, since zero is not a valid resource id.
	 * getMainMenuButton above still returns the No button view.
	 */
	@Override
	protected int getMainMenuButtonId() {
		return 0;
	}

	@Override
	protected Class<?> getPropertyExchangeSyncService() {
		return PropertyExchangeSyncService.class;
	}

	@Override
	protected BaseFeaturesManager getFeaturesManager(Context context) {
		return new FeaturesManager(context);
	}


}
