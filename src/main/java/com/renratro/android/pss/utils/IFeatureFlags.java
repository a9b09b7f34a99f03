/*
 * Contract keyed by experiment name: one method returns an enabled flag, and the other returns a
 * String for the user.
 */
package com.renratro.android.pss.utils;

public interface IFeatureFlags {
	public boolean isExperimentEnabled(String experimentName);
	public String getUsersVarientByExperiment(String experimentName);
}
