/*
 * Second migration step, where the user says whether they already have an account. Each button
 * tracks its press under Get_Started, stores the matching AuthenticationState through Utils, and
 * opens MigrationLogin. It does not finish, so Back from MigrationLogin returns here.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents.MigrationButtons;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents.MigrationScreen;
import com.renratro.android.mobilerecovery.sprint.migration.Utils;
import com.renratro.android.mobilerecovery.sprint.migration.Utils.AuthenticationState;

public class MigrationPage2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_migration_page2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from MigrationLogin records the screen again.
		MigrationMixPanelEvents.trackScreenShownEvent( this, MigrationScreen.Get_Started );
	}	

	public void onClickCreateAccount(View buttonView) {
		MigrationMixPanelEvents.trackButtonPressedEvent( this, MigrationScreen.Get_Started, MigrationButtons.Create );
		// The state is stored before MigrationLogin starts, so the choice is already saved in
		// Utils when the login screen begins.
		Utils.setAuthenticationState( this, AuthenticationState.NEW_USER );
		startActivity( new Intent(this, MigrationLogin.class) );
	}
	
	public void onClickAlreadyHaveAccount(View buttonView) {
		MigrationMixPanelEvents.trackButtonPressedEvent( this, MigrationScreen.Get_Started, MigrationButtons.Already_Have_Account );
		Utils.setAuthenticationState( this, AuthenticationState.SIGN_IN );
		startActivity( new Intent(this, MigrationLogin.class) );
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Tracked before super.onBackPressed, which finishes the activity.
		MigrationMixPanelEvents.trackButtonPressedEvent( this, MigrationScreen.Get_Started, MigrationButtons.Device_Back );
		super.onBackPressed();
	}
	
}
