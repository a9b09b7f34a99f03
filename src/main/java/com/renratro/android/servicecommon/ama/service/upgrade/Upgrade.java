package com.renratro.android.servicecommon.ama.service.upgrade;

import android.content.Context;

import com.renratro.android.servicecommon.ama.service.models.UpgradeParameters;
import com.renratro.android.servicecommon.ama.service.models.UpgradeResult;

/**
 * Implementing classes must define the upgrade method that contains
 * the code.
 */
public interface Upgrade {

	/**
	 * Name that identifies this upgrade.
	 */
	public String getName();

	/**
	 * Tells whether the upgrade needs to be executed.
	 *
	 * @return true if it should be executed, or false if it doesn't need
	 *         to be executed.
	 */
	boolean isApplicable(Context context);

	/**
	 * Runs the upgrade with the given parameters and reports the outcome.
	 */
	UpgradeResult upgrade(Context context, UpgradeParameters parameters);
}
