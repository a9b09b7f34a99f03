/*
 * Picks a random instant on the previous calendar day that falls inside a window defined by
 * morning and night times in seconds since midnight, drawn with SecureRandom.
 */
package com.renratro.android.pss.util.anchoretime;

import android.annotation.SuppressLint;

import com.renratro.android.pss.utils.ConfigurationManager;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ReportSendingAnchorTimeStrategy {
	private static final Logger logger = LoggerFactory.a(ReportSendingAnchorTimeStrategy.class);
	private static final int HOUR_TO_SECONDS = 3600;

	@SuppressLint("TrulyRandom")
	public Date generateRandomTimeDuringYesterdayDayTime() {
		int morningTime = ConfigurationManager.getInstance().get("morning_time_seconds_since_midnight", Integer.class,0);
		int nightTime = ConfigurationManager.getInstance().get("night_time_seconds_since_midnight", Integer.class,HOUR_TO_SECONDS*24-1);
		// An equal or inverted window would give nextInt a bound of zero or less, which throws, so
		// it is replaced by 36000 to 68400 seconds.
		if (nightTime<=morningTime){
			logger.c("ReportSendingAnchorTIme: Got bad server configuration. "
					+"MORNING_TIME_SECONDS_SINCE_MIDNIGHT has been set to be bigger than NIGHT_TIME_SECONDS_SINCE_MIDNIGHT. "
					+"Time will be set between 10AM to 7PM local time.");
			morningTime = 10*HOUR_TO_SECONDS;
			nightTime = 19*HOUR_TO_SECONDS;
		}		
		int offsetLength = nightTime-morningTime;
		SecureRandom sr = new SecureRandom();        
		// The result lies in [morningTime, nightTime - 1]: with the defaults 0 and 86399 that is 0
		// to 86398, and with the fallback it is 10:00:00 to 18:59:59.
		int randomSecond = sr.nextInt(offsetLength)+morningTime;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(1000*randomSecond+getMillisecondsForLastMidnight());
		// On the first of the month the day becomes 0, which the default lenient Calendar rolls
		// back to the last day of the previous month.
		cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)-1);
		//set to yesterday

		return cal.getTime();
	}
	private long getMillisecondsForLastMidnight() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}
}
