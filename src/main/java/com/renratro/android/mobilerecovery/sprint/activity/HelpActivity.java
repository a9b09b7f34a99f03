/*
 * Gives the shared help screen its main-menu help layout and supplies no back button, returning
 * null instead.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.widget.Button;

import com.renratro.android.bangles.common.activity.BaseHelpActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class HelpActivity extends BaseHelpActivity{
	
	@Override
	protected int getLayout(){
		return R.layout.layout_mainmenuhelp;
	}

	@Override
	protected Button getBackButton() {
		return null;
	}

}
