/*
 * Get-started page fragment that sends users not marked as returning from its main button to
 * MigrationNewSPAUsers; every other click goes to the parent fragment.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Intent;
import android.view.View;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.fragment.GetStartedImagesFragment;

public class MigrationGetStartedImagesFragment extends GetStartedImagesFragment{
	public static GetStartedImagesFragment newInstance(int position) {
        return new MigrationGetStartedImagesFragment();
    }

	@Override
	public void onClick(View v) {
		//check if return user
		boolean returnUser = AppPrefs.getInstance(getContext()).getBooleanString("return-user", false);

		if(v.getId() == this.getButtonId() && !returnUser) {
			startActivity(new Intent(getContext(), MigrationNewSPAUsers.class));
			// Finishing the host activity means back navigation from the new screen does not
			// return to the get-started pages.
			getActivity().finish();
		}else {
			super.onClick(v);
		}
	}
}
