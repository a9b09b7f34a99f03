/*
 * Supplies only the layout for the shared language screen; all behaviour comes from the base
 * class.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import com.renratro.android.bangles.common.activity.BaseLanguageActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class LanguageActivity extends BaseLanguageActivity {

	@Override
	protected int getLayout() {
		return R.layout.layout_language;
	}

}
