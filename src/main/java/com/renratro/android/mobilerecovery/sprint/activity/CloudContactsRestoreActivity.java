/*
 * Fills in the shared cloud-contacts restore screen with this app's layout and the view and string
 * for the restore instructions. It also supplies a button whose target is MainMenuActivity.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseCloudContactsRestoreActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class CloudContactsRestoreActivity extends
		BaseCloudContactsRestoreActivity {

	@Override
	protected int getLayout() {
		return R.layout.layout_cloud_contacts_restore;
	}

	/**
	 * The single button in this layout, cloud_contact_restore_button, serves as the main-menu
	 * button.
	 */
	@Override
	protected Button getMainMenuButton() {
		return (Button)findViewById(R.id.cloud_contact_restore_button);
	}

	@Override
	protected Class<?> getMainMenuActivity() {
		return MainMenuActivity.class;
	}

	@Override
	protected int getRestoreInstruction() {
		return R.string.cloud_contact_restore_instruction;
	}

	@Override
	protected TextView getRestoreInstructionTextView() {
		return (TextView)findViewById(R.id.cloud_contact_restore_instruction);
	}

}
