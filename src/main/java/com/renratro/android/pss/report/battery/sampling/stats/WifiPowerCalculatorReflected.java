/*
 * Builds the platform's internal WiFi power calculator by reflection.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectionUtils;

public class WifiPowerCalculatorReflected extends PowerCalculatorReflected {
	
	private static final String WIFI_POWER_CALCULATOR_CLASS = "com.android.internal.os.WifiPowerCalculator";
	
	@Override
	public Object createReflectedObject(Object... refs) throws Exception {		
		// The constructor parameter type comes from the runtime class of refs[0], and all refs are
		// passed through.
		return ReflectionUtils.newInstance(WIFI_POWER_CALCULATOR_CLASS, new Class<?>[] { refs[0].getClass() }, refs);
	}

}
