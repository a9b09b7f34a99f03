/*
 * Adapts the shared lock screen by providing the PIN field, OK and emergency buttons, and the
 * message view and its text. It also names the lock, restore and sync services, the boot and alarm
 * receivers, and the sound-alarm and function-ended activities it works with. The phone-number
 * field, call-care button, progress message and finished-screen title are returned as null. The
 * inherited mRestoreOption flag chooses the finished-screen message.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseLockScreenActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.mobilerecovery.sprint.receiver.BootLockReceiver;
import com.renratro.android.mobilerecovery.sprint.service.LockService;
import com.renratro.android.mobilerecovery.sprint.service.PropertyExchangeSyncService;
import com.renratro.android.mobilerecovery.sprint.service.RestoreService;

public class LockScreenActivity extends BaseLockScreenActivity {

	@Override
	protected int getLayout() {
		return R.layout.layout_lock_screen;
	}

	@Override
	protected Class<?> getLockService() {
		return LockService.class;
	}

	@Override
	protected Button getOkButton() {
		return (Button) findViewById(R.id.lock_screen_ok);
	}

	@Override
	protected Button getEmergencyButton() {
		return (Button) findViewById(R.id.lock_screen_emergency);
	}

	@Override
	protected int getMessage() {
		return R.string.lock_screen_message;
	}

	@Override
	protected TextView getTextView() {
		return (TextView) findViewById(R.id.lock_screen_message);
	}

	@Override
	protected EditText getPassword() {
		return (EditText) findViewById(R.id.lock_screen_pin);
	}

	/**
	 * FunctionEndedActivity is the finished screen, and it likewise has a restore-option variant
	 * of its buttons.
	 */
	@Override
	protected Class<?> getFinishedActivity() {
		return FunctionEndedActivity.class;
	}

	@Override
	protected String getFinishedActivityTitle() {
		return null;
	}

	/**
	 * When the restore option is on, the restore-option message resource is used; otherwise the
	 * plain finished message is used. The string is read at call time, so it follows the current
	 * locale.
	 */
	@Override
	protected String getFinishedActivityMessage() {
		String finishedMessage = "";
		if (mRestoreOption)
			finishedMessage = getString( R.string.lock_screen_finished_restore_option_message);
		else
			finishedMessage = getString(R.string.lock_screen_finished_message);
		
		return finishedMessage;
	}

	@Override
	protected Class<?> getSoundAlarmActivity() {
		return SoundAlarmActivity.class;
	}

	@Override
	protected Class<?> getBootLockReceiver() {
		return BootLockReceiver.class;
	}

	@Override
	protected EditText getPhoneNumber() {
		return null;
	}

	@Override
	protected int getIncorrectLogin() {
		return R.string.lock_screen_invalid_login;
	}

	@Override
	protected Class<?> getRestoreService() {
		return RestoreService.class;
	}

	@Override
	protected String getProgressMessage() {
		return null;
	}

	@Override
	protected Button getCallCareButton() {
		return null;
	}

	@Override
	protected Class<?> getPropertyExchangeSyncService() {
		return PropertyExchangeSyncService.class;
	}

	@Override
	protected Class<?> getAlarmReceiverClass() {
		return AlarmReceiver.class;
	}

}
