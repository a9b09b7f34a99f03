/*
 * Builds the platform's internal WiFi power estimator by reflection.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectionUtils;

public class WifiPowerEstimatorReflected extends PowerCalculatorReflected {
	
	private static final String WIFI_POWER_ESTIMATOR_CLASS = "com.android.internal.os.WifiPowerEstimator";
	
	@Override
	public Object createReflectedObject(Object... refs) throws Exception {		
		// The constructor parameter type comes from the runtime class of refs[0], and all refs are
		// passed through.
		return ReflectionUtils.newInstance(WIFI_POWER_ESTIMATOR_CLASS, new Class<?>[] { refs[0].getClass() }, refs);
	}

}
