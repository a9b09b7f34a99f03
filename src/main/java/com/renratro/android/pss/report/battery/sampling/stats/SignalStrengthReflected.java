/*
 * Reads the signal strength bin count from the platform SignalStrength class by reflection at
 * class load. If the read fails, the class is marked invalid and the field stays 0.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectedProxy;

public class SignalStrengthReflected {
	
	private static final String SIGNAL_STRENGTH_CLASS_NAME = "android.telephony.SignalStrength";
	
	public static int NUM_SIGNAL_STRENGTH_BINS;
	
	static {
		try {
			NUM_SIGNAL_STRENGTH_BINS = (Integer) ReflectedProxy.getStaticField(SIGNAL_STRENGTH_CLASS_NAME, "NUM_SIGNAL_STRENGTH_BINS");
		} catch (Exception e) {
			ReflectedProxy.invalidateProxy(SignalStrengthReflected.class, e);
		}
	}

}
