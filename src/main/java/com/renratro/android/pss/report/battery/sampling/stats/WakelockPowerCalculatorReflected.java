/*
 * Builds the platform's internal wakelock power calculator by reflection.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectionUtils;

public class WakelockPowerCalculatorReflected extends PowerCalculatorReflected {
	
	private static final String WAKELOCK_POWER_CALCULATOR_CLASS = "com.android.internal.os.WakelockPowerCalculator";
	
	@Override
	public Object createReflectedObject(Object... refs) throws Exception {		
		// The single constructor parameter type comes from the runtime class of refs[0], and all
		// refs are passed as arguments.
		return ReflectionUtils.newInstance(WAKELOCK_POWER_CALCULATOR_CLASS, new Class<?>[] { refs[0].getClass() }, refs);
	}

}
