/*
 * Builds the platform's internal sensor power calculator by reflection, from two refs: refs[0] is
 * the profile and refs[1] is a SensorManager.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import android.hardware.SensorManager;

import com.renratro.android.pss.utils.ReflectionUtils;

public class SensorPowerCalculatorReflected extends PowerCalculatorReflected {
	
	private static final String SENSOR_POWER_CALCULATOR_CLASS = "com.android.internal.os.SensorPowerCalculator";
	
	@Override
	public Object createReflectedObject(Object... refs) throws Exception {
		Object profile = refs[0];
		// The first parameter type is taken from the profile's runtime class, and the second is
		// fixed.
		Class<?>[] paramTypes = new Class<?>[] { profile.getClass(), SensorManager.class };
		return ReflectionUtils.newInstance(SENSOR_POWER_CALCULATOR_CLASS, paramTypes, new Object[] { profile, refs[1] });
	}

}
